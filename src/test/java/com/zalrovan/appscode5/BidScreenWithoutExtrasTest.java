/*
 * Launches each of the six bid activities with no intent extras. Without open and close times, the
 * submit button must read Bidding Closed and the timer must show zero seconds.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalrovan.R;

import org.junit.Test;

import java.util.Arrays;

/** A bid screen opened without extras has no open or close time: bidding shows closed, with no countdown. */
public class BidScreenWithoutExtrasTest extends MainBidBase {

    @Test
    public void aBidScreenWithoutTimesShowsBiddingClosed() {
        loggedIn();
        orgDetails();
        for (Class<? extends Activity> c : Arrays.asList(GameNormal.class, GameStandard.class, GameMotarPana.class,
                GameRBracket.class, GameHFSangam.class, GameGaliDesawar.class)) {
            Activity a = launch(c);
            // Waits for the closed state before reading both texts, because it appears only after
            // launch.
            idleUntil(() -> text(a, R.id.btn_subm).equals("Bidding Closed"));
            assertEquals(c.getSimpleName(), "Bidding Closed 00s", text(a, R.id.btn_subm) + " " + text(a, R.id.tv_timer));
        }
    }
}
