/*
 * Tests the gali desawar Jodi Digit bid screen when requests are refused: a bid submission and the
 * number list must each be requested only once.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import com.zalrovan.R;
import com.zalrovan.appscode4.GaliDesawarGame;

import org.junit.Test;

import stub.backend.Backend;

public class GameGaliDesawarTest extends MainBidBase {

    /** The open game's Jodi Digit screen, as a user taps it. */
    static Activity jodi() throws Exception {
        loggedIn();
        orgDetails();
        // Taps the play area of row 1 in GaliDesawarGame, then the type icon of row 2 on the
        // screen that opens.
        return GameStarlineTest.open(GameStarlineTest.open(launch(GaliDesawarGame.class), 1, R.id.rl_play), 2, R.id.iv_type);
    }

    @Test
    public void refusedRequestsAreAskedOnceAndTheScreenRecovers() throws Exception {
        Activity a = jodi();
        AutoCompleteTextView digits = a.findViewById(R.id.ac_digits);
        // Waits for the digit suggestions and for the wallet to show the seeded 5,000, so the bid
        // is added on a fully loaded screen.
        idleUntil(() -> digits.getAdapter() != null && text(a, R.id.wal_avl_price).contains("5,000"));
        type(a, R.id.ac_digits, "45");
        type(a, R.id.ed_points, "20");
        click(a, R.id.btn_add);
        refusalsAreAskedOnce(a, "/api/game_gd.php");
        assertTrue(networkDispatchers() <= 4);
    }

    @Test
    public void aRefusedNumberListIsAskedOnce() throws Exception {
        // The refusal is set before the screen opens, so its very first number-list request is
        // refused.
        Backend.refuse("/api/number_master.php");
        jodi();
        assertEquals(1, askedAfterRefusal("/api/number_master.php"));
    }
}
