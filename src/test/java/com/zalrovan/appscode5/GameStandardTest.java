/*
 * Drives a main market's bid screen through MainBidBase's helpers. Each test opens a market's type
 * screen from GameType1, fills in digits and points, taps Add and waits out the one-second
 * progress dialog. The first two tests then submit, check the confirmation figures, and compare
 * the stored bids and the balance. The refusal test leaves its bids added but unsent and hands the
 * screen to refusalsAreAskedOnce, which needs exactly that state.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameStandardTest extends MainBidBase {

    @Test
    public void singlePanasOfADigitAreStoredAndDebited() throws Exception {
        Activity a = screen("Evening", "11");
        assertNotNull(((RecyclerView) a.findViewById(R.id.bid_list)).getAdapter());
        // Tapping Single Pana before any digit is typed must only raise the "Enter Digits" toast;
        // toast() also clears it, so the later wait sees only the submit answer.
        click(a, R.id.rb_sp);
        assertEquals("Enter Digits", toast());
        type(a, R.id.ed_digits, "8");
        // The second tap, now with digit 8 entered, is what produces the candidate panas that Add
        // turns into bids.
        click(a, R.id.rb_sp);
        type(a, R.id.ed_points, "10");
        click(a, R.id.btn_add);
        second();
        // Twelve panas at 10 points each cost 120.0, so a 5000.0 balance becomes 4880.0 in the
        // confirmation dialog.
        assertEquals("12 bid(s) placed successfully", submitAndConfirm(a, "12", "120.0", "5000.0", "4880.0"));
        List<String> expected = new ArrayList<>();
        // Every pana is expected in the open session as a Single Pana bid, in this order, because
        // bids() keeps the store's order.
        for (String p : "125 134 170 189 260 279 350 369 378 459 468 567".split(" ")) {
            expected.add(p + " 10 open Single Pana");
        }
        assertEquals(expected, bids());
        assertEquals(4880, balance(), 0);
        // The label and the toolbar badge both show the new balance with grouping, so 4880 appears
        // as "4,880".
        shows(a, "4,880");
    }

    @Test
    public void evenDigitsAreStoredForTheCloseSession() throws Exception {
        Activity a = screen("Midday", "2");
        RecyclerView candidates = a.findViewById(R.id.points_list);
        // Five candidates means the even digits 0, 2, 4, 6 and 8 are loaded before the close
        // session and the even filter are chosen.
        idleUntil(() -> candidates.getAdapter() != null && candidates.getAdapter().getItemCount() == 5);
        click(a, R.id.rb_close);
        click(a, R.id.rb_even);
        type(a, R.id.ed_points, "5");
        click(a, R.id.btn_add);
        // An amount of 5 is rejected at Add with a toast, so nothing is added and the amount is
        // retyped.
        assertEquals("Points should be greater than 10", toast());
        type(a, R.id.ed_points, "20");
        click(a, R.id.btn_add);
        second();
        // Five digits at 20 points cost 100.0, which takes 5000.0 down to 4900.0.
        assertEquals("5 bid(s) placed successfully", submitAndConfirm(a, "5", "100.0", "5000.0", "4900.0"));
        assertEquals(Arrays.asList("0 20 close Single Digits", "2 20 close Single Digits", "4 20 close Single Digits",
                "6 20 close Single Digits", "8 20 close Single Digits"), bids());
    }

    @Test
    public void refusedRequestsAreAskedOnceAndTheScreenRecovers() throws Exception {
        Activity a = screen("Evening", "11");
        type(a, R.id.ed_digits, "8");
        click(a, R.id.rb_sp);
        type(a, R.id.ed_points, "10");
        click(a, R.id.btn_add);
        second();
        refusalsAreAskedOnce(a, "/api/multibid_game.php");
    }
}
