/*
 * Lazily creates one process-wide holder for a single PaymentStatus1 listener, so payment code can
 * reach whichever listener was set last. Setting null unregisters it.
 */
package com.zalrovan.appscode9;

public final class Singleton1 {
    private static Singleton1 instance = null;

    private PaymentStatus1 listener;

    public static Singleton1 getInstance() {
        if (instance == null) instance = new Singleton1();

        return instance;
    }

    public PaymentStatus1 getListener() {
        return listener;
    }

    public void setListener(PaymentStatus1 listener) {
        this.listener = listener;
    }

    public boolean isListenerRegistered() {
        return listener != null;
    }
}
