/*
 * Tests the motar pana screen, type 25 on Evening, which turns typed digits into single panas of
 * three of them. Submitting debits the wallet, and a refused submission is requested once.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.zalrovan.R;

import org.junit.Test;

import java.util.Arrays;

public class GameMotarPanaTest extends MainBidBase {

    @Test
    public void singlePanasOfTheTypedDigitsAreStoredAndDebited() throws Exception {
        Activity a = screen("Evening", "25");
        type(a, R.id.ed_points, "10");
        type(a, R.id.ed_digits, "5");
        click(a, R.id.btn_add);
        // A single digit cannot form a three-digit pana, so the add is refused.
        assertEquals("Combination Not Possible", toast());
        type(a, R.id.ed_digits, "5678");
        click(a, R.id.btn_add);
        second();
        // 5678 gives four panas, 567, 568, 578 and 678. At 10 points each that is 40, so 5000
        // leaves 4960.
        assertEquals("4 bid(s) placed successfully", submitAndConfirm(a, "4", "40.0", "5000.0", "4960.0"));
        assertEquals(Arrays.asList("678 10 open Single Pana", "567 10 open Single Pana", "568 10 open Single Pana",
                "578 10 open Single Pana"), bids());
        assertEquals(4960, balance(), 0);
        shows(a, "4,960");
    }

    @Test
    public void refusedRequestsAreAskedOnceAndTheScreenRecovers() throws Exception {
        Activity a = screen("Evening", "25");
        type(a, R.id.ed_points, "10");
        type(a, R.id.ed_digits, "5678");
        click(a, R.id.btn_add);
        second();
        refusalsAreAskedOnce(a, "/api/multibid_game.php");
    }
}
