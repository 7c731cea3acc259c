/*
 * Relays one UPI payment. The caller passes the payment Intent in EXTRA_PAY_INTENT; this screen
 * launches it, hands the result to the static UpiPayment2.mListener, and closes.
 */
package com.zalrovan.appscode8;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An invisible screen that starts the UPI app for a result and hands its answer to
 * UpiPayment2's listener: a response text gives TransactionDetails, none means cancelled.
 */
public class PayActivity2 extends Activity {
    static final String EXTRA_PAY_INTENT = "payIntent";
    private static final int PAY_REQUEST = 4402;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches only on first creation; after a recreate, the result of the earlier launch
        // still arrives here.
        if (savedInstanceState == null) {
            Intent payIntent = getIntent().getParcelableExtra(EXTRA_PAY_INTENT);
            startActivityForResult(payIntent, PAY_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAY_REQUEST) {
            String response = data != null ? data.getStringExtra("response") : null;
            PaymentStatusListener listener = UpiPayment2.mListener;
            if (listener != null) {
                // A blank or missing response, including a null data Intent, counts as cancelled
                // whatever the result code.
                if (response == null || response.trim().isEmpty()) {
                    listener.onTransactionCancelled();
                } else {
                    listener.onTransactionCompleted(new TransactionDetails(response));
                }
            }
            // Finishes even when no listener is set.
            finish();
        }
    }
}
