/*
 * Tests the roulette bet screen. bet opens the first round's play area from RouletteGame and waits
 * for the countdown text and the wallet badge. The tests check that a refused bet is sent once and
 * closes its sheet, and that leaving by Back or Up stops the countdown from starting anything
 * later.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.zalrovan.R;
import com.zalrovan.appscode4.RouletteGame;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.backend.Backend;

public class GameRouletteTest extends MainBidBase {

    /** The running round's bet screen, once its countdown runs and the balance has arrived. */
    static GameRoulette bet() throws Exception {
        loggedIn();
        orgDetails();
        GameRoulette bet = (GameRoulette) GameStarlineTest.open(launch(RouletteGame.class), 0, R.id.rl_play);
        // The badge is looked up on every check, because it may not exist yet when the screen
        // starts.
        idleUntil(() -> text(bet, R.id.tv_time).length() > 0 && bet.findViewById(R.id.wallet_badge) != null
                && text(bet, R.id.wallet_badge).length() > 0);
        return bet;
    }

    @Test
    public void aRefusedBetIsSentOnceAndItsSheetCloses() throws Exception {
        String start = "/api/roulette_gaming.php?type=start";
        Backend.refuse(start);
        GameRoulette bet = bet();
        // Taps item 7 of the second list, which opens the points sheet.
        tap(bet.findViewById(R.id.rv_list2), 7, R.id.cn_content);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.ed_points)).setText("50");
        sheet.findViewById(R.id.btn_subm).performClick();
        // The sheet must close even though the request was refused, and no bid may be stored.
        idleUntil(() -> !sheet.isShowing());
        assertEquals(1, askedAfterRefusal(start));
        assertTrue(Backend.state().list("bid").isEmpty());
    }

    @Test
    public void backAndUpCloseTheScreenSoItsCountdownOpensNoWheel() throws Exception {
        // Runs once with Back and once with Up.
        for (boolean up : new boolean[]{false, true}) {
            GameRoulette bet = bet();
            if (up) {
                shadowOf(bet).clickMenuItem(android.R.id.home);
            } else {
                bet.onBackPressed();
            }
            assertEquals(RouletteGame.class.getName(), started(bet).getComponent().getClassName());
            // Advances the main looper six minutes, past the countdown, and expects no further
            // activity to start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
            assertNull(started(bet));
            assertTrue(bet.isFinishing());
        }
    }
}
