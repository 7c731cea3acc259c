/*
 * Tests the Gali Desawar flow against the stub backend: the list screen reached from Dashboard,
 * the bet-type screen, the bid screen, the stored bids and the wallet debit. Further tests cover a
 * refused game list, closed bidding and the chart and history links. Helpers from StarlineGameTest
 * find rows, submit bids and read the stored "gd" bids, so these tests share its expectations for
 * rows and submission.
 */
package com.zalrovan.appscode4;

import static com.zalrovan.appscode4.StarlineGameTest.bids;
import static com.zalrovan.appscode4.StarlineGameTest.row;
import static com.zalrovan.appscode4.StarlineGameTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode3.GameType3;
import com.zalrovan.appscode5.GameGaliDesawar;
import com.zalrovan.appscode5.GameHistory4;
import com.zalrovan.appscode5.ResultHistory3;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.backend.Backend;

/** Gali Desawar: Dashboard's entry, the games, the bet types and a bid stored and debited. */
public class GaliDesawarGameTest extends AppTestBase {

    /**
     * Sets up a logged-in session, organisation details and Firebase before launching Dashboard,
     * because the entry and the screens after it read all three. It then taps the Gali Desawar
     * entry and returns the list screen that starts next.
     */
    static GaliDesawarGame galiDesawar() throws Exception {
        loggedIn();
        orgDetails();
        firebase();
        Dashboard home = launch(Dashboard.class);
        home.findViewById(R.id.tv_galidesawar).performClick();
        return (GaliDesawarGame) next(home);
    }

    @Test
    public void openGameTakesJodiBidsThatAreStoredAndDebited() throws Exception {
        GaliDesawarGame list = galiDesawar();
        // Row 0 shows the result of the first stub game. Row 1 is the game still open for play, so
        // its play button leads on to the bet types.
        assertEquals("45", ((TextView) row(list, R.id.rv_list, 0).findViewById(R.id.tv_result)).getText().toString());
        row(list, R.id.rv_list, 1).findViewById(R.id.rl_play).performClick();
        GameType3 types = (GameType3) next(list);
        row(types, R.id.rv_list, 2).findViewById(R.id.iv_type).performClick(); // 29: Jodi Digit
        GameGaliDesawar bid = (GameGaliDesawar) next(types);
        TextView digits = bid.findViewById(R.id.ac_digits);
        TextView points = bid.findViewById(R.id.ed_points);
        // The balance and the digit suggestions arrive asynchronously. The test waits for both so
        // that the adds below run against a fully loaded screen.
        idleUntil(() -> ((TextView) bid.findViewById(R.id.wal_avl_price)).getText().toString().contains("5,000")
                && ((android.widget.AutoCompleteTextView) digits).getAdapter() != null);
        digits.setText("45");
        points.setText("20");
        bid.findViewById(R.id.btn_add).performClick();
        digits.setText("07");
        points.setText("30");
        bid.findViewById(R.id.btn_add).performClick();
        // Two bids were added, so submit is told to expect two stored "gd" rows.
        submit(bid, "gd", 2);

        // Every stored bid must carry the chosen game's id, the sub-game name, midnight as its
        // from time and the game's open time as its to time.
        Map<String, String> game = Backend.state().list("gd").get(1);
        for (Map<String, String> b : bids("gd")) {
            assertEquals(game.get("id"), b.get("g_id"));
            assertEquals("Jodi Digit", b.get("sub_game"));
            assertEquals("00:00:00", b.get("from_time"));
            assertEquals(game.get("open_time"), b.get("to_time"));
        }
        assertEquals("45", bids("gd").get(0).get("digits"));
        assertEquals("30", bids("gd").get(1).get("points"));
        // Worked number: the starting balance of 5,000 less 20 and 30 points gives 4,950. The
        // delta only absorbs floating-point rounding.
        assertEquals(4950, Backend.state().balance(account().get("id")), 0.001);
    }

    @Test
    public void aRefusedGameListIsAskedOnceItsSpinnerStopsAndItsRequestsStartNoQueue() {
        loggedIn();
        // With the game-list endpoint refused, the screen must show its empty-data toast and stop
        // the refresh spinner. The request must be sent exactly once, and the network dispatchers
        // must stay at four or fewer.
        Backend.refuse("/api/game_name_gd.php");
        GaliDesawarGame list = launch(GaliDesawarGame.class);
        idleUntil(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.sl_data)).isRefreshing());
        assertEquals(1, Backend.hits("/api/game_name_gd.php"));
        assertTrue(networkDispatchers() <= 4);
    }

    @Test
    public void betScreenOpenedAfterTheOpenTimeShowsBiddingClosed() throws Exception {
        loggedIn();
        orgDetails();
        // The first stub game is launched with its open time sent as both the open and the close
        // extra. The bet screen must then treat bidding as closed, so the add button reads
        // "Bidding Closed" and is disabled.
        Map<String, String> passed = Backend.state().list("gd").get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameType3.class)
                .putExtra("gameId", passed.get("id")).putExtra("gameTitle", passed.get("name"))
                .putExtra("gameOpen", passed.get("open_time")).putExtra("gameClose", passed.get("open_time"));
        GameType3 types = launch(GameType3.class, intent);
        row(types, R.id.rv_list, 0).findViewById(R.id.iv_type).performClick(); // 27: Left Digit
        GameGaliDesawar bid = (GameGaliDesawar) next(types);
        Button add = bid.findViewById(R.id.btn_add);
        assertEquals("Bidding Closed", add.getText().toString());
        assertFalse(add.isEnabled());
    }

    @Test
    public void chartOpensInGChartAndBackReturnsHereResultAndHistoryLinksOpenTheirScreens() throws Exception {
        GaliDesawarGame list = galiDesawar();
        list.findViewById(R.id.tv_res_chart).performClick();
        GChart chart = (GChart) next(list);
        assertEquals("GaliDesawar Result Chart", chart.getSupportActionBar().getTitle());
        // This chart link is a fixed result-chart address, not the standard-chart prefix joined to
        // a market id.
        assertEquals("https://app-host.example/back_end/gd_chart.php",
                shadowOf((android.webkit.WebView) chart.findViewById(R.id.webview)).getLastLoadedUrl());
        chart.onBackPressed();
        // The chart was opened from the list, so back from it must start the list screen again
        // rather than the dashboard.
        assertEquals(GaliDesawarGame.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());

        list.findViewById(R.id.tv_res_history).performClick();
        assertEquals(ResultHistory3.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.tv_bid_history).performClick();
        Intent history = shadowOf(list).getNextStartedActivity();
        assertEquals(GameHistory4.class.getName(), history.getComponent().getClassName());
        // The bid-history link must pass its title to the history screen as the "gameTitle" extra.
        assertEquals("GaliDesawar Bid History", history.getStringExtra("gameTitle"));
    }
}
