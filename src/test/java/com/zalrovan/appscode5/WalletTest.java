/*
 * Drives the wallet screen reached from the dashboard menu. It checks the formatted balance, the
 * initials the avatar drawable paints, the screen and type extra each card starts, and the
 * withdraw hours from the org record. BALANCE and emptyBalance are shared with the withdraw and
 * history tests.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode4.Dashboard;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;
import stub.backend.Json;

/** Wallet: the balance and initials, the screens it opens, withdraw only inside the window. */
public class WalletTest extends AppTestBase {
    public static final String BALANCE = "/api/check_avail_amount.php";

    /** A new user's balance: the server's record has no amount yet. */
    public static void emptyBalance() {
        // Until the next reset, the balance route answers success with an empty amount.
        Backend.answer(BALANCE, (req, st) -> Json.obj("error", "false", "avail_amount", ""));
    }

    static Wallet openWallet() throws Exception {
        firebase();
        loggedIn();
        orgDetails();
        Dashboard dashboard = launch(Dashboard.class);
        shadowOf(dashboard).clickMenuItem(R.id.wallet);
        Wallet wallet = (Wallet) next(dashboard);
        TextView balance = wallet.findViewById(R.id.wal_avl_price);
        // Callers go on only once the balance shows; with an empty amount it stays blank, so that
        // case launches Wallet directly.
        idleUntil(() -> balance.getText().length() > 0);
        return wallet;
    }

    @Test
    public void dashboardOpensWalletWithBalanceInitialsAndItsScreens() throws Exception {
        Wallet wallet = openWallet();
        assertEquals("₹5,000", ((TextView) wallet.findViewById(R.id.wal_avl_price)).getText().toString());

        List<String> drawn = new ArrayList<>();
        // A Canvas that only records drawText calls shows which letters the drawable paints. The
        // bounds give it a size to draw in.
        Drawable avatar = ((ImageView) wallet.findViewById(R.id.user_iv_img)).getDrawable();
        avatar.setBounds(0, 0, 60, 60);
        avatar.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(List.of("AV"), drawn);

        int[] cards = {R.id.cv_wid_funds, R.id.cv_add_funds, R.id.cv_bid_history, R.id.cv_win_histoey,
                R.id.cv_trans_history, R.id.cv_req_history};
        String[] screens = {"WMoney", "AMoney", "WHistory bid", "WHistory win", "WHistory transaction", "WHistory request"};
        for (int i = 0; i < cards.length; i++) {
            wallet.findViewById(cards[i]).performClick();
            Intent started = shadowOf(wallet).getNextStartedActivity();
            String type = started.getStringExtra("type");
            // The short class name is relative to the app package, e.g. ".appscode5.WMoney", so
            // stripping ".appscode5." leaves "WMoney". WMoney and AMoney get no type extra, so
            // nothing is appended.
            assertEquals(screens[i], started.getComponent().getShortClassName().replace(".appscode5.", "")
                    + (type == null ? "" : " " + type));
        }
    }

    @Test
    public void withdrawOutsideTheWindowIsRefusedWithTheHours() throws Exception {
        // The window is one second long near midnight, so the test almost surely runs outside it.
        Backend.state().org().put("wotime", "23:59:58");
        Backend.state().org().put("wctime", "23:59:59");
        Wallet wallet = openWallet();
        wallet.findViewById(R.id.cv_wid_funds).performClick();
        assertNull(shadowOf(wallet).getNextStartedActivity());
        // No screen starts, and the toast gives the hours on a 12-hour clock: 23:59 shows as
        // 11:59.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("You can withdraw between 11:59"));
    }

    @Test
    public void anEmptyBalanceLeavesItUnshownAndARefusedOneIsAskedOnce() throws Exception {
        loggedIn();
        emptyBalance();
        Wallet wallet = launch(Wallet.class);
        assertEquals(1, askedAfterRefusal(BALANCE));
        // An empty amount leaves the balance text blank rather than showing a zero.
        assertEquals("", ((TextView) wallet.findViewById(R.id.wal_avl_price)).getText().toString());
        Backend.refuse(BALANCE);
        launch(Wallet.class);
        // The count goes from 1 to 2 with the second launch, so the refused request is made once
        // and not repeated.
        assertEquals(2, askedAfterRefusal(BALANCE));
    }
}
