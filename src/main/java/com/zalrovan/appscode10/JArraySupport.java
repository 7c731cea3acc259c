/*
 * Holds a response text and parses it each time JSONParseVolley is called; nothing is cached, so
 * each call builds a new object.
 */
package com.zalrovan.appscode10;

import org.json.JSONObject;

/**
 * Turns a response text into a JSONObject. Never throws and never gives null: text that is
 * not a JSON object gives an empty one.
 */
public class JArraySupport {
    private final String mResponse;

    public JArraySupport(String response) {
        mResponse = response;
    }

    public JSONObject JSONParseVolley() {
        try {
            return new JSONObject(mResponse);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
