/*
 * Starts Launcher under different session and preference states and checks which screen it opens
 * and what it writes to Star7OrgDetails. route() runs one launch to its end and returns the opened
 * class name, so one test can try several states.
 */
package com.normelor.result.lfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalrovan.AppTestBase;
import com.zalrovan.appscode4.Dashboard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

public class LauncherTest extends AppTestBase {

    /**
     * Reads the app's own preference files; the other test classes use it through a static import.
     */
    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Launches Launcher and waits for the screen it opens once version.php has answered. */
    static String route() {
        Launcher launcher = launch(Launcher.class);
        // The target screen starts only after the server answers, so the main looper must run
        // until an intent appears.
        idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startWithoutSessionLandsOnLogin() throws Exception {
        Launcher launcher = launch(Launcher.class);
        idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Activity login = next(launcher);
        assertTrue(login instanceof Login);
        // Without a session, Launcher writes login "1" as well as opening Login.
        assertEquals("1", prefs("Star7OrgDetails").getString("login", ""));
    }

    @Test
    public void sessionOpensDashboardAndEitherResultsFlagOpensResultDetails() {
        loggedIn();
        assertEquals(Dashboard.class.getName(), route());

        prefs("Star7OrgDetails").edit().putString("app_action", "0").commit();
        assertEquals(ResultDetails.class.getName(), route());

        // Clearing both files drops the session and app_action, so the last route depends only on
        // the version record's login "0".
        prefs("Star7OrgDetails").edit().clear().commit();
        prefs("teraSession").edit().clear().commit();
        Backend.state().single("version").put("login", "0");
        assertEquals(ResultDetails.class.getName(), route());
        assertEquals("0", prefs("Star7OrgDetails").getString("login", ""));
    }
}
