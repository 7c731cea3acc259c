/*
 * Parses the answer text once, in the constructor, into fields and turns the Status value into a
 * TransactionStatus. Outside code can read only that status, apart from toString. An answer
 * without a recognised Status stays FAILURE.
 */
package com.zalrovan.appscode8;

/**
 * A UPI app's answer to a payment, read from its response text: key=value pairs joined by '&'
 * (txnId, responseCode, Status, txnRef, ApprovalRefNo). Only Status "SUCCESS" counts as paid.
 */
public class TransactionDetails {
    private String transactionId;
    private String responseCode;
    private String approvalRefNo;
    private String transactionRefId;
    /**
     * Used when no Status pair appears, e.g. "txnId=A1&responseCode=00" leaves FAILURE.
     */
    private TransactionStatus transactionStatus = TransactionStatus.FAILURE;

    TransactionDetails(String response) {
        // A null response throws NullPointerException here; an empty one yields one empty pair,
        // which is skipped.
        for (String pair : response.split("&")) {
            // The limit of 2 keeps any later '=' in the value: "txnRef=a=b" gives the value "a=b".
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }
            String key = keyValue[0].trim();
            String value = keyValue[1].trim();
            // Keys match ignoring case, and a repeated key overwrites, so the last pair wins.
            if (key.equalsIgnoreCase("txnId")) {
                transactionId = value;
            } else if (key.equalsIgnoreCase("responseCode")) {
                responseCode = value;
            } else if (key.equalsIgnoreCase("Status")) {
                if (value.equalsIgnoreCase("SUCCESS")) {
                    transactionStatus = TransactionStatus.SUCCESS;
                } else if (value.equalsIgnoreCase("SUBMITTED")) {
                    transactionStatus = TransactionStatus.SUBMITTED;
                } else {
                    transactionStatus = TransactionStatus.FAILURE;
                }
            } else if (key.equalsIgnoreCase("txnRef")) {
                transactionRefId = value;
            } else if (key.equalsIgnoreCase("ApprovalRefNo")) {
                approvalRefNo = value;
            }
        }
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }

    @Override
    public String toString() {
        return "TransactionDetails{" +
                "transactionId='" + transactionId + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", approvalRefNo='" + approvalRefNo + '\'' +
                ", transactionStatus=" + transactionStatus +
                ", transactionRefId='" + transactionRefId + '\'' +
                '}';
    }
}
