package com.zalrovan.appscode9;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * A UPI payment through any UPI app the user picks: builds the upi://pay intent, starts it
 * through a chooser for a result (PayActivity1) and reports to the listener kept in Singleton1.
 */
public class UpiPayment1 {
    private final Activity mActivity;
    private final Intent mPayIntent;

    /**
     * No mc parameter and no target package here; the chooser in PayActivity1 lets the user pick
     * the app.
     */
    private UpiPayment1(Builder builder) {
        this.mActivity = builder.mActivity;

        // Values are appended in this fixed order as given; the amount string goes out unchanged
        // as am, e.g. "99.50" as am=99.50.
        Uri uri = new Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", builder.payeeVpa)
                .appendQueryParameter("pn", builder.payeeName)
                .appendQueryParameter("tid", builder.transactionId)
                .appendQueryParameter("tr", builder.transactionRefId)
                .appendQueryParameter("tn", builder.description)
                .appendQueryParameter("am", builder.amount)
                .appendQueryParameter("cu", "INR")
                .build();
        mPayIntent = new Intent(Intent.ACTION_VIEW, uri);
    }

    public void setPaymentStatusListener(PaymentStatus1 listener) {
        // Replaces whatever listener Singleton1 held, including one set through another
        // UpiPayment1.
        Singleton1.getInstance().setListener(listener);
    }

    public void startPayment() {
        if (mPayIntent.resolveActivity(mActivity.getPackageManager()) == null) {
            Toast.makeText(mActivity, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(mActivity, PayActivity1.class);
        intent.putExtra(PayActivity1.EXTRA_PAY_INTENT, mPayIntent);
        mActivity.startActivity(intent);
    }

    public static class Builder {
        /**
         * Not final: it stays null unless with(...) is called, and then startPayment fails on
         * getPackageManager.
         */
        private Activity mActivity;
        private String payeeVpa, payeeName, transactionId, transactionRefId, description, amount;

        public Builder() {
        }

        public Builder with(Activity activity) {
            this.mActivity = activity;
            return this;
        }

        public Builder setPayeeVpa(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return this;
        }

        public Builder setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public UpiPayment1 build() {
            return new UpiPayment1(this);
        }
    }
}
