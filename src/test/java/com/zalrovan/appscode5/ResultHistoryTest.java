/*
 * Tests the three result histories. Each test bids on a game, declares its result in the backend's
 * state, then opens the result list from the game's own screen and compares the rows, read through
 * HistoryBase.rows, with the expected name, 12-hour time, result and date. The last test checks
 * that each result list, when refused, is asked for once and its spinner stops.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;

import com.zalrovan.R;
import com.zalrovan.appscode4.Dashboard;
import com.zalrovan.appscode4.DashboardTest;
import com.zalrovan.appscode4.GaliDesawarGame;
import com.zalrovan.appscode4.RouletteGame;
import com.zalrovan.appscode4.StarlineGame;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;

import stub.backend.Backend;

/** The result histories: a game bid on, its result declared, listed by its game's screen. */
public class ResultHistoryTest extends HistoryBase {

    /**
     * These are the name, time, result and date views of a result row, read in that order.
     */
    static final int[] RESULT = {R.id.tv_name, R.id.tv_time, R.id.tv_result, R.id.tv_date};

    /**
     * Reads a leading 24-hour "HH:mm" and writes it in 12-hour form with the locale's AM/PM
     * marker, so "14:05" becomes "02:05 PM". Text after the minutes is ignored by parse.
     */
    static String time(String hhmm) throws Exception {
        return new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm").parse(hhmm));
    }

    @Test
    public void starlineResultsShowEachSlotsPanaAndDigitOnceDeclared() throws Exception {
        // Bids on slot 1, then declares its pana and digit by writing them into that seeded slot.
        starlineBids(slot(1), "Digit", "4-10|");
        slot(1).put("open_pana", "220");
        slot(1).put("open_digit", "4");
        Dashboard home = DashboardTest.home();
        home.findViewById(R.id.tv_starline).performClick();
        StarlineGame games = (StarlineGame) next(home);
        games.findViewById(R.id.tv_res_history).performClick();
        ResultHistory1 results = (ResultHistory1) next(games);
        assertEquals("Starline Games Result History", results.getSupportActionBar().getTitle());
        String today = " | " + LocalDate.now();
        // Slot 0 shows its seeded 128-1, slot 1 shows the new 220-4, and the undeclared slot 2
        // shows ***-*, each dated today.
        assertEquals(Arrays.asList("Starline Games | " + time(slot(0).get("name1")) + " | 128-1" + today,
                "Starline Games | " + time(slot(1).get("name1")) + " | 220-4" + today,
                "Starline Games | " + time(slot(2).get("name1")) + " | ***-*" + today), rows(results, RESULT));
    }

    @Test
    public void rouletteResultsListTodaysDeclaredRoundsLatestFirst() throws Exception {
        // Bets 7 on the running round, then declares 3 for it; only the declared digit is expected
        // in the list.
        JSONObject round = rouletteBid("7", "10");
        declareRound(round, "3");
        loggedIn();
        orgDetails();
        RouletteGame rounds = launch(RouletteGame.class);
        rounds.findViewById(R.id.tv_res_history).performClick();
        ResultHistory2 results = (ResultHistory2) next(rounds);
        // The first row is the round's from and to times in 12-hour form, then the result.
        assertEquals(time(round.getString("from_time")) + " - " + time(round.getString("to_time")) + " | 3",
                rows(results, R.id.tv_time, R.id.tv_result).get(0));
    }

    @Test
    public void galiDesawarResultsShowEachGamesJodiOnceDeclared() throws Exception {
        gdBids(1, "Jodi Digit", "47-10|");
        // Declaring Gali's jodi 47 is a write to the seeded gd row.
        Backend.state().list("gd").get(1).put("jodi", "47");
        Dashboard home = DashboardTest.home();
        home.findViewById(R.id.tv_galidesawar).performClick();
        GaliDesawarGame games = (GaliDesawarGame) next(home);
        games.findViewById(R.id.tv_res_history).performClick();
        ResultHistory3 results = (ResultHistory3) next(games);
        String today = " | " + LocalDate.now();
        // Desawar shows its seeded jodi 45; both rows use the game's open time and today's date.
        assertEquals(Arrays.asList("Desawar | " + time(Backend.state().list("gd").get(0).get("open_time")) + " | 45" + today,
                "Gali | " + time(Backend.state().list("gd").get(1).get("open_time")) + " | 47" + today), rows(results, RESULT));
    }

    @Test
    public void aRefusedResultListIsAskedOnceAndItsSpinnerStops() {
        // Each result screen is checked against its own list endpoint, so all three screens are
        // covered.
        refusedOnce("/api/starline_game_name.php", () -> launch(ResultHistory1.class));
        refusedOnce("/api/roulette_game.php", () -> launch(ResultHistory2.class));
        refusedOnce("/api/game_name_gd.php", () -> launch(ResultHistory3.class));
    }
}
