/*
 * Tests the payout details screen (Kyc), which is opened from Profile's cards and shows one layout
 * per payment type. Saving posts the details, then rereads the user into the "teraSession"
 * preferences; the tests wait on those preferences and compare them with the account's fields.
 * Other tests cover a trashed account being signed out, a refused reread not being retried, and
 * bank text without labels.
 */
package com.zalrovan.appscode5;

import static com.zalrovan.appscode4.ProfileTest.text;
import static com.zalrovan.appscode4.ProfileTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode1.ExitActivity;
import com.zalrovan.appscode4.Profile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

/** Payout details (Kyc), opened from Profile's cards. */
public class KycTest extends AppTestBase {

    /**
     * This is the labelled three-line form the app writes to bank_details and to the session's
     * uBank.
     */
    static final String BANK = "Account Holder : Asha Verma\nAccount Number : 120034005600\nIfsc Code : ZLRV0001234";

    /**
     * Clicks the Profile card and returns the Kyc activity that the click starts.
     */
    static Kyc openFromProfile(Profile p, int card) throws Exception {
        p.findViewById(card).performClick();
        return (Kyc) next(p);
    }

    static void set(Kyc k, int id, String value) {
        ((EditText) k.findViewById(id)).setText(value);
    }

    @Test
    public void eachTypeShowsItsStoredDetailsPostsThemAndRereadsTheSession() throws Exception {
        firebase();
        loggedIn();
        Profile p = launch(Profile.class);
        Kyc bank = openFromProfile(p, R.id.cv_bank);
        assertEquals("Bank Details", bank.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, bank.findViewById(R.id.ll_bnk).getVisibility());
        assertEquals(View.GONE, bank.findViewById(R.id.ll_paytm).getVisibility());
        // Before anything is saved, the status reads "Details Pending".
        assertEquals("Details Pending", text(bank, R.id.tv_status));
        set(bank, R.id.et_acc_holder, "Asha Verma");
        set(bank, R.id.et_acc_no, "120034005600");
        set(bank, R.id.et_ifsc, "ZLRV0001234");
        bank.findViewById(R.id.bttn_submit).performClick();
        SharedPreferences session = bank.getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // The session only changes after the post and the reread have both come back, so the test
        // waits on uBank rather than on the toast.
        idleUntil(() -> BANK.equals(session.getString("uBank", "")));
        assertEquals("Payment Method Added Successfully.", toast());
        assertEquals(BANK, account().get("bank_details"));
        assertEquals(BANK, session.getString("uBank", ""));

        Kyc paytm = openFromProfile(p, R.id.cv_paytm);
        assertEquals("Paytm Details", paytm.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, paytm.findViewById(R.id.ll_paytm).getVisibility());
        assertEquals(View.GONE, paytm.findViewById(R.id.ll_bnk).getVisibility());
        // Once bank details exist, the status reads "Details Added", and the other type's screen
        // is filled with the stored values, including the account number.
        assertEquals("Details Added", text(paytm, R.id.tv_status));
        assertEquals("120034005600", text(paytm, R.id.et_acc_no));
        set(paytm, R.id.ed_paytm, "5550123456");
        paytm.findViewById(R.id.bttn_submit).performClick();
        idleUntil(() -> "5550123456".equals(session.getString("uPaytm", "")));
        assertEquals("5550123456", account().get("paytm"));
        assertEquals(BANK, account().get("bank_details"));

        // Each entry holds the card, title, layout, input field, value, account key and session
        // key for one type.
        Object[][] others = {{R.id.cv_gpay, "Google Pay Details", R.id.ll_gpay, R.id.ed_google, "asha@okbank", "googlepay", "uGooglePe"},
                {R.id.cv_pnpe, "Phonepe Details", R.id.ll_ppe, R.id.ed_phonepe, "asha@ybl", "phonepe", "uPhonepe"}};
        for (Object[] o : others) {
            Kyc k = openFromProfile(p, (Integer) o[0]);
            assertEquals(o[1], k.getSupportActionBar().getTitle());
            assertEquals(View.VISIBLE, k.findViewById((Integer) o[2]).getVisibility());
            // Only the chosen type's layout shows, yet the stored Paytm number is still loaded
            // into its field.
            assertEquals(View.GONE, k.findViewById(R.id.ll_paytm).getVisibility());
            assertEquals("5550123456", text(k, R.id.ed_paytm));
            set(k, (Integer) o[3], (String) o[4]);
            k.findViewById(R.id.bttn_submit).performClick();
            // The wait uses each type's own session key, because each save rereads the session.
            idleUntil(() -> o[4].equals(session.getString((String) o[6], "")));
            assertEquals(o[4], account().get((String) o[5]));
        }
        // Saving the later types leaves the Paytm number and the bank details unchanged.
        assertEquals("5550123456", account().get("paytm"));
        assertEquals(BANK, account().get("bank_details"));
    }

    @Test
    public void trashedAccountIsSignedOutAndTheSessionStaysEmpty() throws Exception {
        firebase();
        loggedIn();
        orgDetails();
        Profile p = launch(Profile.class);
        Kyc k = openFromProfile(p, R.id.cv_paytm);
        // The account is marked trashed after the screen opens, so only the reread after saving
        // sees it.
        account().put("trash", "1");
        set(k, R.id.ed_paytm, "5550123456");
        k.findViewById(R.id.bttn_submit).performClick();
        SharedPreferences session = k.getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // Signing out clears both the session and orgDetails preferences and starts ExitActivity.
        idleUntil(() -> !session.contains("uId"));
        assertTrue(session.getAll().isEmpty());
        assertTrue(k.getSharedPreferences("orgDetails", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(ExitActivity.class.getName(), shadowOf(k).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedUserDetailsRequestAfterSavingIsNotSentAgain() throws Exception {
        firebase();
        loggedIn();
        Kyc bank = openFromProfile(launch(Profile.class), R.id.cv_bank);
        set(bank, R.id.et_acc_holder, "Asha Verma");
        set(bank, R.id.et_acc_no, "120034005600");
        set(bank, R.id.et_ifsc, "ZLRV0001234");
        // Only the reread is refused, and this happens after the fields are filled, so the save
        // itself still reaches the account.
        Backend.refuse("/api/customer.php?type=user_details");
        bank.findViewById(R.id.bttn_submit).performClick();
        assertEquals(1, askedAfterRefusal("/api/customer.php?type=user_details"));
        assertEquals(BANK, account().get("bank_details"));
    }

    @Test
    public void bankDetailsWithoutTheirLabelsOpenWithEmptyFields() throws Exception {
        loggedIn();
        // The bank details are written without the labels used in BANK, so the screen finds no
        // holder or IFSC to show.
        WMoneyTest.payout("", "Asha Verma, 120034005600, ZLRV0001234");
        Kyc k = launch(Kyc.class, new Intent(RuntimeEnvironment.getApplication(), Kyc.class).putExtra("type", "bank"));
        assertEquals("", text(k, R.id.et_acc_holder));
        assertEquals("", text(k, R.id.et_ifsc));
    }
}
