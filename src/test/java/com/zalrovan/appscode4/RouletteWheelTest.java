/*
 * Exercises the roulette flow against the Backend's in-memory state. The dashboard opens
 * RouletteWheel, whose countdown switches play off in the round's last minute, polls for the
 * result and spins LuckyWheelView so the declared slice stops under the top pointer. To reach a
 * round's end in seconds, the helpers move the roulette round's start time back. Every wait
 * advances the paused main looper in half-second steps with a short real sleep, so answers from
 * request threads can arrive. Play then leads to RouletteGame's round list and to GameRoulette,
 * where a bet placed through a bottom sheet is checked in stored bids, balance and the number
 * grid.
 */
package com.zalrovan.appscode4;

import static com.zalrovan.appscode4.StarlineGameTest.bids;
import static com.zalrovan.appscode4.StarlineGameTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode5.GameHistory3;
import com.zalrovan.appscode5.GameRoulette;
import com.zalrovan.appscode5.ResultHistory2;
import com.zalrovan.appscode6.LuckyWheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

import stub.backend.Backend;
import stub.backend.State;

/** Roulette: the wheel spun to the declared result, the rounds, a bet stored and debited. */
public class RouletteWheelTest extends AppTestBase {

    /** Moves the stand-in's rounds so that the current one ends in 30 s: its bets closed, its result due. */
    static void roundEndingSoon() {
        // Starting the round 270 s back leaves 300 - 270 = 30 s of a 300 s round, the length a
        // later test divides by to get the round id. The screen therefore opens already inside its
        // final minute.
        Backend.state().single("roulette").put("start", LocalTime.now().minusSeconds(270).format(State.TIME));
    }

    /**
     * The session, organisation details and firebase are prepared before the dashboard launches.
     * RouletteWheel is then reached the way a user reaches it, through the dashboard's roulette
     * entry, and next returns the activity that click started.
     */
    static RouletteWheel wheel() throws Exception {
        loggedIn();
        orgDetails();
        firebase();
        Dashboard home = launch(Dashboard.class);
        home.findViewById(R.id.tv_roulette).performClick();
        return (RouletteWheel) next(home);
    }

    @Test
    public void wheelSpinsToTheDeclaredResultWhenTheRoundEnds() throws Exception {
        roundEndingSoon();
        RouletteWheel screen = wheel();
        // The clock must show a 12-hour time with seconds and an AM or PM marker, such as
        // "09:05:07 PM".
        assertTrue(((TextView) screen.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
        LuckyWheelView wheel = screen.findViewById(R.id.luckyWheel);
        // the countdown's last minute: play is off while the result is fetched; then the spin
        View play = screen.findViewById(R.id.play);
        // Up to 3000 half-second steps wait for play to turn off. The 5 ms real sleep between
        // steps gives background request threads time to deliver before the looper runs again.
        for (int i = 0; i < 3000 && play.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(5);
        }
        assertFalse(play.isEnabled());
        // The expected slice is read back from the first roulette_result row, so the check follows
        // whatever the Backend declares rather than a fixed number.
        int declared = Integer.parseInt(Backend.state().list("roulette_result").get(0).get("declare"));
        // With ten slices of 36 degrees, the wheel makes five full turns plus one and is then
        // backed off to the middle of the declared slice. For declared 3 this gives 1800 + 360 -
        // 3.5 * 36 = 2034 degrees.
        float stop = 5 * 360 + 360 - (declared + 0.5f) * 36;
        // The loop stops once the rotation is within 0.01 degree of that stop. If the step limit
        // runs out first, the assertion below fails on a wrong slice.
        for (int i = 0; i < 3000 && Math.abs(wheel.getRotation() - stop) > 0.01; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(5);
        }
        // the slice under the pointer at the top
        int under = (int) (((360 - wheel.getRotation() % 360) % 360) / 36);
        assertEquals(declared, under);
    }

    /** Runs the paused main looper through that much of the screen's time, letting answers in. */
    static void idleFor(int halfSeconds) throws InterruptedException {
        for (int i = 0; i < halfSeconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(5);
        }
    }

    @Test
    public void aResultDeclaredOnlyAfterTheCountdownEndedStillSpinsTheWheel() throws Exception {
        roundEndingSoon();
        String start = Backend.state().single("roulette").get("start");
        // Creates an empty result row for the current round, dated today. The round id is start's
        // second of day divided by 300, plus 1; a start at 10:00:00 gives 36000 / 300 + 1 = 121.
        // The Map.of pairs are copied into a HashMap because the test later puts a value into it.
        Map<String, String> late = Backend.state().add("roulette_result", new HashMap<>(Map.of("g_id",
                String.valueOf(LocalTime.parse(start).toSecondOfDay() / 300 + 1), "date", State.today(), "declare", "")));
        // The screen is launched directly, without the dashboard route, and nothing has been
        // declared for its round yet.
        RouletteWheel screen = launch(RouletteWheel.class);
        idleFor(80); // 40 s: the countdown of 30 s is over, the result still not declared
        // The result 3 is set only now, 40 s in, after the countdown has already ended. The wheel
        // must still pick it up and spin.
        late.put("declare", "3");
        LuckyWheelView wheel = screen.findViewById(R.id.luckyWheel);
        // The same stop formula for slice 3: 2160 - 126 = 2034 degrees.
        float stop = 5 * 360 + 360 - 3.5f * 36;
        // Allows up to 60 further half-seconds, 30 s of looper time, for the late result to arrive
        // and the spin to settle.
        for (int i = 0; i < 60 && Math.abs(wheel.getRotation() - stop) > 0.01; i++) {
            idleFor(1);
        }
        assertEquals(stop, wheel.getRotation(), 0.01);
        // Continued polling after the countdown must keep networkDispatchers() at four or fewer.
        assertTrue(networkDispatchers() <= 4);
    }

    @Test
    public void aRoundWithAnHourAndHalfAMinuteLeftStaysOpenAndItsResultIsNotAskedYet() throws Exception {
        // A 61-minute round started 30 s ago has 60.5 minutes left, an hour and half a minute.
        // That is far from the last-minute cutoff that turns play off.
        Backend.state().single("roulette").put("minutes", "61");
        Backend.state().single("roulette").put("start", LocalTime.now().minusSeconds(30).format(State.TIME));
        RouletteWheel screen = launch(RouletteWheel.class);
        // Waits for the loading dialog to close, which happens once the screen's first requests
        // have answered.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        idleFor(12);
        assertTrue(screen.findViewById(R.id.play).isEnabled());
        // apiCStatus stays empty while no result has been asked for.
        assertEquals("", screen.apiCStatus); // its result polling has not started
    }

    @Test
    public void theClockStopsOnceTheScreenIsDestroyed() {
        // setup runs create, start and resume, so the clock is already updating before the
        // controller takes the screen down.
        ActivityController<RouletteWheel> controller = Robolectric.buildActivity(RouletteWheel.class).setup();
        TextView clock = controller.get().findViewById(R.id.tv_time);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Taking the screen through pause, stop and destroy must cancel the clock's repeating
        // update.
        controller.pause().stop().destroy();
        String shown = clock.getText().toString();
        // Idling for 1.5 s of wall time is long enough that a clock updating every second would
        // have changed its text if it were still scheduled.
        long end = System.currentTimeMillis() + 1500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(shown, clock.getText().toString());
    }

    @Test
    public void aRefusedRoundListIsAskedOnceByTheWheelAndByTheRoundsAndStartsNoQueue() throws Exception {
        // Refusing the round-list path makes the Backend reject those requests. The wheel must
        // still close its dialog without retrying.
        Backend.refuse("/api/roulette_game.php");
        RouletteWheel screen = launch(RouletteWheel.class);
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // One hit means the wheel asked for the rounds once and made no retry after the refusal.
        assertEquals(1, Backend.hits("/api/roulette_game.php"));
        screen.findViewById(R.id.play).performClick();
        RouletteGame rounds = (RouletteGame) next(screen);
        idleUntil(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwipeRefreshLayout) rounds.findViewById(R.id.sl_data)).isRefreshing());
        // The round list asks once more, two hits in total. It reports the refusal as no data and
        // stops its refresh spinner.
        assertEquals(2, Backend.hits("/api/roulette_game.php"));
        assertTrue(networkDispatchers() <= 4);
    }

    /**
     * Follows the user's route: dashboard, then wheel, then play. Returns the round list that play
     * started.
     */
    static Activity rounds() throws Exception {
        RouletteWheel screen = wheel();
        screen.findViewById(R.id.play).performClick();
        return next(screen);
    }

    @Test
    public void playListsTheRoundsAndTheRunningOneTakesABetShownInItsGrid() throws Exception {
        RouletteGame list = (RouletteGame) rounds();
        // Row 0 is the round now running, and row 4 is one that has not begun.
        assertEquals("Running now", ((TextView) row(list, R.id.rv_list, 0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("Start soon", ((TextView) row(list, R.id.rv_list, 4).findViewById(R.id.tv_status)).getText().toString());
        list.findViewById(R.id.tv_res_history).performClick();
        // getNextStartedActivity consumes each started intent, so the check after the next click
        // sees only that click's intent.
        assertEquals(ResultHistory2.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.tv_bid_history).performClick();
        assertEquals(GameHistory3.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        row(list, R.id.rv_list, 0).findViewById(R.id.rl_play).performClick();
        GameRoulette bet = (GameRoulette) next(list);
        TextView countdown = bet.findViewById(R.id.tv_time);
        // The wallet badge is looked up again on every check because it may not exist yet. Both
        // the badge and the countdown must be filled before betting.
        idleUntil(() -> {
            TextView badge = bet.findViewById(R.id.wallet_badge);
            return badge != null && badge.getText().length() > 0 && countdown.getText().length() > 0;
        });
        // The running round must have less than four minutes left, shown as hours, minutes and
        // seconds, such as "00:03:12".
        assertTrue(countdown.getText().toString().matches("00:0[0-3]:\\d\\d"));
        // Tapping cell 7 of the number grid opens the bet sheet for number 7.
        row(bet, R.id.rv_list2, 7).findViewById(R.id.cn_content).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // The wallet's 5000 appears as a decimal on the line after the label.
        assertEquals("Balance\n5000.0", ((TextView) sheet.findViewById(R.id.wal_avl_price)).getText().toString());
        ((EditText) sheet.findViewById(R.id.ed_points)).setText("40");
        // The typed 40 plus this button's 10 makes the bet 50.
        sheet.findViewById(R.id.p_rb_button_1).performClick(); // +10
        sheet.findViewById(R.id.btn_subm).performClick();
        idleUntil(() -> "Bid placed successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The only stored bid must carry number 7 and 50 points. The balance drops from 5000 to
        // 4950.
        Map<String, String> stored = bids("roulette").get(0);
        assertEquals("7", stored.get("digits"));
        assertEquals("50", stored.get("points"));
        assertEquals(Backend.state().list("bid").size(), 1);
        assertEquals(4950, Backend.state().balance(account().get("id")), 0.001);
        // The grid reloads after the bet, so the test waits until cell 7 of the points list reads
        // "50 Points".
        idleUntil(() -> StarlineGameTest.texts(bet.findViewById(R.id.rv_list1), R.id.tv_point).get(7).equals("50 Points"));
        assertEquals("50 Points", StarlineGameTest.texts(bet.findViewById(R.id.rv_list1), R.id.tv_point).get(7));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void onlyTheRunningRoundPlaysUntilAMinuteBeforeItsEndAndTheReviewFlagHidesPlay() throws Exception {
        // The running round now has 30 s left. RouletteGame is launched directly, after login and
        // organisation details only.
        roundEndingSoon();
        loggedIn();
        orgDetails();
        RouletteGame list = launch(RouletteGame.class);
        // Row 1 is a later round. Tapping it only shows a toast and opens nothing.
        row(list, R.id.rv_list, 1).findViewById(R.id.rl_play).performClick();
        assertEquals("Start soon", ShadowToast.getTextOfLatestToast());
        row(list, R.id.rv_list, 0).findViewById(R.id.rl_play).performClick();
        // Tapping the running round, row 0, opens the wheel screen.
        assertEquals(RouletteWheel.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Setting app_action to "0" and reloading organisation details hides play and status on a
        // newly launched list. INVISIBLE keeps the row's layout space, unlike GONE.
        Backend.state().org().put("app_action", "0");
        orgDetails();
        View hidden = row(launch(RouletteGame.class), R.id.rv_list, 0);
        assertEquals(View.INVISIBLE, hidden.findViewById(R.id.rl_play).getVisibility());
        assertEquals(View.INVISIBLE, hidden.findViewById(R.id.tv_status).getVisibility());
    }
}
