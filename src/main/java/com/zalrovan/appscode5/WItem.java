/*
 * Holds one wallet history entry as received from the server, with every value kept as a string
 * and not parsed. WHistory creates one per JSON object, fills it through the setters and adds it
 * to the list given to WItemAdapter. Being Serializable lets an entry be put in a Bundle or
 * Intent.
 */
package com.zalrovan.appscode5;

import java.io.Serializable;

public class WItem implements Serializable {
    public String wtId;
    public String wtTransId;
    public String wtType;
    public String wtTitle;
    public String wtSubject;
    public String wtDesc;
    public String wtTType;
    /**
     * Amount text exactly as the server sent it; no numeric check is made here.
     */
    public String wtAmt;
    public String wtDate;
    public String wtStatus;
    /**
     * WHistory sets this only when a first-page entry has req_receipt; otherwise it stays null.
     */
    public String wtRecipt;

    public String getWtId() {
        return wtId;
    }

    public void setWtId(String wtId) {
        this.wtId = wtId;
    }

    public String getWtTransId() {
        return wtTransId;
    }

    public void setWtTransId(String wtTransId) {
        this.wtTransId = wtTransId;
    }

    public String getWtType() {
        return wtType;
    }

    public void setWtType(String wtType) {
        this.wtType = wtType;
    }

    public String getWtTitle() {
        return wtTitle;
    }

    public void setWtTitle(String wtTitle) {
        this.wtTitle = wtTitle;
    }

    public String getWtSubject() {
        return wtSubject;
    }

    public void setWtSubject(String wtSubject) {
        this.wtSubject = wtSubject;
    }

    public String getWtDesc() {
        return wtDesc;
    }

    public void setWtDesc(String wtDesc) {
        this.wtDesc = wtDesc;
    }

    public String getWtTType() {
        return wtTType;
    }

    public void setWtTType(String wtTType) {
        this.wtTType = wtTType;
    }

    public String getWtAmt() {
        return wtAmt;
    }

    public void setWtAmt(String wtAmt) {
        this.wtAmt = wtAmt;
    }

    public String getWtDate() {
        return wtDate;
    }

    public void setWtDate(String wtDate) {
        this.wtDate = wtDate;
    }

    public String getWtStatus() {
        return wtStatus;
    }

    public void setWtStatus(String wtStatus) {
        this.wtStatus = wtStatus;
    }

    public String getWtRecipt() {
        return wtRecipt;
    }

    public void setWtRecipt(String wtRecipt) {
        this.wtRecipt = wtRecipt;
    }
}
