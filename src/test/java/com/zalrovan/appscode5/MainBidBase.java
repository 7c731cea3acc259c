/*
 * Opens a main market's bid screen the way a user does and offers the small actions the bid tests
 * share. screen logs in, launches GameType1 with a market's extras, taps the type's row and waits
 * for the balance. The tests then type, click, call second, and finish with submitAndConfirm or
 * refusalsAreAskedOnce. toast clears what it reads, so each wait sees only the next toast. The
 * backend's bids and balance are read back for comparison.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode3.GameType1;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stub.backend.Backend;

/** Opens a main market's bid screen the way a user does: Dashboard's row -> GameType1 -> the type's row. */
abstract class MainBidBase extends AppTestBase {

    /** GameType1's rows, in order, by type id. */
    static final List<String> TYPES = Arrays.asList("3", "4", "8", "9", "10", "17", "18", "2", "11", "5", "25", "26");

    /**
     * Looks up the seeded market row whose name matches.
     */
    static Map<String, String> market(String name) {
        return Backend.state().find("market", "name", name);
    }

    /** GameType1 for a seeded market, with the extras Dashboard's row (GameAdapter1) writes. */
    static GameType1 gameType1(Map<String, String> m) {
        // A login and organisation details are set first, because GameType1 and the bid screen
        // read them.
        loggedIn();
        orgDetails();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GameType1.class)
                .putExtra("gameId", m.get("id")).putExtra("gameTitle", m.get("name"))
                .putExtra("gameOpen", m.get("from_time")).putExtra("gameClose", m.get("to_time"));
        return launch(GameType1.class, i);
    }

    /** Taps the type's icon in GameType1 and opens the screen it starts, once its balance has arrived. */
    static Activity screen(String marketName, String typeId) throws Exception {
        GameType1 types = gameType1(market(marketName));
        // A type's row is its position in TYPES: "11" is row 8 and "2" is row 7. An id that is not
        // listed gives -1, and no view holder exists for it.
        tap(types.findViewById(R.id.rv_list), TYPES.indexOf(typeId), R.id.iv_type);
        Activity a = next(types);
        // The label only starts with "Balance" once the wallet answer is in; the bid screen's
        // figures depend on it.
        idleUntil(() -> text(a, R.id.wal_avl_price).startsWith("Balance"));
        return a;
    }

    static void tap(RecyclerView rv, int position, int viewId) {
        // The fixed layout binds every row, so the view holder at that position exists to be
        // clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The latest toast's text, cleared so the next one can be awaited. */
    static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        // Resetting means a later getTextOfLatestToast returns null until a new toast appears.
        ShadowToast.reset();
        return t;
    }

    /** Taps Submit, checks wallet_alert_1's figures (bids, cost, balance before/after), confirms and awaits the answer's toast. */
    static String submitAndConfirm(Activity a, String bids, String cost, String before, String after) {
        click(a, R.id.btn_subm);
        Dialog d = ShadowDialog.getLatestDialog();
        // The cost and both balances are shown with a leading space, but the bid count is not.
        assertEquals(Arrays.asList(bids, " " + cost, " " + before, " " + after), Arrays.asList(
                ((TextView) d.findViewById(R.id.tv_bids)).getText().toString(), ((TextView) d.findViewById(R.id.tv_amount)).getText().toString(),
                ((TextView) d.findViewById(R.id.tv_bwallet)).getText().toString(), ((TextView) d.findViewById(R.id.tv_awallet)).getText().toString()));
        // The reset keeps a toast raised earlier from ending the wait for the answer.
        ShadowToast.reset();
        d.findViewById(R.id.btt_submit).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return toast();
    }

    /** The stand-in's bids as "digits[/digits2] points session sub_game", in order. */
    static List<String> bids() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> b : Backend.state().list("bid")) {
            // Every stored bid must carry a digits2 value; an empty value leaves out the
            // "/digits2" part, so a pana bid reads "125 10 open Single Pana".
            String d2 = b.get("digits2");
            out.add(b.get("digits") + (d2.isEmpty() ? "" : "/" + d2) + " " + b.get("points") + " " + b.get("session") + " " + b.get("sub_game"));
        }
        return out;
    }

    /** Waits for the balance label and the toolbar's wallet badge to show the amount. */
    static void shows(Activity a, String amount) {
        TextView badge = (TextView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.wallet)
                .getActionView().findViewById(R.id.wallet_badge);
        // The label and the badge update separately, so the wait lasts until both show the amount.
        idleUntil(() -> text(a, R.id.wal_avl_price).equals("Balance : ₹" + amount) && badge.getText().toString().equals(amount));
        assertEquals("Balance : ₹" + amount + " " + amount, text(a, R.id.wal_avl_price) + " " + badge.getText());
    }

    /** Waits out the one-second progress dialog of Add. */
    static void second() {
        // Advances the main looper by one second of scheduled time, enough for the Add progress
        // dialog to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Reads the seeded user's balance from the backend's state.
     */
    static double balance() {
        return Backend.state().balance(account().get("id"));
    }

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The server-time and wallet paths, which refusalsAreAskedOnce refuses and counts.
     */
    static final String TIME = "/api/date_time.php", WALLET = "/api/check_avail_amount.php";

    /** Taps Submit and confirms wallet_alert_1. */
    static void confirm(Activity a) {
        click(a, R.id.btn_subm);
        // Confirms without checking the dialog's figures, for flows whose answers are refused.
        ShadowDialog.getLatestDialog().findViewById(R.id.btt_submit).performClick();
    }

    /**
     * With bids added: a refused bid and wallet are each asked once and Submit comes back; then a
     * refused server time is asked once and shows Bid Time Closed. Nothing is stored.
     */
    static void refusalsAreAskedOnce(Activity a, String bidPath) {
        // The wallet count is taken before confirming, so exactly one new wallet request can be
        // checked.
        Backend.refuse(bidPath, WALLET);
        int wallet = Backend.hits(WALLET);
        confirm(a);
        // Submit showing again, together with a new wallet hit, shows that the refused flow has
        // finished.
        idleUntil(() -> a.findViewById(R.id.btn_subm).getVisibility() == View.VISIBLE && Backend.hits(WALLET) > wallet);
        assertEquals(1, askedAfterRefusal(bidPath));
        assertEquals(wallet + 1, Backend.hits(WALLET));
        // The submit progress bar must be hidden again once Submit returns.
        assertEquals(View.GONE, a.findViewById(R.id.pbar_subm).getVisibility());
        Backend.refuse(TIME);
        // The reset makes the wait below see only the alert that the refused server time raises.
        ShadowAlertDialog.reset();
        confirm(a);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Bid Time Closed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, askedAfterRefusal(TIME));
        // Neither attempt may leave a bid in the backend.
        assertTrue(Backend.state().list("bid").isEmpty());
    }
}
