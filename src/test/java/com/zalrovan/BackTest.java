/*
 * Opens every listed screen under Robolectric with one shared set of game extras, presses Back on
 * each and, for the screens in withUp, also the toolbar Up item, and checks that each press starts
 * another activity and finishes the current one. The outer loop walks all screens. The inner loop
 * tries Back first, then Up, and skips Up for classes outside withUp. The three setup calls run
 * before any launch, so every screen starts from the same prepared state.
 */
package com.zalrovan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.normelor.result.lfs.Register;
import com.zalrovan.appscode11.DefaultApp;
import com.zalrovan.appscode3.GameType1;
import com.zalrovan.appscode4.CUs;
import com.zalrovan.appscode4.GaliDesawarGame;
import com.zalrovan.appscode4.RouletteGame;
import com.zalrovan.appscode4.RouletteWheel;
import com.zalrovan.appscode4.StarlineGame;
import com.zalrovan.appscode5.AMoney;
import com.zalrovan.appscode5.GameGaliDesawar;
import com.zalrovan.appscode5.GameHFSangam;
import com.zalrovan.appscode5.GameMotarPana;
import com.zalrovan.appscode5.GameNormal;
import com.zalrovan.appscode5.GameRBracket;
import com.zalrovan.appscode5.GameRate;
import com.zalrovan.appscode5.GameStandard;
import com.zalrovan.appscode5.GameStarline;
import com.zalrovan.appscode5.Kyc;
import com.zalrovan.appscode5.PSuccess;
import com.zalrovan.appscode5.WHistory;
import com.zalrovan.appscode5.WMoney;
import com.zalrovan.appscode5.Wallet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Back and Up open the screen before and close this one, so screens do not pile up. */
public class BackTest extends AppTestBase {

    @Test
    public void backOrUpOpensTheScreenBeforeAndClosesThisOne() {
        firebase();
        loggedIn();
        orgDetails();
        // withUp holds the screens expected to handle android.R.id.home; only these get the Up
        // pass, and the rest are checked with Back alone.
        List<Class<? extends Activity>> withUp = Arrays.asList(Register.class, CUs.class, RouletteGame.class,
                RouletteWheel.class, GameGaliDesawar.class, GameHFSangam.class, GameNormal.class, GameRBracket.class,
                GameRate.class, GameStandard.class, GameStarline.class, PSuccess.class, Wallet.class);
        // all starts as a copy of withUp and then gains the Back-only screens, so each screen
        // appears once and membership in withUp alone decides the Up pass.
        List<Class<? extends Activity>> all = new ArrayList<>(withUp);
        all.addAll(Arrays.asList(DefaultApp.class, GameType1.class, GaliDesawarGame.class, StarlineGame.class,
                GameMotarPana.class, Kyc.class, AMoney.class, WMoney.class, WHistory.class));
        for (Class<? extends Activity> c : all) {
            for (boolean up : new boolean[] {false, true}) {
                // Example: Kyc is in all but not in withUp, so its up == true iteration is skipped
                // and it is tested only with Back.
                if (up && !withUp.contains(c)) {
                    continue;
                }
                // One intent carries every extra any of these screens reads, so a single builder
                // serves all classes; extras a screen does not read simply stay unused.
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("gameId", "1")
                        .putExtra("gameTitle", "Morning").putExtra("gameOpen", "10:00:00").putExtra("gameClose", "23:00:00")
                        .putExtra("gameMarket", "1").putExtra("gameTime", "23:00:00").putExtra("typeId", "1").putExtra("typeTitle", "Single Digit")
                        .putExtra("typeIcon", "").putExtra("type", "bank");
                Activity a = launch(c, intent);
                if (up) {
                    // Clicking android.R.id.home delivers the same menu event the toolbar's Up
                    // arrow sends.
                    shadowOf(a).clickMenuItem(android.R.id.home);
                } else {
                    a.onBackPressed();
                }
                // A null here means the press closed the screen without opening the one before it;
                // the simple class name labels the failure.
                assertNotNull(c.getSimpleName(), shadowOf(a).getNextStartedActivity());
                // isFinishing must also be true, otherwise the old screen would stay on the back
                // stack under the new one.
                assertTrue(c.getSimpleName() + (up ? " up" : " back"), a.isFinishing());
            }
        }
    }
}
