/*
 * Tests the standard bid history, launched the way History's standard card launches it. Rows list
 * the user's main-market bids newest first, with a win column once the bid's result is out. The
 * tests also cover a date filter with reset, a day picked during a load, and a single request
 * after a refusal.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.zalrovan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Map;

import stub.backend.Backend;

/** The standard bid history: the user's main-market bids, the date filter, wins once a bid's result is out. */
public class GameHistory1Test extends HistoryBase {

    /** GameHistory1 as History's standard card opens it. */
    static GameHistory1 standard() {
        loggedIn();
        // With an empty gameId, the list covers bids of every market, as the tests below show.
        return launch(GameHistory1.class, new Intent(RuntimeEnvironment.getApplication(), GameHistory1.class)
                .putExtra("gameId", "").putExtra("gameTitle", "Standard Bid History").putExtra("from", History.class.getName()));
    }

    @Test
    public void winShowsOnceTheBidsSessionIsDeclaredAndPaysTheRateOnAMatch() throws Exception {
        // Midday: open declared (370-0), close not; Sunrise: both declared (128-16-150)
        mainBids("Midday", "Single Digits", "0-10-open|5-10-open|3-10-close|");
        mainBids("Midday", "Jodi Digits", "05-10-|");
        mainBids("Sunrise", "Jodi Digits", "16-10-|");
        Map<String, String> sunrise = Backend.state().find("market", "name", "Sunrise");
        // Places a Full Sangam bid straight through the game endpoint, with both panas and an
        // empty session.
        bid("https://bidapp.example/api/game.php", "g_id", sunrise.get("id"), "from_time", sunrise.get("from_time"),
                "to_time", sunrise.get("to_time"), "game_name", "Sunrise", "sub_game", "Full Sangam", "digits", "128",
                "digits2", "150", "points", "10", "session", "");
        // Rows come newest first, at 10 points each. Midday open digit 0 matches and wins 95,
        // while 5 wins 0. The close bid and the Midday jodi show no win because their results are
        // not out. Sunrise jodi 16 wins 950, and the Full Sangam 128-150 wins 100000.
        assertEquals(Arrays.asList(
                "Sunrise\nFull Sangam | 128-150 | 10 | 10 | 100000",
                "Sunrise\nJodi Digits | 16 | 10 | 10 | 950",
                "Midday\nJodi Digits | 05 | 10 | 10",
                "Midday\nSingle Digits-Close | 3 | 10 | 10",
                "Midday\nSingle Digits-Open | 5 | 10 | 10 | 0",
                "Midday\nSingle Digits-Open | 0 | 10 | 10 | 95"), rows(standard(), BID));
    }

    @Test
    public void chosenDateNarrowsTheListAndResetShowsEveryDayAgain() throws Exception {
        mainBids("Sunrise", "Single Digits", "1-10-open|");
        mainBids("Midday", "Single Digits", "3-10-close|");
        LocalDate today = LocalDate.now(), yesterday = today.minusDays(1);
        // Moves the first stored bid, Sunrise's, to yesterday in both date fields so the date
        // filter can separate it from Midday's.
        Backend.state().list("bid").get(0).put("date", yesterday.toString());
        Backend.state().list("bid").get(0).put("date_time", yesterday + " 10:00:00");
        String sunrise = "Sunrise\nSingle Digits-Open | 1 | 10 | 10 | 95 | " + day(yesterday);
        String midday = "Midday\nSingle Digits-Close | 3 | 10 | 10 | " + day(today);
        // These column ids include the date column, so each row ends with its day.
        int[] withDate = {R.id.tv_game, R.id.tv_digits, R.id.tv_points, R.id.tv_amount, R.id.tv_win, R.id.tv_time};

        GameHistory1 screen = standard();
        assertEquals(Arrays.asList(midday, sunrise), rows(screen, withDate));
        // Picking yesterday keeps only Sunrise's bid, shows the chosen ISO date and reveals the
        // date bar.
        assertEquals(Arrays.asList(sunrise), rows(screen, pick(screen, yesterday), withDate));
        assertEquals(yesterday.toString(), ((android.widget.TextView) screen.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_date).getVisibility());
        assertEquals(Arrays.asList(midday), rows(screen, pick(screen, today), withDate));
        // Reset clears the filter: both bids return and the date bar hides again.
        assertEquals(Arrays.asList(midday, sunrise), rows(screen, () -> screen.findViewById(R.id.tv_reset).performClick(), withDate));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_date).getVisibility());
    }

    @Test
    public void aDayPickedWhileResetLoadsListsItsBidsOnce() {
        mainBids("Sunrise", "Single Digits", "1-10-open|");
        // Today is picked while the reset load is still running, and the bid must be listed once,
        // not twice.
        assertEquals(Arrays.asList("Sunrise\nSingle Digits-Open | 1 | 10 | 10 | 95"),
                rowsOfTodayPickedWhileResetLoads(standard(), BID));
    }

    @Test
    public void aRefusedListIsAskedOnceAndItsSpinnerStops() {
        refusedOnce("/api/game.php?type=view", GameHistory1Test::standard);
    }
}
