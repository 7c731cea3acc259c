/*
 * Holds one number string, and toString returns it so the adapter's default rows display it as is.
 */
package com.zalrovan.appscode5;

/**
 * One number of a game's number list, offered as the user types digits.
 */
public class HNumberModel {
    private String number;

    public HNumberModel(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        // What lands in the field when a suggestion is picked: the bare number.
        return number;
    }
}
