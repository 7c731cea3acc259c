/*
 * Runs two steps on one short-lived screen. onCreate sends the wrapped pay intent through a
 * chooser, and onActivityResult reads the "response" extra, picks the outcome and finishes. The
 * screen holds no listener itself; whichever one Singleton1 holds when the result arrives is the
 * one told.
 */
package com.zalrovan.appscode9;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An invisible screen that offers the UPI apps in a chooser, starts the payment for a result and
 * hands the answer to the listener in Singleton1: completed with the details, then success,
 * failed or submitted as the answer's Status says; no answer means cancelled.
 */
public class PayActivity1 extends Activity {
    static final String EXTRA_PAY_INTENT = "payIntent";
    /**
     * Marks this screen's own request, so results with other codes are ignored and do not finish
     * it.
     */
    private static final int PAY_REQUEST = 4401;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True only on first creation; a recreated screen waits for the pending result instead of
        // opening a second chooser.
        if (savedInstanceState == null) {
            Intent payIntent = getIntent().getParcelableExtra(EXTRA_PAY_INTENT);
            startActivityForResult(Intent.createChooser(payIntent, "Pay with"), PAY_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAY_REQUEST) {
            // data is null when the app returns nothing, and that counts as cancelled, the same as
            // a blank response.
            String response = data != null ? data.getStringExtra("response") : null;
            Singleton1 singleton1 = Singleton1.getInstance();
            if (singleton1.isListenerRegistered()) {
                PaymentStatus1 listener = singleton1.getListener();
                if (response == null || response.trim().isEmpty()) {
                    listener.onTransactionCancelled();
                } else {
                    TransactionDetails1 transactionDetails = new TransactionDetails1(response);
                    listener.onTransactionCompleted(transactionDetails);
                    // Compared ignoring case; a missing Status gives null, which goes to
                    // onTransactionFailed.
                    if ("SUCCESS".equalsIgnoreCase(transactionDetails.status)) {
                        listener.onTransactionSuccess();
                    } else if ("SUBMITTED".equalsIgnoreCase(transactionDetails.status)) {
                        listener.onTransactionSubmitted();
                    } else {
                        listener.onTransactionFailed();
                    }
                }
            }
            finish();
        }
    }
}
