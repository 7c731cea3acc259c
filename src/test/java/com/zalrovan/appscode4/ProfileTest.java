/*
 * Tests the profile screen against the stub backend and the Firebase messaging library. The tests
 * cover the drawer route, the user fields, the drawn initials avatar, the cards that start other
 * screens, the game flags that hide history cards, password change, the notification switch and
 * the MPIN dialog. Static helpers read view text and the latest toast, write the notify choice to
 * both the account and the session preferences, and count queued topic operations by reflection.
 * Another helper taps the switch with raw touch events; text and toast are also used by other test
 * classes.
 */
package com.zalrovan.appscode4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.normelor.result.lfs.Launcher;
import com.normelor.result.lfs.Login;
import com.suke.widget.SwitchButton;
import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode1.AppUrl;
import com.zalrovan.appscode5.GameHistory1;
import com.zalrovan.appscode5.GameHistory2;
import com.zalrovan.appscode5.GameHistory3;
import com.zalrovan.appscode5.GameHistory4;
import com.zalrovan.appscode5.Kyc;
import com.zalrovan.appscode5.WalletTest;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collection;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** Profile: the user and balance, its cards, password change, notifications switch, MPIN. */
public class ProfileTest extends AppTestBase {

    /**
     * Reads a TextView's text by view id; the cast throws if the view is of another type.
     */
    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns a missing toast into the string "null", so equals comparisons on the
     * result never throw.
     */
    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** uNotify as Dashboard writes it from user_details notify_me. */
    static void uNotify(String notifyMe) {
        // Writing both the backend account and the "teraSession" preference keeps server and
        // screen in agreement. commit writes synchronously, so a screen launched right afterwards
        // reads the new value.
        account().put("notify_me", notifyMe);
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit()
                .putString("uNotify", notifyMe).commit();
    }

    /**
     * How many unsubscribe ("U!") or subscribe ("S!") operations on topic AppUrl.NKey the messaging
     * library holds in its in-memory queue, kept for the whole JVM; without Play services none
     * leaves it. (Its copy in the preferences is written late, behind the library's blocked sync
     * thread.)
     */
    @SuppressWarnings("unchecked")
    static long ops(String kind) {
        // Walks a fixed chain of private fields from the messaging instance down to the queue. Any
        // value on the way that is a Task is first waited on and replaced by its result.
        try {
            Object o = FirebaseMessaging.getInstance();
            for (String f : new String[]{"topicsSubscriberTask", "store", "topicOperationsQueue", "internalQueue"}) {
                if (o instanceof Task) {
                    // Polls in 10 ms steps with no timeout, so a task that never completes makes
                    // the test hang.
                    while (!((Task<?>) o).isComplete()) {
                        Thread.sleep(10);
                    }
                    o = ((Task<?>) o).getResult();
                }
                Field field = o.getClass().getDeclaredField(f);
                field.setAccessible(true);
                o = field.get(o);
            }
            // Holds the queue's monitor while streaming it, so entries added by the library's
            // threads cannot change it mid-count.
            synchronized (o) {
                // Each entry is the kind prefix joined to the topic name, for example "U!"
                // followed by AppUrl.NKey; only exact matches are counted.
                return ((Collection<String>) o).stream().filter((kind + AppUrl.NKey)::equals).count();
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            // A missing field or an interrupt becomes a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** A finger's tap on the switch (it toggles on touch, not on click). */
    static void tap(View v) {
        // Down and up share one down time, 50 ms apart, at point (5, 5) inside the view, which
        // makes a short press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Common setup for tests that need the profile with organisation flags already loaded.
     */
    static Profile open() {
        firebase();
        loggedIn();
        orgDetails();
        return launch(Profile.class);
    }

    @Test
    public void drawerOpensProfileWithUserAvatarBalanceAndCardsToTheirScreens() throws Exception {
        firebase();
        loggedIn();
        orgDetails();
        Dashboard home = launch(Dashboard.class);
        // Waits until Dashboard has stored uNotify, so the switch on the profile opened next
        // reflects the saved choice.
        idleUntil(() -> home.getSharedPreferences("teraSession", Context.MODE_PRIVATE).contains("uNotify"));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        Profile p = (Profile) next(home);
        idleUntil(() -> text(p, R.id.wal_avl_price).length() > 0);
        assertEquals("₹5,000", text(p, R.id.wal_avl_price));
        assertEquals("Asha Verma", text(p, R.id.tv_fullname));
        assertEquals("asha", text(p, R.id.tv_username));
        assertEquals("5550123456", text(p, R.id.tv_mobile));
        assertEquals("asha@mail.example", text(p, R.id.tv_email));
        assertTrue(((SwitchButton) p.findViewById(R.id.notf_status)).isChecked());
        // A one-slot array lets the anonymous Canvas record the text it is asked to draw.
        String[] drawn = {null};
        ((ImageView) p.findViewById(R.id.user_iv_img)).getDrawable().draw(new Canvas() {
            @Override
            public void drawOval(float l, float t, float r, float b, Paint paint) {
            }

            @Override
            public void drawText(String s, float x, float y, Paint paint) {
                drawn[0] = s;
            }
        });
        assertEquals("AV", drawn[0]);

        // Each row holds the card id, the expected screen class, an extra key and its expected
        // value. A null key means only the class is checked.
        Object[][] cards = {{R.id.cv_my_details, MProfile.class, null, null},
                {R.id.cv_bid_history1, GameHistory1.class, "gameTitle", "Standard Bid History"},
                {R.id.cv_bid_history2, GameHistory2.class, "gameMarketKey", "1"},
                {R.id.cv_bid_history3, GameHistory4.class, "gameTitle", "GaliDesawar Bid History"},
                {R.id.cv_bid_history4, GameHistory3.class, "gameTitle", "Roulette Bid History"},
                {R.id.cv_bank, Kyc.class, "type", "bank"}, {R.id.cv_paytm, Kyc.class, "type", "paytm"},
                {R.id.cv_gpay, Kyc.class, "type", "gpay"}, {R.id.cv_pnpe, Kyc.class, "type", "pnpe"}};
        for (Object[] c : cards) {
            View card = p.findViewById((Integer) c[0]);
            assertEquals(View.VISIBLE, card.getVisibility());
            card.performClick();
            // Each click is checked against the activity it started next.
            Intent in = shadowOf(p).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), in.getComponent().getClassName());
            if (c[2] != null) {
                // Cards that send an extra must also name the screen that opened them through the
                // "from" extra.
                assertEquals(c[3], in.getStringExtra((String) c[2]));
                assertEquals(Profile.class.getName(), in.getStringExtra("from"));
            }
        }
    }

    @Test
    public void bidHistoryCardsFollowTheGameFlags() {
        // With "strgame" and "rougame" set to "0" in the organisation details, the second and
        // fourth history cards must be gone while the first and third stay visible.
        Backend.state().org().put("strgame", "0");
        Backend.state().org().put("rougame", "0");
        Profile p = open();
        assertEquals(View.VISIBLE, p.findViewById(R.id.cv_bid_history1).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.cv_bid_history2).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.cv_bid_history3).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.cv_bid_history4).getVisibility());
    }

    @Test
    public void passwordChecksStopEmptyAndMismatchedFields() {
        Profile p = open();
        p.findViewById(R.id.cv_password).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_pwd_details).getVisibility());
        EditText pwd = p.findViewById(R.id.et_newpwd), cnf = p.findViewById(R.id.et_cnfpwd);
        View change = p.findViewById(R.id.btn_changepwd);
        // The checks run in order: empty new password, empty confirmation, mismatch. After each
        // one the button stays visible and the stored password is unchanged.
        change.performClick();
        assertEquals("Enter the new password", toast());
        pwd.setText("newpass1");
        change.performClick();
        assertEquals("Confirm the new password", toast());
        cnf.setText("newpass2");
        change.performClick();
        assertEquals("Passwords do not match", toast());
        assertEquals(View.VISIBLE, change.getVisibility());
        assertEquals("secret12", account().get("password"));
    }

    @Test
    public void changedPasswordIsStoredAndLogsIn() {
        Profile p = open();
        p.findViewById(R.id.cv_password).performClick();
        ((EditText) p.findViewById(R.id.et_newpwd)).setText("newpass1");
        ((EditText) p.findViewById(R.id.et_cnfpwd)).setText("newpass1");
        p.findViewById(R.id.btn_changepwd).performClick();
        idleUntil(() -> toast().equals("Password changed successfully"));
        assertEquals("Password changed successfully", toast());
        assertEquals("newpass1", account().get("password"));
        assertEquals(View.VISIBLE, p.findViewById(R.id.btn_changepwd).getVisibility());

        // The old password must now be refused, and the new one must log in and hand off to
        // Launcher, which shows the change reached the backend account.
        Login login = launch(Login.class);
        ((EditText) login.findViewById(com.normelor.result.lfs.R.id.ed_mobile)).setText(MOBILE);
        ((EditText) login.findViewById(com.normelor.result.lfs.R.id.ed_pwd)).setText("secret12");
        login.findViewById(com.normelor.result.lfs.R.id.login_btn).performClick();
        idleUntil(() -> toast().equals("Invalid mobile number or password"));
        assertEquals("Invalid mobile number or password", toast());
        ((EditText) login.findViewById(com.normelor.result.lfs.R.id.ed_pwd)).setText("newpass1");
        login.findViewById(com.normelor.result.lfs.R.id.login_btn).performClick();
        idleUntil(login::isFinishing);
        assertEquals(Launcher.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notifySwitchStoresTheChoiceAndLeavesOrJoinsTheTopic() {
        firebase();
        loggedIn();
        uNotify("1");
        Profile p = launch(Profile.class);
        SwitchButton sw = p.findViewById(R.id.notf_status);
        assertTrue(sw.isChecked());
        // Baselines are taken before tapping because the queue lives for the whole JVM and earlier
        // tests may already have added entries.
        long left = ops("U!"), joined = ops("S!");

        tap(sw);
        // Turning the switch off must store "0" and queue exactly one more unsubscribe.
        idleUntil(() -> "0".equals(account().get("notify_me")) && ops("U!") > left);
        assertFalse(sw.isChecked());
        assertEquals("0", account().get("notify_me"));
        assertEquals(left + 1, ops("U!"));

        tap(sw);
        idleUntil(() -> "1".equals(account().get("notify_me")) && ops("S!") > joined);
        assertTrue(sw.isChecked());
        assertEquals("1", account().get("notify_me"));
        // Turning the switch back on must leave the unsubscribe count unchanged; subscribes are
        // only checked to have risen.
        assertEquals(left + 1, ops("U!"));
        assertTrue(ops("S!") > joined);
    }

    @Test
    public void switchOpensOffAndLeavesTheTopicWhenNotifyIsOff() {
        firebase();
        loggedIn();
        uNotify("0");
        // The baseline is taken before launch, because opening the screen with notify off is
        // itself expected to queue one unsubscribe.
        long left = ops("U!");
        Profile p = launch(Profile.class);
        assertFalse(((SwitchButton) p.findViewById(R.id.notf_status)).isChecked());
        idleUntil(() -> ops("U!") > left);
        assertEquals(left + 1, ops("U!"));
    }

    @Test
    public void mpinCardOpensTheDialogRefusesShortPinsAndStoresTheMpin() {
        Profile p = open();
        // Sets a fixed device id before the dialog opens; the stored mpin_id must come out
        // non-empty.
        Settings.Secure.putString(p.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        p.findViewById(R.id.cv_mpin).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        assertEquals("Zalrovan Games : MPIN Generate", ((TextView) pin.findViewById(R.id.subs_title)).getText().toString());
        EditText entry = pin.findViewById(R.id.mpin_view);
        // A two-digit PIN is refused with a toast and the dialog stays open. A four-digit PIN
        // closes the dialog and is stored once the backend replies.
        entry.setText("12");
        pin.findViewById(R.id.subs_submit).performClick();
        assertEquals("Invalid MPIN", toast());
        assertTrue(pin.isShowing());

        entry.setText("4321");
        pin.findViewById(R.id.subs_submit).performClick();
        assertFalse(pin.isShowing());
        idleUntil(() -> toast().equals("MPIN generated successfully"));
        assertEquals("MPIN generated successfully", toast());
        assertEquals("4321", account().get("mpin"));
        assertFalse(account().get("mpin_id").isEmpty());
    }

    @Test
    public void anEmptyBalanceLeavesTheBalanceUnshown() throws Exception {
        WalletTest.emptyBalance();
        Profile p = open();
        // An empty balance reply must be requested only once, and the balance text must stay
        // blank.
        assertEquals(1, askedAfterRefusal(WalletTest.BALANCE));
        assertEquals("", text(p, R.id.wal_avl_price));
    }

    @Test
    public void refusedPasswordAndMpinRequestsAreNotSentAgainAndTheScreenComesBack() {
        // Both endpoints are refused, so each request must be counted once. The password button
        // and its progress bar must return to their idle state, and the MPIN wait dialog must
        // close.
        Backend.refuse("/api/customer.php?type=change_pass", "/api/mpin.php");
        Profile p = open();
        p.findViewById(R.id.cv_password).performClick();
        ((EditText) p.findViewById(R.id.et_newpwd)).setText("newpass1");
        ((EditText) p.findViewById(R.id.et_cnfpwd)).setText("newpass1");
        View change = p.findViewById(R.id.btn_changepwd);
        change.performClick();
        idleUntil(() -> change.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, p.findViewById(R.id.pbar_changepwd).getVisibility());
        assertEquals(1, Backend.hits("/api/customer.php?type=change_pass"));

        Settings.Secure.putString(p.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        p.findViewById(R.id.cv_mpin).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.mpin_view)).setText("4321");
        pin.findViewById(R.id.subs_submit).performClick();
        // The latest dialog after submit is the wait dialog, not the PIN dialog, and the test
        // holds on to it to see it dismissed.
        Dialog wait = ShadowDialog.getLatestDialog();
        idleUntil(() -> !wait.isShowing());
        assertFalse(wait.isShowing());
        assertEquals(1, Backend.hits("/api/mpin.php"));
    }
}
