/*
 * Static holder for the application context, the session SharedPreferences file, a single Volley
 * request queue and the auth header built from the stored token. setMyappContext must run before
 * any session read, write or clear, because those use MY_APP_CONTEXT, which starts as null.
 */
package com.zalrovan.appscode1;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

public class SavedData {
    public static SharedPreferences MY_APP_PREFERENCES;
    public static Context MY_APP_CONTEXT=null;
    public static String SESSION_PREFERENCES ="teraSession";
    public static String PREF_TOKENVALUE ="uTokenValue";
    private static RequestQueue REQUEST_QUEUE;

    /**
     * Besides storing the context, it passes the context and a font asset path to
     * TypefaceUtil.overrideFont.
     */
    public static void setMyappContext(Context myappContext) {
        MY_APP_CONTEXT = myappContext;
        TypefaceUtil.overrideFont(MY_APP_CONTEXT, "SERIF","fonts/app_font.otf");
    }

    /** The app's one request queue: its dispatcher threads are started once, not per request. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (REQUEST_QUEUE == null) {
            REQUEST_QUEUE = Volley.newRequestQueue(context.getApplicationContext());
        }
        return REQUEST_QUEUE;
    }

    public static Context getMyappContext() {
        return MY_APP_CONTEXT;
    }

    public static SharedPreferences getSessionPreferences(Context context){
        return context.getSharedPreferences(SESSION_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void writeSessionPreference(String key, String value){
        MY_APP_PREFERENCES = getSessionPreferences(MY_APP_CONTEXT);
        SharedPreferences.Editor mEditor=MY_APP_PREFERENCES.edit();
        mEditor.putString(key, value);
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        mEditor.apply();
    }

    public static String readSessionPreferences(String key){
        MY_APP_PREFERENCES = getSessionPreferences(MY_APP_CONTEXT);
        // A missing key returns an empty string, not null.
        return MY_APP_PREFERENCES.getString(key, "");
    }

    public static void  clearSessionPrefrences(){
        MY_APP_PREFERENCES = getSessionPreferences(MY_APP_CONTEXT);
        SharedPreferences.Editor mEditor=MY_APP_PREFERENCES.edit();
        // Removes every key in the session file, the token included.
        mEditor.clear();
        mEditor.apply();
    }

    public static HashMap<String, String> sessionHeader(){
        HashMap<String, String> header = new HashMap<String, String>();
        // If no token has been saved, the AUTHNEW header is sent with an empty string.
        header.put("AUTHNEW",readSessionPreferences(PREF_TOKENVALUE));
        return header;
    }
}
