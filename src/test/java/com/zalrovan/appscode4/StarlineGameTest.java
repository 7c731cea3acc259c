/*
 * Covers starline from the dashboard entry. StarlineGame lists the time slots with a rate line and
 * a wallet badge; a slot opens GameType2's bet types, and a type opens GameStarline, where
 * candidate numbers are built, given points and sent through a confirmation dialog. Each test
 * checks the bids the Backend stored, the wallet debit and where the screens go next. The static
 * helpers row, bids and texts lay a RecyclerView out off-screen and read it, and RouletteWheelTest
 * uses them too. Refused requests must each be asked once, the refresh spinner must stop, and the
 * screens must not build request queues of their own.
 */
package com.zalrovan.appscode4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode3.GameType2;
import com.zalrovan.appscode5.GameHistory2;
import com.zalrovan.appscode5.GameStarline;
import com.zalrovan.appscode5.ResultHistory1;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stub.backend.Backend;

/** Starline: Dashboard's entry, the slots, the bet types and a bid stored and debited. */
public class StarlineGameTest extends AppTestBase {

    /**
     * Waits until the adapter holds a row at pos. It then measures and lays the list out in a 1000
     * by 5000 box, because a list that was never laid out has no view holders for
     * findViewHolderForAdapterPosition to return.
     */
    static View row(Activity a, int id, int pos) {
        RecyclerView rv = a.findViewById(id);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Prepares session, organisation details and firebase, then reaches StarlineGame through the
     * dashboard's starline entry.
     */
    static StarlineGame starline() throws Exception {
        loggedIn();
        orgDetails();
        firebase();
        Dashboard home = launch(Dashboard.class);
        home.findViewById(R.id.tv_starline).performClick();
        return (StarlineGame) next(home);
    }

    static List<Map<String, String>> bids(String kind) {
        // Keeps only the stored bids whose kind matches, such as "roulette" or "starline", in the
        // order the Backend lists them.
        return Backend.state().list("bid").stream().filter(b -> b.get("kind").equals(kind)).collect(Collectors.toList());
    }

    /** The texts a list shows, row by row. */
    static List<String> texts(RecyclerView rv, int id) {
        // The 20000-pixel height lets every row of a long list get a holder. Unlike row, this
        // helper does not wait for the adapter, so the list must already be filled.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 20000);
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return out;
    }

    /** Confirms the bids in the wallet dialog and waits for the stand-in to store n of them. */
    static void submit(Activity bid, String kind, int n) {
        // Sending takes two clicks: the bid screen's submit opens the confirmation dialog, and the
        // dialog's own submit sends the bids. Waiting on both the bid count and the toast keeps
        // the test from reading a batch that is only partly stored.
        bid.findViewById(R.id.btn_subm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btt_submit).performClick();
        idleUntil(() -> bids(kind).size() == n && "Bid placed successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openSlotTakesAnOddDigitsBidThatIsStoredAndDebited() throws Exception {
        StarlineGame list = starline();
        TextView rate = list.findViewById(R.id.tv_game_rate);
        // The badge is looked up on each check because it may be added after the rate text
        // appears.
        idleUntil(() -> rate.getText().length() > 0 && list.findViewById(R.id.wallet_badge) != null
                && ((TextView) list.findViewById(R.id.wallet_badge)).getText().length() > 0);
        // A wallet of 5000 is shown abbreviated as "5.00k".
        assertEquals("5.00k", ((TextView) list.findViewById(R.id.wallet_badge)).getText().toString());
        assertEquals("Single Digit : ₹10 - ₹95, Single Pana : ₹10 - ₹1500, Double Pana : ₹10 - ₹3000, Triple Pana : ₹10 - ₹10000",
                rate.getText().toString());
        // Slot 0 already has a result. Tapping it only toasts "Bidding Closed" and starts no
        // screen.
        View closed = row(list, R.id.rv_list, 0);
        assertEquals("128-1", ((TextView) closed.findViewById(R.id.tv_result)).getText().toString());
        closed.findViewById(R.id.rl_play).performClick();
        assertEquals("Bidding Closed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        row(list, R.id.rv_list, 1).findViewById(R.id.rl_play).performClick();
        GameType2 types = (GameType2) next(list);
        row(types, R.id.rv_list, 0).findViewById(R.id.iv_type).performClick(); // 19: Odd Even
        GameStarline bid = (GameStarline) next(types);
        RecyclerView candidates = bid.findViewById(R.id.points_list);
        // Odd Even produces exactly five candidates, the odd digits 1, 3, 5, 7 and 9.
        idleUntil(() -> candidates.getAdapter() != null && candidates.getAdapter().getItemCount() == 5);
        // five odd digits at 500 points: 2500 of the 5000 in the wallet
        ((EditText) bid.findViewById(R.id.ed_points)).setText("500");
        bid.findViewById(R.id.btn_add).performClick();
        // One second of looper time lets the added points reach the list before the wallet text is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The available balance is shown with a thousands separator, as "5,000".
        idleUntil(() -> ((TextView) bid.findViewById(R.id.wal_avl_price)).getText().toString().contains("5,000"));
        submit(bid, "starline", 5);

        // The stored game name is the slot name's first five characters with seconds appended. A
        // name1 that begins "10:00" becomes "10:00:00".
        String slot = Backend.state().list("starline").get(1).get("name1").substring(0, 5) + ":00";
        for (Map<String, String> b : bids("starline")) {
            assertEquals(slot, b.get("game_name"));
            assertEquals("Digit", b.get("sub_game"));
            assertEquals("1", b.get("market"));
            assertEquals("open", b.get("session"));
        }
        // Bids are stored in candidate order, one for each odd digit.
        assertEquals("1,3,5,7,9", bids("starline").stream().map(b -> b.get("digits")).collect(Collectors.joining(",")));
        // The debit is 5 × 500 = 2500, leaving 2500 of 5000.
        assertEquals(2500, Backend.state().balance(account().get("id")), 0.001);
        // After a successful submit, GameStarline starts itself again, ready for the next bid.
        assertEquals(GameStarline.class.getName(), shadowOf(bid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spDpTpSendsTheChosenPanaKindFromTheDigitTable() throws Exception {
        StarlineGame list = starline();
        row(list, R.id.rv_list, 1).findViewById(R.id.rl_play).performClick();
        GameType2 types = (GameType2) next(list);
        row(types, R.id.rv_list, 5).findViewById(R.id.iv_type).performClick(); // 24: SP DP TP
        GameStarline bid = (GameStarline) next(types);
        idleUntil(() -> ((TextView) bid.findViewById(R.id.wal_avl_price)).getText().length() > 0);
        ((TextView) bid.findViewById(R.id.ac_digits)).setText("8");
        bid.findViewById(R.id.rb_sp).performClick();
        List<String> sp = texts(bid.findViewById(R.id.points_list), R.id.tv_point);
        // For digit 8, the single pana list must contain 567 and must not contain 890. The list is
        // printed if the check fails.
        assertTrue(sp.toString(), sp.contains("567") && !sp.contains("890"));
        bid.findViewById(R.id.rb_dp).performClick();
        // Switching to double pana replaces the list. Its entries, however many there are, each
        // get 10 points and must all be stored.
        List<String> dp = texts(bid.findViewById(R.id.points_list), R.id.tv_point);
        ((EditText) bid.findViewById(R.id.ed_points)).setText("10");
        bid.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        submit(bid, "starline", dp.size());
        // Stored digits must match the displayed double pana entries in the same order.
        assertEquals(dp, bids("starline").stream().map(b -> b.get("digits")).collect(Collectors.toList()));
        assertTrue(bids("starline").stream().allMatch(b -> b.get("sub_game").equals("Double Pana")));
        // The debit is 10 points for each double pana entry.
        assertEquals(5000 - 10 * dp.size(), Backend.state().balance(account().get("id")), 0.001);
    }

    @Test
    public void chartOpensInGChartAndBackReturnsHereResultAndHistoryLinksCarryTheMarket() throws Exception {
        StarlineGame list = starline();
        // The chart opens GChart with a titled toolbar and loads the starline chart page in its
        // WebView.
        list.findViewById(R.id.tv_res_chart).performClick();
        GChart chart = (GChart) next(list);
        assertEquals("Starline Games Result Chart", chart.getSupportActionBar().getTitle());
        assertEquals("https://backend.example/back_end/starline_chart.php",
                shadowOf((android.webkit.WebView) chart.findViewById(R.id.webview)).getLastLoadedUrl());
        // Back does not just close the chart: it starts StarlineGame again and passes type_key
        // "1".
        chart.onBackPressed();
        Intent back = shadowOf(chart).getNextStartedActivity();
        assertEquals(StarlineGame.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("type_key"));

        list.findViewById(R.id.tv_res_history).performClick();
        Intent result = shadowOf(list).getNextStartedActivity();
        assertEquals(ResultHistory1.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("type_key"));
        // The bid history link passes the market as gameMarketKey and also carries the type name.
        list.findViewById(R.id.tv_bid_history).performClick();
        Intent history = shadowOf(list).getNextStartedActivity();
        assertEquals(GameHistory2.class.getName(), history.getComponent().getClassName());
        assertEquals("1", history.getStringExtra("gameMarketKey"));
        assertEquals("Starline Games", history.getStringExtra("type_name"));
    }

    @Test
    public void refusedListRateAndWalletRequestsAreEachAskedOnceAndTheSpinnerStops() {
        loggedIn();
        // All three start-up requests of the list, for the slots, the rate text and the balance,
        // are refused together.
        Backend.refuse("/api/starline_game_name.php", "/api/organisation.php", "/api/check_avail_amount.php");
        StarlineGame list = launch(StarlineGame.class);
        // The refused slot list ends in a "No Data Found." toast, and the refresh spinner must
        // stop.
        idleUntil(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.sl_data)).isRefreshing());
        assertEquals(1, Backend.hits("/api/starline_game_name.php"));
        // askedAfterRefusal must count exactly one request for the rate path and one for the
        // balance path.
        assertEquals(1, askedAfterRefusal("/api/organisation.php"));
        assertEquals(1, askedAfterRefusal("/api/check_avail_amount.php"));
    }

    @Test
    public void itsRequestsStartNoRequestQueueOfTheirOwn() throws Exception {
        StarlineGame list = starline();
        // Waits until the list's requests finish, then networkDispatchers() must be four or fewer.
        idleUntil(() -> !((SwipeRefreshLayout) list.findViewById(R.id.sl_data)).isRefreshing());
        assertTrue(networkDispatchers() <= 4);
    }
}
