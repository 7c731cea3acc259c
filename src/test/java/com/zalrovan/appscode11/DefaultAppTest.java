/*
 * With app_action set to 0 in the organisation data, Dashboard hands over to DefaultApp.
 * DefaultApp lists market results, greets the user, and offers share, about, rate and logout
 * through its drawer and options menu. Logout goes through a confirm dialog and leaves the session
 * and organisation keys checked here empty. A second test refuses the results request and checks
 * that DefaultApp asks only once and hides its list.
 */
package com.zalrovan.appscode11;

import static com.normelor.result.lfs.LauncherTest.prefs;
import static com.normelor.result.lfs.ResultDetailsTest.sent;
import static com.normelor.result.lfs.ResultDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode1.ExitActivity;
import com.zalrovan.appscode4.Dashboard;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Backend;

public class DefaultAppTest extends AppTestBase {

    @Test
    public void resultsOnlyOrganisationTurnsDashboardIntoDefaultApp() throws Exception {
        firebase();
        loggedIn();
        Backend.state().org().put("app_action", "0");
        Dashboard dashboard = launch(Dashboard.class);
        idleUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        DefaultApp app = (DefaultApp) next(dashboard);

        RecyclerView list = app.findViewById(R.id.home_list);
        // findViewHolderForAdapterPosition returns only holders that have been laid out, so the
        // list is measured and laid out once all four rows have arrived.
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Midday", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_game));
        assertEquals("128-16-150", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_result));
        assertEquals("Dear Asha Verma, Welcome to Zalrovan Games family.", text(app.getWindow().getDecorView(), R.id.tvdetails));

        NavigationView nav = app.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.share, 0);
        assertEquals("Zalrovan Games", sent(app).getStringExtra(Intent.EXTRA_SUBJECT));
        // About and rate are reached here through the options menu rather than the drawer.
        shadowOf(app).clickMenuItem(R.id.abount);
        assertEquals(AboutUs.class.getName(), sent(app).getComponent().getClassName());
        shadowOf(app).clickMenuItem(R.id.rate);
        assertEquals("market://details?id=com.zalrovan", sent(app).getDataString());

        nav.getMenu().performIdentifierAction(R.id.logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's work run before the started intent and
        // the preferences are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ExitActivity.class.getName(), sent(app).getComponent().getClassName());
        // Empty string is also the default, so these pass whether the keys were removed or
        // blanked.
        assertEquals("", prefs("teraSession").getString("uId", ""));
        assertEquals("", prefs("orgDetails").getString("app_action", ""));
    }

    @Test
    public void aRefusedResultsRequestIsNotSentAgain() {
        firebase();
        loggedIn();
        Backend.refuse("/api/game_name.php");
        DefaultApp app = launch(DefaultApp.class);
        // Expects one request for the refused path, so a failure does not trigger a retry.
        assertEquals(1, askedAfterRefusal("/api/game_name.php"));
        // With no results loaded the list stays GONE.
        assertEquals(android.view.View.GONE, app.findViewById(R.id.home_list).getVisibility());
    }
}
