/*
 * Opens ResultDetails through Launcher or directly and checks its list, menus, logout, and update
 * and maintenance prompts. It also checks how account flags from user_details change stored
 * preferences, and that refused requests are not repeated. The helpers read view text, unwrap
 * chooser intents, and reset everything before each account variant, so variants inside one test
 * do not leak into each other.
 */
package com.normelor.result.lfs;

import static com.normelor.result.lfs.LauncherTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zalrovan.AppTestBase;
import com.zalrovan.appscode1.ExitActivity;
import com.zalrovan.appscode11.AboutUs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import stub.backend.Backend;

public class ResultDetailsTest extends AppTestBase {

    /**
     * Works on any view tree: a row, a popup's content or the window's decor.
     */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The next Intent the activity sent (oldest unread first); for a chooser, the Intent it offers. */
    public static Intent sent(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so successive calls walk through what was
        // sent in order; with nothing left, i is null and i.getAction() throws.
        return Intent.ACTION_CHOOSER.equals(i.getAction()) ? i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    /** With the account's field set so, opens ResultDetails and waits until user_details is read. */
    private static void openAndReadUser(String field, String value) throws Exception {
        // Resets the Backend and both preference files because callers loop over several account
        // variants within one test.
        Backend.reset();
        prefs("teraSession").edit().clear().commit();
        prefs("Star7OrgDetails").edit().clear().commit();
        loggedIn();
        account().put(field, value);
        launch(ResultDetails.class);
        // Trashed or suspended accounts lose uId instead of gaining uBank, so either change shows
        // that user_details was handled.
        idleUntil(() -> prefs("teraSession").contains("uBank") || !prefs("teraSession").contains("uId"));
    }

    @Test
    public void resultsHomeListsResultsAndItsMenusWork() throws Exception {
        firebase();
        loggedIn();
        // login "0" in the version record makes Launcher open ResultDetails instead of Dashboard,
        // as LauncherTest checks.
        Backend.state().single("version").put("login", "0");
        Launcher launcher = launch(Launcher.class);
        idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        ResultDetails rd = (ResultDetails) next(launcher);

        RecyclerView list = rd.findViewById(R.id.home_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        // A RecyclerView creates view holders only after measure and layout; without these two
        // calls the holder lookups return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Sunrise", text(row, R.id.tv_game));
        assertEquals("128-16-150", text(row, R.id.tv_result));
        assertEquals("370-0*-***", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_result));
        assertEquals("Dear Asha Verma, Welcome to Zalrovan Games family.", text(rd.getWindow().getDecorView(), R.id.tvdetails));

        NavigationView nav = rd.findViewById(R.id.nav_view);
        // About comes from the drawer menu and share from the options menu; share goes through a
        // chooser that sent() unwraps.
        nav.getMenu().performIdentifierAction(R.id.abount, 0);
        assertEquals(AboutUs.class.getName(), sent(rd).getComponent().getClassName());
        shadowOf(rd).clickMenuItem(R.id.share);
        assertEquals("Zalrovan Games", sent(rd).getStringExtra(Intent.EXTRA_SUBJECT));
        nav.getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals("market://details?id=com.zalrovan", sent(rd).getDataString());

        // Logout asks first; confirming and idling lets the posted work start Launcher and clear
        // uId and login.
        shadowOf(rd).clickMenuItem(R.id.logout);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Launcher.class.getName(), sent(rd).getComponent().getClassName());
        assertEquals("", prefs("teraSession").getString("uId", ""));
        assertEquals("", prefs("Star7OrgDetails").getString("login", ""));
    }

    @Test
    public void newerVersionOffersTheUpdateAndMaintenanceShowsItsWindow() {
        firebase();
        Map<String, String> version = Backend.state().single("version");
        // A version of "2" from the version record is enough to bring up the update dialog here.
        version.put("version", "2");
        ResultDetails rd = launch(ResultDetails.class);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Available", shadowOf(update).getTitle().toString());
        assertEquals("A new version is available.", shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(version.get("app_url"), sent(rd).getDataString());

        // The same map is edited, so the second launch sees version "2" as well as the maintenance
        // fields.
        version.put("type", "2");
        version.put("m_start", "2030-01-10 22:00:00");
        version.put("m_end", "2030-01-11 06:30:00");
        version.put("m_content", "Server upgrade");
        ResultDetails down = launch(ResultDetails.class);
        idleUntil(() -> {
            // Advancing the clock 50 ms each round lets delayed posts run, which idle() alone
            // leaves waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // "2030-01-10 22:00:00" is shown as "January 10, 2030, 10:00 PM": full month name, 12-hour
        // clock with AM/PM.
        assertEquals("January 10, 2030, 10:00 PM", text(popup.getContentView(), R.id.m_s_date));
        assertEquals("January 11, 2030, 06:30 AM", text(popup.getContentView(), R.id.m_e_date));
        assertEquals("Server upgrade", text(popup.getContentView(), R.id.m_content));
        popup.dismiss();
        // Dismissing the window is enough to start ExitActivity.
        assertEquals(ExitActivity.class.getName(), sent(down).getComponent().getClassName());
    }

    @Test
    public void reviewAccountsAreSetResultsOnly() throws Exception {
        firebase();
        // betting "1" is the baseline: app_action stays unwritten.
        openAndReadUser("betting", "1");
        assertEquals("", prefs("Star7OrgDetails").getString("app_action", ""));

        // Any one of these values alone sets app_action "0", which LauncherTest shows routes to
        // ResultDetails; the first column doubles as the assertion message.
        String[][] flags = {{"betting", "0"}, {"mobile", "5550100001"}, {"username", "playstore"}};
        for (String[] f : flags) {
            openAndReadUser(f[0], f[1]);
            assertEquals(f[0], "0", prefs("Star7OrgDetails").getString("app_action", ""));
        }
    }

    @Test
    public void trashedOrSuspendedAccountsLoseTheirSession() throws Exception {
        firebase();
        // Each row gives the field, its value, and whether uId should stay: trash "NULL" keeps the
        // session, while a trash date or suspend "1" clears it.
        String[][] cases = {{"trash", "NULL", "kept"}, {"trash", "2030-01-01 10:00:00", ""}, {"suspend", "1", ""}};
        for (String[] c : cases) {
            openAndReadUser(c[0], c[1]);
            assertEquals(c[1], c[2].isEmpty() ? "" : account().get("id"), prefs("teraSession").getString("uId", ""));
        }
    }

    @Test
    public void refusedResultsAndUserRequestsAreNotSentAgain() {
        firebase();
        loggedIn();
        // Both paths answer 401 from now on, so what gets counted is the app's error handling.
        Backend.refuse("/api/game_name.php", "/api/customer.php?type=user_details");
        ResultDetails rd = launch(ResultDetails.class);
        assertEquals(1, askedAfterRefusal("/api/game_name.php"));
        // With no results the list is hidden rather than left empty.
        assertEquals(View.GONE, rd.findViewById(R.id.home_list).getVisibility());
        // user_details once, then once more as the status check its error starts
        assertEquals(2, askedAfterRefusal("/api/customer.php?type=user_details"));
    }
}
