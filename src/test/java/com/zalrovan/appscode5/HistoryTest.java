/*
 * Tests the bid history hub and the history screens' navigation. The first test seeds one standard
 * bid, opens History from Dashboard's drawer, then opens each of the three bid histories and
 * checks their titles, the row and where back leads. The other tests check that a refused
 * organisation request is not retried and that back or up closes every history screen.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrovan.R;
import com.zalrovan.appscode4.DashboardTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stub.backend.Backend;

/** The bid history hub: Dashboard's drawer -> History -> the standard, starline and roulette bid histories. */
public class HistoryTest extends HistoryBase {

    @Test
    public void drawerEntryOpensTheThreeBidHistoriesWhoseBackReturnsHere() throws Exception {
        // One Sunrise bid gives the standard history exactly one row to compare.
        mainBids("Sunrise", "Single Digits", "1-10-open|");
        History hub = (History) DashboardTest.fromDrawer(R.id.nav_history);
        hub.findViewById(R.id.cv_bid_history1).performClick();
        GameHistory1 standard = (GameHistory1) next(hub);
        assertEquals("Standard Bid History", standard.getSupportActionBar().getTitle());
        // The row joins game and sub-game with session, then digits, points, amount and the shown
        // win column.
        assertEquals(Arrays.asList("Sunrise\nSingle Digits-Open | 1 | 10 | 10 | 95"), rows(standard, BID));
        standard.onBackPressed();
        // Back from this screen starts History by class name rather than only finishing, so the
        // started intent is checked.
        assertEquals(History.class.getName(), shadowOf(standard).getNextStartedActivity().getComponent().getClassName());

        hub.findViewById(R.id.cv_bid_history2).performClick();
        GameHistory2 starline = (GameHistory2) next(hub);
        assertEquals("Starline Games", starline.getSupportActionBar().getTitle());
        // The Starline history is opened with gameMarketKey "1".
        assertEquals("1", starline.getIntent().getStringExtra("gameMarketKey"));
        hub.findViewById(R.id.cv_bid_history3).performClick();
        GameHistory3 roulette = (GameHistory3) next(hub);
        assertEquals("Roulette Bid History", roulette.getSupportActionBar().getTitle());
        roulette.onBackPressed();
        assertEquals(History.class.getName(), shadowOf(roulette).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedOrganisationRequestIsNotSentAgain() {
        Backend.refuse("/api/organisation.php");
        launch(History.class);
        // askedAfterRefusal must report a single request for the refused path.
        assertEquals(1, askedAfterRefusal("/api/organisation.php"));
    }

    @Test
    public void backOrUpFromAHistoryScreenClosesIt() {
        loggedIn();
        for (Class<? extends Activity> c : Arrays.asList(History.class, BidHistory1.class, BidHistory2.class, BidHistory3.class,
                GameHistory1.class, GameHistory2.class, GameHistory3.class, GameHistory4.class,
                ResultHistory1.class, ResultHistory2.class, ResultHistory3.class)) {
            // Each screen gets a "from" extra naming History, so back has an origin to go to.
            Activity a = launch(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("from", History.class.getName()));
            SwipeRefreshLayout sl = a.findViewById(R.id.sl_data);
            // Screens without sl_data pass at once; the others wait until their first load ends,
            // so back is not pressed in the middle of a load.
            idleUntil(() -> sl == null || !sl.isRefreshing());
            a.onBackPressed();
            // The simple class name is the assertion message, so a failure names the screen that
            // stayed open.
            assertTrue(c.getSimpleName(), a.isFinishing());
        }
        BidHistory1 picker = launch(BidHistory1.class);
        // The toolbar's up button (android.R.id.home) must finish the screen in the same way back
        // does.
        shadowOf(picker).clickMenuItem(android.R.id.home);
        assertTrue(picker.isFinishing());
    }
}
