/*
 * Callbacks for the stages of a payment transaction, ending with its details.
 */
package com.zalrovan.appscode9;

public interface PaymentStatus1 {
    public void onTransactionSubmitted();

    public void onTransactionSuccess();

    public void onTransactionFailed();

    public void onTransactionCancelled();

    public void onTransactionCompleted(TransactionDetails1 transactionDetails);
}
