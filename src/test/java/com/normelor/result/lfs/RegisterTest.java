/*
 * Drives the sign-up path Login → Register → Verification → Launcher → Dashboard, plus the form's
 * local checks. The account is created only on Verification's confirm, so a mobile number already
 * in use is caught there by the server, and the account count stays the same.
 */
package com.normelor.result.lfs;

import static com.normelor.result.lfs.LauncherTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.zalrovan.AppTestBase;
import com.zalrovan.appscode4.Dashboard;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.backend.Backend;

public class RegisterTest extends AppTestBase {

    /**
     * Username and email are fixed, so only name, mobile and password vary between calls; every
     * call clicks register.
     */
    private static void fill(Register reg, String name, String mobile, String password) {
        ((EditText) reg.findViewById(R.id.ed_name)).setText(name);
        ((EditText) reg.findViewById(R.id.ed_uname)).setText("ravi");
        ((EditText) reg.findViewById(R.id.ed_mobile)).setText(mobile);
        ((EditText) reg.findViewById(R.id.ed_email)).setText("ravi@mail.example");
        ((EditText) reg.findViewById(R.id.ed_pwd)).setText(password);
        reg.findViewById(R.id.reg_btn).performClick();
    }

    @Test
    public void registerFromLoginConfirmsTheAccountAndLandsOnDashboard() throws Exception {
        firebase();
        Login login = launch(Login.class);
        login.findViewById(R.id.tv_register).performClick();
        Register reg = (Register) next(login);

        fill(reg, "Ravi Kumar", "5550199999", "pw123456");
        // Taken at once without idling: Register opens Verification directly once its local checks
        // pass.
        Verification ver = (Verification) next(reg);
        assertEquals("Mobile : 5550199999", ((TextView) ver.findViewById(R.id.tv_mobile)).getText().toString());

        ver.findViewById(R.id.confirm_btn).performClick();
        idleUntil(() -> shadowOf(ver).peekNextStartedActivity() != null);
        // The account now exists on the Backend with the entered name and password, and its id
        // became the session's uId.
        Map<String, String> acc = Backend.state().find("account", "mobile", "5550199999");
        assertEquals("Ravi Kumar", acc.get("fullname"));
        assertEquals("pw123456", acc.get("password"));
        assertEquals(acc.get("id"), prefs("teraSession").getString("uId", ""));

        Launcher launcher = (Launcher) next(ver);
        idleUntil(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertTrue(next(launcher) instanceof Dashboard);
    }

    @Test
    public void formChecksStopAtTheFirstFaultAndATakenMobileShowsTheServersMessage() throws Exception {
        Register reg = launch(Register.class);
        // Each row breaks one check, in the order the checks run: blank name, blank mobile, a
        // 9-digit mobile, blank password. "pw" passes locally, as the later call that reaches
        // Verification shows.
        String[][] faults = {{"", "5550199999", "pw", "Name field is blank."},
                {"Ravi", "", "pw", "Mobile field is blank."},
                {"Ravi", "555019999", "pw", "Invalid mobile."},
                {"Ravi", "5550199999", "", "Password field is blank."}};
        for (String[] f : faults) {
            fill(reg, f[0], f[1], f[2]);
            // The toast is read without idling, so these checks run synchronously on the click.
            assertEquals(f[3], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(reg).getNextStartedActivity());
        }

        // Counted first, to prove the refused sign-up added no account.
        int accounts = Backend.state().list("account").size();
        fill(reg, "Ravi", MOBILE, "pw");
        Verification ver = (Verification) next(reg);
        ver.findViewById(R.id.confirm_btn).performClick();
        // Waits for this exact text, since an earlier toast is still the latest until the answer
        // arrives.
        idleUntil(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mobile number already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ver).getNextStartedActivity());
        assertEquals(accounts, Backend.state().list("account").size());

        // reg is still open, so its own login link can be tried last.
        reg.findViewById(R.id.tv_login).performClick();
        assertTrue(next(reg) instanceof Login);
    }
}
