/*
 * Filled through setters after the no-argument constructor. Nothing here parses or checks a value,
 * so amount, entryDate and status stay as text, and any formatting or status wording is left to
 * the code that shows them.
 */
package com.zalrovan.appscode1;

/**
 * One deposit request as listed by view_walletreq: amount, message, screenshot file name,
 * entry date and status, all as the server sends them.
 */
public class RequestItem {
    private String id;
    private String amount;
    private String descrip;
    /**
     * Holds only the screenshot's file name as sent, not image data.
     */
    private String screenshot;
    private String entryDate;
    /**
     * Kept as the server's text; nothing here maps it to a state.
     */
    private String status;

    public RequestItem() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
