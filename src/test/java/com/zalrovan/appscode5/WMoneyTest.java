/*
 * Checks the withdraw screen: payout details put in the session first decide which method buttons
 * show. The amount is checked against the loaded balance and a minimum, and an accepted request
 * becomes a pending ledger debit and opens the withdraw history. The ledger holds one row at the
 * start, so a new withdrawal sits at index 1, and a rejected or refused attempt leaves the size at
 * 1. payout must run before the screen opens.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode4.Profile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.backend.Backend;

/** Withdraw: a stored payout method, the amount checks, a pending debit shown in the withdraw history. */
public class WMoneyTest extends AppTestBase {
    /**
     * Each field is a labelled line. The comma-only form in a later test hides the bank button.
     */
    static final String BANK = "Account Holder : Asha Verma\nAccount Number : 1234567890\nIfsc Code : ABCD0001234";

    /** The payout details as Kyc keeps them in the session after user_details: paytm and bank only. */
    static void payout(String paytm, String bank) {
        // commit writes at once, not in the background, so the values are there when the screen
        // opens. phonepe and googlepay are always blank here, so those buttons stay hidden.
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit()
                .putString("uPaytm", paytm).putString("uPhonepe", "").putString("uGooglePe", "")
                .putString("uBank", bank).commit();
    }

    static WMoney openWMoney() throws Exception {
        loggedIn();
        orgDetails();
        Wallet wallet = launch(Wallet.class);
        wallet.findViewById(R.id.cv_wid_funds).performClick();
        WMoney screen = (WMoney) next(wallet);
        TextView balance = screen.findViewById(R.id.wal_avl_price);
        // Waiting for the balance text makes the later amount checks run against the loaded 5000.
        idleUntil(() -> balance.getText().length() > 0);
        return screen;
    }

    private static String send(WMoney screen, String amount) {
        ((EditText) screen.findViewById(R.id.ed_amt)).setText(amount);
        screen.findViewById(R.id.btn_send_money).performClick();
        // This is the latest toast of the whole test, so if the click shows none, the text comes
        // from an earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withdrawToBankIsAPendingDebitShownInWithdrawHistory() throws Exception {
        payout("5550123456", BANK);
        WMoney screen = openWMoney();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rb_paytm).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rb_phonepe).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rb_googlepay).getVisibility());
        // Bank is picked although paytm also shows, so the request carries the bank details.
        screen.findViewById(R.id.rb_bank).performClick();
        send(screen, "1500");
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        WHistory history = (WHistory) next(screen);
        assertEquals("request", history.getIntent().getStringExtra("type"));

        Map<String, String> row = Backend.state().list("ledger").get(1);
        assertEquals("dr", row.get("t_type"));
        assertEquals("pending", row.get("status"));
        assertEquals("bank_details", row.get("req_mthd"));
        assertEquals(BANK, row.get("req_number"));
        // The amount comes off the balance while the request is still pending: 5000 - 1500 = 3500.
        assertEquals(3500, Backend.state().balance(account().get("id")), 0);

        RecyclerView list = history.findViewById(R.id.t_rec_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Withdraw History", history.getSupportActionBar().getTitle());
        // The history shows the balance as a plain number, 3500.0, not formatted like the wallet's
        // "₹5,000".
        assertEquals("3500.0", ((TextView) history.findViewById(R.id.wal_avl_price)).getText().toString());
        assertEquals("Money Withdraw From Wallet", WHistoryTest.row(list, 0, R.id.tv_title));
        assertEquals("- ₹1500", WHistoryTest.row(list, 0, R.id.tv_amount));
        assertEquals("PENDING", WHistoryTest.row(list, 0, R.id.tv_status));

        // back from the withdraw history leads to the wallet
        history.onBackPressed();
        Intent back = shadowOf(history).getNextStartedActivity();
        assertEquals(Wallet.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void amountAndMethodAreCheckedAndNoMethodLeadsToProfile() throws Exception {
        payout("5550123456", "");
        WMoney screen = openWMoney();
        assertEquals(View.GONE, screen.findViewById(R.id.rb_bank).getVisibility());
        // With no method picked, the method check fails first, even for a valid amount.
        assertEquals("Select Payment Method", send(screen, "1500"));
        screen.findViewById(R.id.rb_paytm).performClick();
        assertEquals("Enter Fund to withdraw", send(screen, ""));
        // Next come the empty check, then above the balance (5001 > 5000), then below the minimum
        // (999 < 1000.0); 1500 passes all of them.
        assertEquals("Low Fund in wallet!", send(screen, "5001"));
        assertEquals("Withdrawal fund should be greater than 1000.0", send(screen, "999"));
        assertEquals(1, Backend.state().list("ledger").size());

        // With neither paytm nor bank, just opening the screen shows a toast and starts Profile.
        payout("", "");
        WMoney none = openWMoney();
        assertEquals("Add Your Payment Method", ShadowToast.getTextOfLatestToast());
        assertEquals(Profile.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unlabelledBankDetailsAndAnEmptyBalanceLeaveTheScreenUsable() throws Exception {
        // Bank details without labels come with an empty balance reply, and the screen is launched
        // straight, not through openWMoney and its wait on the balance text.
        payout("5550123456", "Asha Verma, 1234567890, ABCD0001234");
        WalletTest.emptyBalance();
        loggedIn();
        WMoney screen = launch(WMoney.class);
        assertEquals(1, askedAfterRefusal(WalletTest.BALANCE));
        assertEquals(View.GONE, screen.findViewById(R.id.rb_bank).getVisibility());
        screen.findViewById(R.id.rb_paytm).performClick();
        // 1500 passes with a 5000 balance, yet an empty balance reply makes it too low.
        assertEquals("Low Fund in wallet!", send(screen, "1500"));
    }

    @Test
    public void aRefusedWithdrawalIsSentOnceAndStoresNothing() throws Exception {
        payout("5550123456", "");
        WMoney screen = openWMoney();
        screen.findViewById(R.id.rb_paytm).performClick();
        // From here the withdraw path answers 401 and stores nothing.
        Backend.refuse("/api/withdraw_request.php");
        send(screen, "1500");
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // One hit shows the refused request was not retried, and the ledger still holds only its
        // first row.
        assertEquals(1, Backend.hits("/api/withdraw_request.php"));
        assertEquals(1, Backend.state().list("ledger").size());
    }
}
