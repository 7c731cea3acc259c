/*
 * Tests the roulette bid history. Opened from RouletteGame, it lists every bet, with the round's
 * win once the round is declared. A day picked during a load lists the bets once, and a refused
 * list is requested once.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zalrovan.R;
import com.zalrovan.appscode4.RouletteGame;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** The roulette bid history, from the roulette rounds' screen. */
public class GameHistory3Test extends HistoryBase {

    @Test
    public void roundsScreenOpensTheRouletteBetsOfTheChosenDayWithTheirWins() throws Exception {
        JSONObject round = rouletteBid("7", "10");
        rouletteBid("3", "20");
        // Declares 7 for the round, so the bet on 7 wins 90 for 10 points and the bet on 3 wins 0.
        declareRound(round, "7");
        loggedIn();
        orgDetails();
        RouletteGame rounds = launch(RouletteGame.class);
        rounds.findViewById(R.id.tv_bid_history).performClick();
        GameHistory3 history = (GameHistory3) next(rounds);
        assertEquals("Roulette Bid History", history.getSupportActionBar().getTitle());
        // Bet rows are labelled with the round's from_time.
        String name = round.getString("from_time");
        List<String> bets = Arrays.asList(name + " | 7 | 10 | 10 | 90", name + " | 3 | 20 | 20 | 0");
        assertEquals(bets, rows(history, BID)); // the first load, with no date chosen: every day
        // Picking today gives the same two bets, because both were placed today.
        assertEquals(bets, rows(history, pick(history, LocalDate.now()), BID));
    }

    static GameHistory3 roulette() {
        loggedIn();
        return launch(GameHistory3.class, new Intent(RuntimeEnvironment.getApplication(), GameHistory3.class).putExtra("gameId", ""));
    }

    @Test
    public void aDayPickedWhileResetLoadsListsItsBetsOnceThroughTheOneQueue() throws Exception {
        JSONObject round = rouletteBid("7", "10");
        assertEquals(Arrays.asList(round.getString("from_time") + " | 7 | 10 | 10"),
                rowsOfTodayPickedWhileResetLoads(roulette(), BID));
        // The reloads must not push the number of network dispatchers above four.
        assertTrue(networkDispatchers() <= 4);
    }

    @Test
    public void aRefusedListIsAskedOnceAndItsSpinnerStops() {
        refusedOnce("/api/roulette_gaming.php?type=view", GameHistory3Test::roulette);
    }
}
