/*
 * Tests the my-details screen against the stub backend. Reached from Profile, it shows the account
 * fields and the wallet balance, and it validates a password change before sending it. Two more
 * tests cover an empty balance reply and a refused password request.
 */
package com.zalrovan.appscode4;

import static com.zalrovan.appscode4.ProfileTest.text;
import static com.zalrovan.appscode4.ProfileTest.toast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode5.WalletTest;

import org.junit.Test;

import stub.backend.Backend;

/** My details (MProfile): the user, the wallet balance, password change. */
public class MProfileTest extends AppTestBase {

    @Test
    public void myDetailsShowsUserAndBalanceAndChangesThePassword() throws Exception {
        firebase();
        loggedIn();
        Profile p = launch(Profile.class);
        p.findViewById(R.id.cv_my_details).performClick();
        MProfile m = (MProfile) next(p);
        // Details and balance load asynchronously, so the test waits for the balance text to
        // appear before checking it and the user fields.
        idleUntil(() -> text(m, R.id.wal_avl_price).length() > 0);
        assertEquals("₹5,000", text(m, R.id.wal_avl_price));
        assertEquals("5,000", text(m, R.id.wallet_badge));
        assertEquals("Asha Verma", text(m, R.id.tv_fullname));
        assertEquals("asha", text(m, R.id.tv_username));
        assertEquals("5550123456", text(m, R.id.tv_mobile));
        assertEquals("asha@mail.example", text(m, R.id.tv_email));

        EditText pwd = m.findViewById(R.id.et_newpwd), cnf = m.findViewById(R.id.et_cnfpwd);
        // The checks run in order: empty new password, then empty confirmation, then mismatch.
        // Each check stops the request, so the stored password keeps the stub's original value.
        m.findViewById(R.id.btn_changepwd).performClick();
        assertEquals("Enter the new password", toast());
        pwd.setText("newpass7");
        m.findViewById(R.id.btn_changepwd).performClick();
        assertEquals("Confirm the new password", toast());
        cnf.setText("newpass8");
        m.findViewById(R.id.btn_changepwd).performClick();
        assertEquals("Passwords do not match", toast());
        assertEquals("secret12", account().get("password"));

        cnf.setText("newpass7");
        m.findViewById(R.id.btn_changepwd).performClick();
        // Only a matching pair is sent. The success toast appears after the backend has answered,
        // and by then the stored password must have changed.
        idleUntil(() -> toast().equals("Password changed successfully"));
        assertEquals("Password changed successfully", toast());
        assertEquals("newpass7", account().get("password"));
    }

    @Test
    public void anEmptyBalanceLeavesTheBalanceUnshown() throws Exception {
        WalletTest.emptyBalance();
        loggedIn();
        MProfile m = launch(MProfile.class);
        // An empty balance reply must be asked for only once, with no retry, and the balance field
        // must stay blank.
        assertEquals(1, askedAfterRefusal(WalletTest.BALANCE));
        assertEquals("", text(m, R.id.wal_avl_price));
    }

    @Test
    public void aRefusedPasswordChangeIsNotSentAgainAndTheButtonComesBack() {
        Backend.refuse("/api/customer.php?type=change_pass");
        loggedIn();
        MProfile m = launch(MProfile.class);
        ((EditText) m.findViewById(R.id.et_newpwd)).setText("newpass7");
        ((EditText) m.findViewById(R.id.et_cnfpwd)).setText("newpass7");
        View change = m.findViewById(R.id.btn_changepwd);
        change.performClick();
        // After the refusal the button must reappear and its progress bar must hide, with the
        // request counted only once.
        idleUntil(() -> change.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, m.findViewById(R.id.pbar_changepwd).getVisibility());
        assertEquals(1, Backend.hits("/api/customer.php?type=change_pass"));
    }
}
