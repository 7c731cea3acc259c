/*
 * Splits the answer into five raw strings, kept package-visible so PayActivity1 can read status
 * directly. Status is stored exactly as sent and stays null when absent.
 */
package com.zalrovan.appscode9;

/**
 * A UPI app's answer to a payment, read from its response text: key=value pairs joined by '&'
 * (txnId, responseCode, Status, txnRef, ApprovalRefNo).
 */
public class TransactionDetails1 {
    String transactionId;
    String responseCode;
    String status;
    String transactionRefId;
    String approvalRefNo;

    TransactionDetails1(String response) {
        // "txnId=T9&Status=SUCCESS&junk" gives two pairs that are used, and "junk" is skipped for
        // lacking '='.
        for (String pair : response.split("&")) {
            // The limit of 2 keeps any later '=' inside the value.
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length < 2) {
                continue;
            }
            String key = keyValue[0].trim();
            String value = keyValue[1].trim();
            // Keys match ignoring case; for a repeated key the last pair wins.
            if (key.equalsIgnoreCase("txnId")) {
                transactionId = value;
            } else if (key.equalsIgnoreCase("responseCode")) {
                responseCode = value;
            } else if (key.equalsIgnoreCase("Status")) {
                status = value;
            } else if (key.equalsIgnoreCase("txnRef")) {
                transactionRefId = value;
            } else if (key.equalsIgnoreCase("ApprovalRefNo")) {
                approvalRefNo = value;
            }
        }
    }

    @Override
    public String toString() {
        return "TransactionDetails1{" +
                "transactionId='" + transactionId + '\'' +
                ", responseCode='" + responseCode + '\'' +
                ", status='" + status + '\'' +
                ", transactionRefId='" + transactionRefId + '\'' +
                ", approvalRefNo='" + approvalRefNo + '\'' +
                '}';
    }
}
