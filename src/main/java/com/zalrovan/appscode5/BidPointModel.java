/*
 * Holds one bid as three strings: digit, value and type. Each constructor fills only the fields it
 * takes, and the rest stay null until a setter is called.
 */
package com.zalrovan.appscode5;

public class BidPointModel {

    private String bidValue, bidDigit, bidType;

    public BidPointModel(String bidDigit) {
        this.bidDigit = bidDigit;
    }

    /**
     * Note the order here is value then type, while the three-argument form puts the digit first.
     */
    public BidPointModel(String bidValue, String bidType) {
        this.bidValue = bidValue;
        this.bidType = bidType;
    }

    public BidPointModel(String bidDigit, String bidValue, String bidType) {
        this.bidDigit = bidDigit;
        this.bidValue = bidValue;
        this.bidType = bidType;
    }

    public String getBidType() {
        return bidType;
    }

    public void setBidType(String bidType) {
        this.bidType = bidType;
    }

    public String getBidValue() {
        return bidValue;
    }

    public void setBidValue(String bidValue) {
        this.bidValue = bidValue;
    }

    public String getBidDigit() {
        return bidDigit;
    }

    public void setBidDigit(String bidDigit) {
        this.bidDigit = bidDigit;
    }
}
