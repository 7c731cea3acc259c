/*
 * The values the Status field maps to; TransactionDetails maps unrecognised text to FAILURE.
 */
package com.zalrovan.appscode8;

/**
 * The status a UPI app reports for a payment.
 */
public enum TransactionStatus {
    SUCCESS,
    FAILURE,
    SUBMITTED
}
