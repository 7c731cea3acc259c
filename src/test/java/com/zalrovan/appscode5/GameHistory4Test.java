/*
 * Tests the gali desawar bid history. Opened from GaliDesawarGame, it shows the user's bids, with
 * wins once the jodi is set. A day picked during a load lists the bids once, and a refused list is
 * requested once.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalrovan.R;
import com.zalrovan.appscode4.Dashboard;
import com.zalrovan.appscode4.DashboardTest;
import com.zalrovan.appscode4.GaliDesawarGame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stub.backend.Backend;

/** The gali desawar bid history, from the gali desawar games' screen. */
public class GameHistory4Test extends HistoryBase {

    @Test
    public void galiDesawarScreenOpensTheBidHistoryWithWinsOnceTheJodiIsOut() throws Exception {
        gdBids(1, "Left Digit", "4-10|");
        gdBids(1, "Jodi Digit", "45-10|");
        // Sets jodi 47 on the second gd entry, the one the bids above went to, so their results
        // are out.
        Backend.state().list("gd").get(1).put("jodi", "47");
        Dashboard home = DashboardTest.home();
        home.findViewById(R.id.tv_galidesawar).performClick();
        GaliDesawarGame games = (GaliDesawarGame) next(home);
        games.findViewById(R.id.tv_bid_history).performClick();
        GameHistory4 history = (GameHistory4) next(games);
        assertEquals("GaliDesawar Bid History", history.getSupportActionBar().getTitle());
        // Rows come newest first. Left digit 4 matches the first digit of 47 and wins 95; jodi 45
        // is not 47 and wins 0.
        assertEquals(Arrays.asList("Gali\nJodi Digit | 45 | 10 | 10 | 0", "Gali\nLeft Digit | 4 | 10 | 10 | 95"), rows(history, BID));
    }

    static GameHistory4 galiDesawar() {
        loggedIn();
        return launch(GameHistory4.class, new Intent(RuntimeEnvironment.getApplication(), GameHistory4.class).putExtra("gameId", ""));
    }

    @Test
    public void aDayPickedWhileResetLoadsListsItsBidsOnce() {
        gdBids(1, "Left Digit", "4-10|");
        // With no jodi declared, the row has no win column.
        assertEquals(Arrays.asList("Gali\nLeft Digit | 4 | 10 | 10"),
                rowsOfTodayPickedWhileResetLoads(galiDesawar(), BID));
    }

    @Test
    public void aRefusedListIsAskedOnceAndItsSpinnerStops() {
        refusedOnce("/api/game_gd.php?type=view", GameHistory4Test::galiDesawar);
    }
}
