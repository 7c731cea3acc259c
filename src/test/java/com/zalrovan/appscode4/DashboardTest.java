/*
 * Tests the home screen and also provides shared helpers that other screen tests import for
 * preferences, the Firebase topic queue, list rows, TextView text, and a logged-in home screen
 * reached directly or through a drawer entry. The tests reach Dashboard through Launcher and check
 * the wallet badge, market rows, stored organisation settings, notification flag and topic
 * subscription. They then change server flags to hide game families or send the user to
 * DefaultApp, walk every drawer entry, refuse the chart list request, and log out. Backend.state()
 * is edited before launch to shape the server's answers.
 */
package com.zalrovan.appscode4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.normelor.result.lfs.Launcher;
import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode11.DefaultApp;
import com.zalrovan.appscode3.GameType1;
import com.zalrovan.appscode5.BidHistory1;
import com.zalrovan.appscode5.BidHistory2;
import com.zalrovan.appscode5.BidHistory3;
import com.zalrovan.appscode5.GameRate;
import com.zalrovan.appscode5.History;
import com.zalrovan.appscode5.Wallet;
import com.zalrovan.appscode7.Chat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stub.backend.Backend;

public class DashboardTest extends AppTestBase {

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The FCM topics queued for subscription ("S!topic") or removal ("U!topic") by the real library. */
    static String topicOps() {
        // Read from the Firebase app's own context and preference file, so the value reflects what
        // the messaging library queued; an empty string means nothing has been queued.
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .getString("topic_operation_queue", "");
    }

    /** Lays the list out and returns the row's view. */
    public static View row(RecyclerView list, int i) {
        // An exact 1080 by 4000 size lays out the leading rows; findViewHolderForAdapterPosition
        // returns null for any row that was never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(View v, int id) {
        // Throws if id is absent from v or is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A logged-in user on the home screen with the organisation settings stored. */
    public static Dashboard home() {
        // Session, organisation settings and Firebase are all prepared before Dashboard is
        // launched.
        loggedIn();
        orgDetails();
        firebase();
        return launch(Dashboard.class);
    }

    /** Taps a drawer entry of the home screen and opens the screen it starts. */
    public static Activity fromDrawer(int itemId) throws Exception {
        Dashboard home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Returns whatever screen the drawer action started.
        return next(home);
    }

    @Test
    public void homeFromLauncherShowsMarketsWalletAndFamiliesAndStoresSettings() throws Exception {
        loggedIn();
        firebase();
        // The account's payout field is set on the backend before launch, so it should reach the
        // session preferences checked below.
        account().put("paytm", "5550123456@paytm");
        // Snapshot of the topic queue before launch; growth afterwards shows a new subscription
        // was queued.
        String queuedBefore = topicOps();
        Launcher launcher = launch(Launcher.class);
        idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Dashboard home = (Dashboard) next(launcher);
        RecyclerView list = home.findViewById(R.id.home_list);
        // All of these conditions must hold before any assertion runs.
        idleUntil(() -> list.getAdapter().getItemCount() == 4 && prefs("teraSession").contains("uNotify")
                && prefs("orgDetails").contains("app_action") && home.findViewById(R.id.wallet_badge) != null
                && ((TextView) home.findViewById(R.id.wallet_badge)).getText().length() > 0);

        // The badge shortens the balance to thousands with two decimals, as in 5.00k.
        assertEquals("5.00k", ((TextView) home.findViewById(R.id.wallet_badge)).getText().toString());
        assertEquals("Sunrise", text(row(list, 0), R.id.tv_game));
        assertEquals("128-16-150", text(row(list, 0), R.id.tv_result));
        // Undeclared digits are shown as stars: the Midday row has only its open half, and the
        // Evening row has none.
        assertEquals("370-0*-***", text(row(list, 1), R.id.tv_result));
        assertEquals("***-**-***", text(row(list, 2), R.id.tv_result));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_starline).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_galidesawar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_roulette).getVisibility());

        // every key is stored as the other screens' tests assume Dashboard stores it
        Map<String, ?> written = new HashMap<>(prefs("orgDetails").getAll());
        prefs("orgDetails").edit().clear().commit();
        orgDetails();
        assertEquals(prefs("orgDetails").getAll(), written);
        assertEquals("1", prefs("teraSession").getString("uNotify", ""));
        // the payout details the withdraw screen offers come with the session
        assertEquals("5550123456@paytm", prefs("teraSession").getString("uPaytm", ""));
        idleUntil(() -> topicOps().length() > queuedBefore.length());
        // The wait covers the queue being written after the preferences; the last entry must be a
        // subscription to the sevenStargames topic.
        assertTrue(topicOps().endsWith("S!sevenStargames,"));

        row(list, 1).performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        Map<String, String> midday = Backend.state().find("market", "name", "Midday");
        assertEquals(GameType1.class.getName(), play.getComponent().getClassName());
        assertEquals(midday.get("id"), play.getStringExtra("gameId"));
        assertEquals("Midday", play.getStringExtra("gameTitle"));
        assertEquals(midday.get("from_time"), play.getStringExtra("gameOpen"));
        assertEquals(midday.get("to_time"), play.getStringExtra("gameClose"));

        home.findViewById(R.id.tv_starline).performClick();
        Intent starline = shadowOf(home).getNextStartedActivity();
        assertEquals(StarlineGame.class.getName(), starline.getComponent().getClassName());
        assertEquals("1", starline.getStringExtra("type_key"));
    }

    @Test
    public void settingsFollowTheServerFlagsAndResultsOnlySendsToDefaultApp() throws Exception {
        Map<String, String> org = Backend.state().org();
        // From the assertions below: strgame 0 hides Starline, an empty gdgame is stored as 0 and
        // hides Gali Desawar, app_action 0 sends the user to DefaultApp, and an empty min_deposit
        // is stored as 500.
        org.put("strgame", "0");
        org.put("gdgame", "");
        org.put("app_action", "0");
        org.put("min_deposit", "");
        // notify_me 0 should be stored as uNotify 0 and leave the topic queue unchanged.
        account().put("notify_me", "0");
        loggedIn();
        firebase();
        String queuedBefore = topicOps();
        Dashboard home = launch(Dashboard.class);
        idleUntil(() -> prefs("teraSession").contains("uNotify") && shadowOf(home).peekNextStartedActivity() != null);

        assertEquals(DefaultApp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Dashboard finishes itself after starting DefaultApp, so Back does not return to it.
        assertTrue(home.isFinishing());
        SharedPreferences stored = prefs("orgDetails");
        assertEquals("0", stored.getString("strgame", null));
        assertEquals("0", stored.getString("gdgame", null));
        assertEquals("500", stored.getString("min_deposit", null));
        assertEquals(View.GONE, home.findViewById(R.id.tv_starline).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_galidesawar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_roulette).getVisibility());
        assertEquals("0", prefs("teraSession").getString("uNotify", ""));
        // No subscription was queued because notifications are off for this account.
        assertEquals(queuedBefore, topicOps());
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() {
        Dashboard home = home();
        // A HashMap has no fixed iteration order, but each entry is checked on its own, so order
        // does not matter.
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(R.id.nav_profile, Profile.class);
        screens.put(R.id.nav_wallet, Wallet.class);
        screens.put(R.id.nav_history, History.class);
        screens.put(R.id.nav_bid_history1, BidHistory1.class);
        screens.put(R.id.nav_bid_history2, BidHistory2.class);
        screens.put(R.id.nav_bid_history3, BidHistory3.class);
        screens.put(R.id.nav_game_rate, GameRate.class);
        screens.put(R.id.nav_game_chart, SGame.class);
        screens.put(R.id.nav_notice, NoticeBorad.class);
        screens.put(R.id.nav_notification, Notification.class);
        screens.put(R.id.nav_chat, Chat.class);
        screens.put(R.id.nav_contact, CUs.class);
        screens.put(R.id.nav_how_to_play, GChart.class);
        NavigationView nav = home.findViewById(R.id.nav_view);
        for (Map.Entry<Integer, Class<?>> e : screens.entrySet()) {
            // performIdentifierAction returns true only when the menu handled the id.
            assertTrue(nav.getMenu().performIdentifierAction(e.getKey(), 0));
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(e.getValue().getName(), started.getComponent().getClassName());
            // BidHistory2 is the only entry whose extra is checked.
            if (e.getValue() == BidHistory2.class) {
                assertEquals("1", started.getStringExtra("type_key"));
            }
        }
        nav.getMenu().performIdentifierAction(R.id.share, 0);
        // Share goes through a chooser rather than to a named activity.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        nav.getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals("market://details?id=com.zalrovan", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRefusedGameChartListIsAskedOnceAndItsSpinnerStops() {
        Backend.refuse("/api/game_name.php");
        SwipeRefreshLayout spinner = launch(SGame.class).findViewById(R.id.sl_data);
        // Requiring a hit first keeps the check from passing before the request was sent, when the
        // spinner may not have started yet.
        idleUntil(() -> Backend.hits("/api/game_name.php") > 0 && !spinner.isRefreshing());
        assertFalse(spinner.isRefreshing());
        assertEquals(1, Backend.hits("/api/game_name.php"));
    }

    @Test
    public void logoutClearsTheThreePreferenceFilesAndOpensLauncher() {
        Dashboard home = home();
        // A third preference file is filled so the test can see that logout clears it too.
        prefs("Star7OrgDetails").edit().putString("login", "1").commit();
        // Waits for loading to finish, so a late response cannot write preferences again after
        // logout has cleared them.
        idleUntil(() -> prefs("teraSession").contains("uNotify")
                && ((RecyclerView) home.findViewById(R.id.home_list)).getAdapter().getItemCount() == 4);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's queued work before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Launcher.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Each file must be entirely empty, not just missing one key.
        assertTrue(prefs("teraSession").getAll().isEmpty());
        assertTrue(prefs("orgDetails").getAll().isEmpty());
        assertTrue(prefs("Star7OrgDetails").getAll().isEmpty());
    }
}
