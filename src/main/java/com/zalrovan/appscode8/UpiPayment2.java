package com.zalrovan.appscode8;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * A UPI payment sent to one chosen app (PaymentApp): builds the upi://pay intent, starts it for a
 * result through PayActivity2 and reports the app's answer to the PaymentStatusListener.
 */
public class UpiPayment2 {
    /**
     * Shared by every instance: the last setPaymentStatusListener call on any UpiPayment2 replaces
     * it, and it stays set until replaced.
     */
    static PaymentStatusListener mListener;

    private final Activity mActivity;
    private final Intent mPayIntent;

    private UpiPayment2(Builder builder) {
        this.mActivity = builder.mActivity;

        // Query values go in as given and are encoded by Uri.Builder; amount is a string, so
        // "150.00" is sent as am=150.00 with no formatting.
        Uri.Builder uri = new Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", builder.payeeVpa)
                .appendQueryParameter("pn", builder.payeeName)
                .appendQueryParameter("tid", builder.transactionId)
                .appendQueryParameter("tr", builder.transactionRefId)
                .appendQueryParameter("tn", builder.description)
                .appendQueryParameter("am", builder.amount)
                .appendQueryParameter("cu", "INR");
        // The merchant code is optional: null or "" adds no mc parameter at all.
        if (builder.payeeMerchantCode != null && !builder.payeeMerchantCode.isEmpty()) {
            uri.appendQueryParameter("mc", builder.payeeMerchantCode);
        }

        mPayIntent = new Intent(Intent.ACTION_VIEW, uri.build());
        // with(...) must be called before build(), because a null paymentApp throws
        // NullPointerException here.
        mPayIntent.setPackage(builder.paymentApp.getPackageName());
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        mListener = listener;
    }

    public void startPayment() {
        if (mPayIntent.resolveActivity(mActivity.getPackageManager()) == null) {
            Toast.makeText(mActivity, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show();
            return;
        }
        // The payment is not started from the caller's activity; the pay intent travels as a
        // parcelable extra.
        Intent intent = new Intent(mActivity, PayActivity2.class);
        intent.putExtra(PayActivity2.EXTRA_PAY_INTENT, mPayIntent);
        mActivity.startActivity(intent);
    }

    public static class Builder {
        private final Activity mActivity;
        private PaymentApp paymentApp;
        private String payeeVpa, payeeName, transactionId, transactionRefId, payeeMerchantCode, description, amount;

        public Builder(Activity activity) {
            this.mActivity = activity;
        }

        public Builder with(PaymentApp paymentApp) {
            this.paymentApp = paymentApp;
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

        public Builder setPayeeMerchantCode(String payeeMerchantCode) {
            this.payeeMerchantCode = payeeMerchantCode;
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

        public UpiPayment2 build() {
            return new UpiPayment2(this);
        }
    }
}
