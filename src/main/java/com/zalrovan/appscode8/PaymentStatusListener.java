/*
 * The two outcomes a caller hears about: completion carries the parsed answer, cancellation
 * carries nothing.
 */
package com.zalrovan.appscode8;

/**
 * Receives the outcome of a payment started with UpiPayment2.
 */
public interface PaymentStatusListener {
    void onTransactionCompleted(TransactionDetails transactionDetails);

    void onTransactionCancelled();
}
