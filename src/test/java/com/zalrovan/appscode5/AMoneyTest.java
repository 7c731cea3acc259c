/*
 * Covers adding wallet points by UPI. AMoney shows payment cards according to organisation details
 * and checks the amount, and each payment attempt adds a ledger row before a pay screen starts the
 * UPI app's intent. The test answers that intent with a response string, and the flow marks the
 * ledger row success or failed, credits the balance only on success and then opens PSuccess. UPI
 * apps exist only when a test registers one with the package manager; with none installed, a toast
 * replaces the payment and no screen starts.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode8.PayActivity2;
import com.zalrovan.appscode9.PayActivity1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.backend.Backend;

/** Add points by UPI: add_wallet, the UPI app's answer, wallet_status, PSuccess. */
public class AMoneyTest extends AppTestBase {

    /** A UPI app on the device: an activity of that package that views upi: links. */
    static void installUpiApp(String pkg) {
        // Adds an activity that handles VIEW intents with the DEFAULT category and the upi scheme,
        // so resolving a upi: link finds this app. Without it, the screen reports that no UPI app
        // is installed.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName pay = new ComponentName(pkg, pkg + ".Pay");
        pm.addActivityIfNotPresent(pay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        pm.addIntentFilterForActivity(pay, filter);
    }

    static AMoney openAMoney() throws Exception {
        loggedIn();
        orgDetails();
        Wallet wallet = launch(Wallet.class);
        wallet.findViewById(R.id.cv_add_funds).performClick();
        return (AMoney) next(wallet);
    }

    static void pay(AMoney screen, int card, String amount) {
        // The card is chosen before the amount is typed and add is tapped, so the send uses that
        // card's method.
        screen.findViewById(card).performClick();
        ((EditText) screen.findViewById(R.id.ed_amt)).setText(amount);
        screen.findViewById(R.id.btn_add_money).performClick();
    }

    /** The UPI app answers the payment intent the pay screen started. */
    static Intent answer(Activity payScreen, String status) {
        // Answers the intent the pay screen started with RESULT_OK and a response extra of
        // key=value pairs joined by &, with the given status filled in.
        Intent upi = shadowOf(payScreen).getNextStartedActivityForResult().intent;
        shadowOf(payScreen).receiveResult(upi, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=UPI77&responseCode=00&Status=" + status + "&txnRef=77"));
        return upi;
    }

    static List<Map<String, String>> ledger() {
        return Backend.state().list("ledger");
    }

    static double balance() {
        return Backend.state().balance(account().get("id"));
    }

    @Test
    public void upiSuccessCreditsTheWalletAndOpensPSuccess() throws Exception {
        installUpiApp("com.google.android.apps.nbu.paisa.user");
        AMoney screen = openAMoney();
        pay(screen, R.id.cv_gpay, "600");
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity payScreen = next(screen);
        assertTrue(payScreen instanceof PayActivity2);
        // The newest ledger row starts as "failure", and the balance stays at 5000 until the UPI
        // app answers.
        Map<String, String> row = ledger().get(ledger().size() - 1);
        assertEquals("failure", row.get("status"));
        assertEquals(5000, balance(), 0);

        Uri upi = answer(payScreen, "SUCCESS").getData();
        assertEquals("zalrovan@okaxis", upi.getQueryParameter("pa"));
        // The link carries amount 600 as "600.0". Its tr value is the ledger trans_id with every
        // non-digit removed, so "TX-0042" would become "0042".
        assertEquals("600.0", upi.getQueryParameter("am"));
        assertEquals(row.get("trans_id").replaceAll("[^0-9]", ""), upi.getQueryParameter("tr"));
        idleUntil(() -> "Payment Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PSuccess.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // On success the row records gpay and the app's response, and 600 is credited: 5000
        // becomes 5600.
        assertEquals("success", row.get("status"));
        assertEquals("gpay", row.get("t_method"));
        assertTrue(row.get("t_response").contains("UPI77"));
        assertEquals(5600, balance(), 0);
    }

    @Test
    public void upiFailureLeavesTheBalanceAndNoUpiAppIsTold() throws Exception {
        AMoney screen = openAMoney();
        pay(screen, R.id.cv_other, "700");
        // The ledger starts with one row. Waiting for two shows that the attempt recorded a row
        // even though no UPI app was found.
        idleUntil(() -> ledger().size() == 2 && ShadowToast.shownToastCount() > 0);
        assertEquals("No UPI app found, please install one to continue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        installUpiApp("in.bank.upi");
        // After an app is installed, the same tap reaches PayActivity1. The third ledger row,
        // index 2, belongs to this attempt.
        screen.findViewById(R.id.btn_add_money).performClick();
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Activity payScreen = next(screen);
        assertTrue(payScreen instanceof PayActivity1);
        answer(payScreen, "FAILURE");
        Map<String, String> row = ledger().get(2);
        // Waits until the failure answer has been written to that row as "failed". The balance
        // must stay at 5000.
        idleUntil(() -> row.get("status").equals("failed"));
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("upi", row.get("t_method"));
        assertEquals(5000, balance(), 0);

        // the next payment starts afresh: add_wallet carries no earlier payment's answer
        screen.findViewById(R.id.btn_add_money).performClick();
        idleUntil(() -> ledger().size() == 4);
        assertEquals("", ledger().get(3).get("t_response"));
    }

    @Test
    public void cardsFollowOrgDetailsAndTheAmountIsChecked() throws Exception {
        // An empty paytm value in organisation details makes its card GONE while the gpay card
        // stays visible.
        Backend.state().org().put("paytm", "");
        AMoney screen = openAMoney();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cv_gpay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cv_paytm).getVisibility());

        // An empty amount and 499 are both rejected by toast before any dialog opens. The ledger
        // keeps only its starting row.
        pay(screen, R.id.cv_other, "");
        assertEquals("Enter Point to add", ShadowToast.getTextOfLatestToast());
        pay(screen, R.id.cv_other, "499");
        assertEquals("Add Fund point should be greater than 500.0", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, ledger().size());
    }

    @Test
    public void anEmptyBalanceLeavesTheScreenUsable() throws Exception {
        loggedIn();
        orgDetails();
        // With the balance request refused, the screen must ask for it only once and still
        // validate amounts.
        WalletTest.emptyBalance();
        AMoney screen = launch(AMoney.class);
        assertEquals(1, askedAfterRefusal(WalletTest.BALANCE));
        pay(screen, R.id.cv_other, "499");
        assertEquals("Add Fund point should be greater than 500.0", ShadowToast.getTextOfLatestToast());
    }
}
