/*
 * Checks the drawer's three bid-history pickers. Each test seeds bids, opens a picker from the
 * drawer, reads its tiles, taps one and asserts that the history screen it starts lists only the
 * bids of the tapped game. The last test refuses each picker's list request and checks it is asked
 * only once.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrovan.R;
import com.zalrovan.appscode4.DashboardTest;

import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

/** The per-game bid pickers of the drawer: a game's tile opens the bid history of that game alone. */
public class BidHistoryTest extends HistoryBase {

    @Test
    public void standardPickerOpensTheChosenMarketsBids() throws Exception {
        mainBids("Sunrise", "Single Digits", "1-10-open|");
        mainBids("Midday", "Single Digits", "3-10-close|");
        BidHistory1 picker = (BidHistory1) DashboardTest.fromDrawer(R.id.nav_bid_history1);
        // All four markets appear as tiles in this order, even Evening and Night, which hold no
        // bids.
        assertEquals(Arrays.asList("Sunrise", "Midday", "Evening", "Night"), rows(picker, R.id.tv_game));
        tap(picker, 0);
        GameHistory1 history = (GameHistory1) next(picker);
        assertEquals("Sunrise", history.getSupportActionBar().getTitle());
        // Only the Sunrise bid appears; the Midday bid seeded above is left out because another
        // game was tapped.
        assertEquals(Arrays.asList("Sunrise\nSingle Digits-Open | 1 | 10 | 10 | 95"), rows(history, BID));
        // After the picker and history loads, no more than four network dispatchers may exist.
        assertTrue(networkDispatchers() <= 4);
    }

    @Test
    public void starlinePickerOpensTheChosenSlotsBids() throws Exception {
        starlineBids(slot(1), "Digit", "4-10|");
        starlineBids(slot(2), "Digit", "5-10|");
        BidHistory2 picker = (BidHistory2) DashboardTest.fromDrawer(R.id.nav_bid_history2);
        assertEquals("Starline Games Bid History", picker.getSupportActionBar().getTitle());
        // Slots are listed by time, in the row format GameHistory2Test.time produces. Slot 0 is
        // included even though it holds no bid.
        assertEquals(Arrays.asList(GameHistory2Test.time(slot(0)), GameHistory2Test.time(slot(1)), GameHistory2Test.time(slot(2))),
                rows(picker, R.id.tv_game));
        tap(picker, 1);
        GameHistory2 history = (GameHistory2) next(picker);
        assertEquals("Starline Games", history.getSupportActionBar().getTitle());
        // Tapping row 1 shows only slot 1's bid, not slot 2's.
        assertEquals(Arrays.asList(GameHistory2Test.time(slot(1)) + " (Digit) | 4 | 10 | 10.0"), rows(history, BID));
    }

    @Test
    public void roulettePickerOpensTheChosenRoundsBets() throws Exception {
        JSONObject round = rouletteBid("7", "10");
        BidHistory3 picker = (BidHistory3) DashboardTest.fromDrawer(R.id.nav_bid_history3);
        // The picker's rows are read before the tap, and the tapped position is the round id minus
        // one.
        rows(picker);
        tap(picker, round.getInt("id") - 1);
        GameHistory3 history = (GameHistory3) next(picker);
        // The history receives the tapped round's id as its gameId extra.
        assertEquals(round.getString("id"), history.getIntent().getStringExtra("gameId"));
        rows(history);
        // Rows are read once on open and again after today is picked; the asserted bet row comes
        // from the second read.
        assertEquals(Arrays.asList(round.getString("from_time") + " | 7 | 10 | 10"), rows(history, pick(history, LocalDate.now()), BID));
    }

    @Test
    public void aRefusedPickerListIsAskedOnceAndItsSpinnerStops() {
        // Each picker's list endpoint is refused in turn, and refusedOnce checks that it is
        // requested only once.
        refusedOnce("/api/game_name.php", () -> launch(BidHistory1.class));
        refusedOnce("/api/starline_game_name.php", () -> launch(BidHistory2.class));
        refusedOnce("/api/roulette_game.php", () -> launch(BidHistory3.class));
    }
}
