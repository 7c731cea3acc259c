/*
 * Tests the main-market single-entry bid screens. Bids are built with add and checked on entry.
 * They are refused when a window is closed or the wallet is short, and otherwise submitted through
 * a confirmation that debits the wallet. loaded waits for the digit suggestions before any typing.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AutoCompleteTextView;

import com.zalrovan.R;
import com.zalrovan.appscode4.Dashboard;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.util.Arrays;

import stub.backend.State;

public class GameNormalTest extends MainBidBase {

    /**
     * Opens the market's screen for the type id and waits until the digit field has its adapter.
     */
    static Activity loaded(String market, String typeId) throws Exception {
        Activity a = screen(market, typeId);
        idleUntil(() -> ((AutoCompleteTextView) a.findViewById(R.id.ac_digits)).getAdapter() != null);
        return a;
    }

    static void add(Activity a, String digits, String points) {
        type(a, R.id.ac_digits, digits);
        type(a, R.id.ed_points, points);
        click(a, R.id.btn_add);
    }

    @Test
    public void singleDigitBidsAreStoredAndDebited() throws Exception {
        Activity a = loaded("Evening", "3");
        shows(a, "5,000");
        add(a, "5", "20");
        // After switching to close, only the two close entries are submitted, so the earlier open
        // entry is not carried over.
        click(a, R.id.rb_close);
        add(a, "7", "10");
        add(a, "9", "15");
        // 10 plus 15 points is 25, leaving 4975 of 5000.
        assertEquals("2 bid(s) placed successfully", submitAndConfirm(a, "2", "25.0", "5000.0", "4975.0"));
        assertEquals(Arrays.asList("7 10 close Single Digits", "9 15 close Single Digits"), bids());
        assertEquals(4975, balance(), 0);
        shows(a, "4,975");
    }

    @Test
    public void entryChecks() throws Exception {
        Activity a = loaded("Evening", "9");
        // Each case holds digits, points and the expected toast: a blank field, digits this type
        // rejects, and points under the minimum.
        String[][] cases = {{"", "20", "Enter Digits"}, {"11", "20", "Invalid Digits"}, {"123", "20", "Invalid Digits"},
                {"112", "", "Enter Points"}, {"112", "5", "Points should be greater than 10"}};
        for (String[] c : cases) {
            add(a, c[0], c[1]);
            assertEquals(c[2], toast());
        }
        // Submitting with no accepted entry is refused.
        click(a, R.id.btn_subm);
        assertEquals("No Bid Added", toast());
        // 10 points passes the minimum check, and the bid list becomes visible.
        add(a, "112", "10");
        assertTrue(a.findViewById(R.id.ll_bid).isShown());
    }

    @Test
    public void closedWindowsRefuseBidsAndBidTimeClosedLeadsToDashboard() throws Exception {
        // In Midday the open window has passed, while the close window is still open.
        Activity midday = loaded("Midday", "3");
        assertEquals("Bidding Closed", text(midday, R.id.btn_add));
        add(midday, "5", "10");
        assertEquals("Bidding window for open is closed", toast());
        click(midday, R.id.rb_close);
        assertEquals("Add Bid", text(midday, R.id.btn_add));

        // the jodi window (open time) closes while the confirmation is showing
        LocalTime open = LocalTime.now().plusSeconds(4).withNano(0);
        // Sets Evening's open time four seconds ahead, in whole seconds, so the jodi screen still
        // accepts the entry.
        market("Evening").put("from_time", open.format(State.TIME));
        Activity a = loaded("Evening", "4");
        add(a, "12", "10");
        click(a, R.id.btn_subm);
        // Waits in real time until the open time has passed, so the confirmation lands after the
        // window shuts.
        while (!LocalTime.now().isAfter(open)) {
            Thread.sleep(100);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btt_submit).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog closed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bid Time Closed", shadowOf(closed).getMessage().toString());
        // Confirming the alert returns to the Dashboard, and no bid is stored.
        closed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        assertEquals(Dashboard.class.getName(), started(a).getComponent().getClassName());
        assertEquals(0, bids().size());
    }

    @Test
    public void bidsTheWalletCannotCoverAreRefused() throws Exception {
        Activity a = loaded("Evening", "3");
        // 6000 is more than the 5000 balance, so the submit is refused before any confirmation.
        add(a, "5", "6000");
        click(a, R.id.btn_subm);
        assertEquals("Low points in wallet!", toast());
        // the wallet is spent elsewhere after the screen read it: the stand-in refuses
        click(a, R.id.rb_open);
        add(a, "5", "3000");
        // Debits 4000 from the account outside the screen, leaving 1000 while the screen still
        // holds 5000.
        stub.backend.Backend.state().ledger(account().get("id"), "dr", 4000, "Other", "Bid", "elsewhere", "success", "yes");
        // The confirmation still computes from 5000 (5000 minus 3000 is 2000), but the submission
        // is refused. Nothing is stored, and the screen then shows the actual 1,000.
        assertEquals("Low points in wallet!", submitAndConfirm(a, "1", "3000.0", "5000.0", "2000.0"));
        assertEquals(0, bids().size());
        shows(a, "1,000");
    }

    @Test
    public void refusedRequestsAreAskedOnceAndTheScreenRecovers() throws Exception {
        Activity a = loaded("Evening", "3");
        add(a, "5", "20");
        refusalsAreAskedOnce(a, "/api/multibid_game.php");
    }
}
