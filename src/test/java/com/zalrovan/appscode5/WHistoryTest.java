/*
 * Drives the wallet history screen against the backend, whose ledger each test fills before the
 * screen opens. The helpers open a WHistory from a Wallet card and wait for its list. They also
 * lay the list out to read a row's text, and scroll to the last row so a next page is asked for.
 * The tests check four things: the type extra and rows each card gives, paging of 20 rows until a
 * toast ends it, balance replies that carry no number, and refused requests that are not repeated.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.backend.Backend;
import stub.backend.Json;
import stub.backend.State;

/** Wallet history: transaction, bid, win and request lists from the ledger, 20 rows a page. */
public class WHistoryTest extends AppTestBase {

    /**
     * Tests read the item count as soon as this returns, so the wait on the adapter lets the first
     * load finish first.
     */
    private static WHistory open(int card) throws Exception {
        Wallet wallet = launch(Wallet.class);
        wallet.findViewById(card).performClick();
        WHistory history = (WHistory) next(wallet);
        RecyclerView list = history.findViewById(R.id.t_rec_view);
        idleUntil(() -> list.getAdapter() != null);
        return history;
    }

    private static RecyclerView list(WHistory history) {
        return history.findViewById(R.id.t_rec_view);
    }

    /** The text of a field in the list's row at that position, as laid out on a 480x800 screen. */
    static String row(RecyclerView list, int position, int field) {
        // Scrolling, then measuring and laying out at an exact size, makes the RecyclerView bind a
        // holder for the position. Without that pass findViewHolderForAdapterPosition gives null
        // and this throws, so the position must be below the item count.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(field)).getText().toString();
    }

    private static void scrollToEndAndWait(WHistory history) {
        RecyclerView list = list(history);
        // Showing the last row is what makes the screen ask for the next page here. The paused
        // main looper is then run and moved three seconds ahead, so the request and its reply are
        // handled before the caller checks.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void eachListShowsItsKindOfRowsAndBidsFromMarketsAreDebits() throws Exception {
        loggedIn();
        orgDetails();
        State st = Backend.state();
        String uid = account().get("id");
        st.ledger(uid, "dr", 50, "Sunrise", "Single Digit", "Bid on 5", "success", "yes");
        st.ledger(uid, "cr", 475, "Sunrise", "Single Digit", "Win on 5", "success", "yes");
        st.ledger(uid, "dr", 1200, "Money Withdraw From", "Wallet", "Request From App", "pending", "no");

        String[][] expect = {{"bid", "- ₹50"}, {"win", "+ ₹475"}, {"request", "- ₹1200"}, {"transaction", "- ₹1200"}};
        int[] cards = {R.id.cv_bid_history, R.id.cv_win_histoey, R.id.cv_req_history, R.id.cv_trans_history};
        for (int i = 0; i < cards.length; i++) {
            WHistory history = open(cards[i]);
            assertEquals(expect[i][0], history.getIntent().getStringExtra("type"));
            // The bid, win and request lists show one new row each. The transaction list shows
            // two, so the market bid and win stay out of it, and its first row is the 1200 debit.
            assertEquals(i < 3 ? 1 : 2, list(history).getAdapter().getItemCount());
            assertEquals(expect[i][1], row(list(history), 0, R.id.tv_amount));
        }
    }

    @Test
    public void historyPagesTwentyRowsUntilAllAreLoaded() throws Exception {
        loggedIn();
        orgDetails();
        String uid = account().get("id");
        // Amounts 101 to 124 go in one after another; with the row the state already holds, that
        // makes 25.
        for (int i = 1; i <= 24; i++) {
            Backend.state().ledger(uid, "cr", 100 + i, "Added to", "Wallet", "From Online", "success", "no");
        }
        WHistory history = open(R.id.cv_trans_history);
        RecyclerView list = list(history);
        // Rows come newest first, so row 0 is the last one added: 100 + 24 = 124.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("+ ₹124", row(list(history), 0, R.id.tv_amount));

        scrollToEndAndWait(history);
        // The second page brings the remaining 5 (20 + 5 = 25), and the last row is the oldest,
        // the 5000 credit that was there before the loop.
        idleUntil(() -> list.getAdapter().getItemCount() == 25);
        assertEquals("+ ₹5000", row(list(history), 24, R.id.tv_amount));

        scrollToEndAndWait(history);
        idleUntil(() -> "All data loaded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("All data loaded", ShadowToast.getTextOfLatestToast());
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void aBalanceReplyWithoutANumberStillClosesTheDialogAndLoadsTheHistory() throws Exception {
        loggedIn();
        // These are three replies with no number: an empty amount, an error with a message, and a
        // plain string that is not JSON.
        Object[] replies = {Json.obj("error", "false", "avail_amount", ""), Json.obj("error", "true", "msg", "No such user"),
                "Service Unavailable"};
        for (Object reply : replies) {
            // Backend.answer keys by route, so each pass replaces the last reply.
            Backend.answer(WalletTest.BALANCE, (req, st) -> reply);
            WHistory history = launch(WHistory.class);
            idleUntil(() -> list(history).getAdapter() != null);
            assertFalse(history.mPDialog.isShowing());
            assertEquals(1, list(history).getAdapter().getItemCount());
        }
    }

    @Test
    public void refusedBalanceOrHistoryPagesAreAskedOnceAndTheScreenIsNotBlocked() throws Exception {
        loggedIn();
        String uid = account().get("id");
        for (int i = 1; i <= 24; i++) {
            Backend.state().ledger(uid, "cr", 100 + i, "Added to", "Wallet", "From Online", "success", "no");
        }
        String pages = "/api/wallet_history.php";
        WHistory first = launch(WHistory.class);
        idleUntil(() -> list(first).getAdapter() != null);
        // Every history page is answered 401 from here until the next reset, including the first
        // pages of the screens launched below.
        Backend.refuse(pages);
        scrollToEndAndWait(first);
        idleUntil(() -> "All data loaded".equals(ShadowToast.getTextOfLatestToast()));
        // The first page and the one refused next page make two requests; the refused page is not
        // retried, and paging still ends with the same toast.
        assertEquals(2, askedAfterRefusal(pages));

        WHistory second = launch(WHistory.class);
        // The second screen's first page is refused as well, so waiting for a third hit and a
        // closed dialog shows that screen is not left blocked.
        idleUntil(() -> Backend.hits(pages) > 2 && !second.mPDialog.isShowing());
        assertEquals(3, askedAfterRefusal(pages));

        Backend.refuse(WalletTest.BALANCE);
        WHistory third = launch(WHistory.class);
        idleUntil(() -> !third.mPDialog.isShowing());
        assertEquals(3, askedAfterRefusal(WalletTest.BALANCE));
        // With the balance refused, the third screen asks for no history page at all, so the count
        // stays at the 3 from the earlier screens.
        assertEquals(3, Backend.hits(pages));
    }
}
