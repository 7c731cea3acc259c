/*
 * Tests the red bracket screen, type 5. Half brackets at 15 points each make ten jodi bids, and a
 * refused submission is requested once.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GameRBracketTest extends MainBidBase {

    @Test
    public void halfBracketsAreStoredAndDebited() throws Exception {
        Activity a = screen("Evening", "5");
        assertNotNull(((RecyclerView) a.findViewById(R.id.bid_list)).getAdapter());
        // Half mode yields every jodi whose second digit is the first plus five, mod 10: 05, 16
        // and so on up to 94.
        click(a, R.id.rb_half);
        type(a, R.id.ed_points, "15");
        click(a, R.id.btn_add);
        second();
        // Ten bids of 15 points is 150, leaving 4850 of 5000.
        assertEquals("10 bid(s) placed successfully", submitAndConfirm(a, "10", "150.0", "5000.0", "4850.0"));
        List<String> expected = new ArrayList<>();
        for (String j : "05 16 27 38 49 50 61 72 83 94".split(" ")) {
            // The double space marks an empty session on these jodi bids.
            expected.add(j + " 15  Jodi Digits");
        }
        assertEquals(expected, bids());
        assertEquals(4850, balance(), 0);
        shows(a, "4,850");
    }

    @Test
    public void refusedRequestsAreAskedOnceAndTheScreenRecovers() throws Exception {
        Activity a = screen("Evening", "5");
        click(a, R.id.rb_half);
        type(a, R.id.ed_points, "15");
        click(a, R.id.btn_add);
        second();
        refusalsAreAskedOnce(a, "/api/multibid_game.php");
    }
}
