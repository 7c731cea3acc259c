/*
 * Tests the starline bid history. StarlineGame opens it for its own market key, and it shows only
 * that market's slot bids, with a win once a slot's result is set. Back returns to the same
 * market. time converts a slot's 24-hour name1 into the row format, and starline launches the
 * screen directly for market key 1.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalrovan.R;
import com.zalrovan.appscode4.Dashboard;
import com.zalrovan.appscode4.DashboardTest;
import com.zalrovan.appscode4.StarlineGame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import stub.backend.Backend;

/** The starline bid history of the market StarlineGame shows. */
public class GameHistory2Test extends HistoryBase {

    /** A slot's time as the bid rows show it ("hh:mm a"). */
    static String time(Map<String, String> slot) throws Exception {
        // Parses name1 as HH:mm and reformats it on a 12-hour clock in upper case, so 13:05
        // becomes 01:05 PM.
        return new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm").parse(slot.get("name1"))).toUpperCase();
    }

    @Test
    public void starlineGameOpensTheBidHistoryOfItsOwnMarket() throws Exception {
        // Adds a slot in market 2 with the same time as slot 2, so only the market key tells their
        // bids apart.
        Map<String, String> night = new HashMap<>();
        night.put("market", "2");
        night.put("name1", slot(2).get("name1"));
        Backend.state().add("starline", night);
        starlineBids(slot(1), "Digit", "4-10|");
        starlineBids(slot(2), "Double Pana", "220-10|");
        starlineBids(night, "Digit", "7-20|");
        // Declares slot 1's result: open pana 220 and open digit 4.
        slot(1).put("open_pana", "220");
        slot(1).put("open_digit", "4");

        Dashboard home = DashboardTest.home();
        home.findViewById(R.id.tv_starline).performClick();
        StarlineGame market1 = (StarlineGame) next(home);
        market1.findViewById(R.id.tv_bid_history).performClick();
        GameHistory2 history = (GameHistory2) next(market1);
        assertEquals("Starline Games", history.getSupportActionBar().getTitle());
        // Market 1 shows its two bids newest first. Slot 1's digit 4 matches and wins 95 on 10
        // points; the slot 2 pana shows no win because that slot has no result. The market 2 bid
        // is absent.
        assertEquals(Arrays.asList(time(slot(2)) + " (Double Pana) | 220 | 10 | 10.0",
                time(slot(1)) + " (Digit) | 4 | 10 | 10.0 | 95"), rows(history, BID));

        StarlineGame market2 = launch(StarlineGame.class, new Intent(RuntimeEnvironment.getApplication(), StarlineGame.class)
                .putExtra("type_key", "2").putExtra("type_name", "Night Starline"));
        market2.findViewById(R.id.tv_bid_history).performClick();
        GameHistory2 nightHistory = (GameHistory2) next(market2);
        assertEquals("Night Starline", nightHistory.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList(time(night) + " (Digit) | 7 | 20 | 20.0"), rows(nightHistory, BID));
        // Back from the Night Starline history must start an activity carrying type key 2.
        nightHistory.onBackPressed();
        assertEquals("2", shadowOf(nightHistory).getNextStartedActivity().getStringExtra("type_key"));
    }

    static GameHistory2 starline() {
        loggedIn();
        return launch(GameHistory2.class, new Intent(RuntimeEnvironment.getApplication(), GameHistory2.class)
                .putExtra("gameId", "").putExtra("gameMarketKey", "1").putExtra("gameMarketTitle", "Starline Games"));
    }

    @Test
    public void aDayPickedWhileResetLoadsListsItsBidsOnce() throws Exception {
        starlineBids(slot(1), "Digit", "4-10|");
        // Today is picked while the reset load runs, and the single bid must be listed once.
        assertEquals(Arrays.asList(time(slot(1)) + " (Digit) | 4 | 10 | 10.0"),
                rowsOfTodayPickedWhileResetLoads(starline(), BID));
    }

    @Test
    public void aRefusedListIsAskedOnceAndItsSpinnerStops() {
        refusedOnce("/api/starline_game.php?type=view", GameHistory2Test::starline);
    }
}
