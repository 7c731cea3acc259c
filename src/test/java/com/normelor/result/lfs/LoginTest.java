/*
 * Drives Login through its form. A correct password must write the session and route through
 * Launcher to Dashboard; a wrong one must only show the server's message.
 */
package com.normelor.result.lfs;

import static com.normelor.result.lfs.LauncherTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zalrovan.AppTestBase;
import com.zalrovan.appscode4.Dashboard;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Fills both fields before clicking; the answer arrives later on the main looper, so callers
     * wait with idleUntil.
     */
    private static void logIn(Login login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.ed_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.ed_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void logInWritesTheSessionAndLandsOnDashboard() throws Exception {
        firebase();
        Launcher launcher = launch(Launcher.class);
        idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Login login = (Login) next(launcher);

        // secret12 is the seeded account's password.
        logIn(login, MOBILE, "secret12");
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(account().get("id"), prefs("teraSession").getString("uId", ""));
        assertEquals("Asha Verma", prefs("teraSession").getString("uFullName", ""));

        // After login the app opens Launcher again rather than Dashboard, and that second launch
        // does the routing.
        Launcher again = (Launcher) next(login);
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertTrue(next(again) instanceof Dashboard);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        Login login = launch(Login.class);
        logIn(login, MOBILE, "wrong");
        // Waits for the toast because the refusal comes back asynchronously.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        // Nothing started, no finishing and no uId together show that the failed attempt left no
        // trace.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("", prefs("teraSession").getString("uId", ""));
    }
}
