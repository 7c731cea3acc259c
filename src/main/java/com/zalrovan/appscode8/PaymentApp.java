/*
 * Three fixed payment targets; UpiPayment2 pins its pay intent to the chosen constant's package,
 * so only that installed app can answer it.
 */
package com.zalrovan.appscode8;

/**
 * The UPI apps a payment can be sent to, each with its package name.
 */
public enum PaymentApp {
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PHONE_PE("com.phonepe.app"),
    PAYTM("net.one97.paytm");

    private final String packageName;

    PaymentApp(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
