/*
 * Runs once at start: it asks the version endpoint for the app record, stores the record's login
 * flag when its appid matches AppUrl.VKey, and then routes. Routing happens in openNext whether
 * the request succeeds, fails or returns JSON that cannot be parsed, so a failed check falls back
 * to whatever flag an earlier run saved in Star7OrgDetails. The chosen screen replaces this one.
 */
package com.normelor.result.lfs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrovan.appscode1.AppUrl;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode4.Dashboard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start screen: reads the server's login flag, then opens the results-only home, Login or the
 * Dashboard.
 */
public class Launcher extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_progress_menu);

        // Done before checkLogin, because the headers and the request queue used there both come
        // from SavedData.
        SavedData.setMyappContext(getApplicationContext());

        checkLogin();
    }

    private void checkLogin() {
        // POST with type=viewall; the response is read as a JSON array whose first object holds
        // appid and login.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api-host.example/api/version.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // An empty array makes getJSONObject(0) throw JSONException, which is
                            // caught below, so nothing is stored and routing still runs.
                            JSONObject jObjDetailInfo = jsonArray.getJSONObject(0);

                            // The flag is saved only when appid matches, ignoring case; otherwise
                            // the value already in Star7OrgDetails stays in force.
                            if (jObjDetailInfo.getString("appid").equalsIgnoreCase(AppUrl.VKey)) {
                                String login = jObjDetailInfo.getString("login");
                                SharedPreferences pref = getSharedPreferences("Star7OrgDetails", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("login", login);
                                editor.apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Outside the try, so this screen is still left after a parse failure.
                        openNext();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                openNext();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "viewall");
                return params;
            }
        };
        // Each attempt gets 50000 ms; retry() rethrows at once, so a timeout or failure ends the
        // request and goes to the error listener without another attempt.
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue requestQueue = SavedData.getRequestQueue(Launcher.this);
        requestQueue.add(strReq);
    }

    private void openNext() {
        SharedPreferences orgPref = getSharedPreferences("Star7OrgDetails", Context.MODE_PRIVATE);
        // Both flags default to the empty string, which is not "0", so when no flags are stored
        // the results-only screen is skipped.
        String login = orgPref.getString("login", "");
        String appAction = orgPref.getString("app_action", "");

        SharedPreferences session = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        String uId = session.getString("uId", "");

        Intent intent;
        // Either flag at "0" wins over the session: login "1" with an empty uId opens Login, while
        // login "0" opens ResultDetails even when a uId is stored.
        if (login.equals("0") || appAction.equals("0")) {
            intent = new Intent(Launcher.this, ResultDetails.class);
        } else if (uId.isEmpty()) {
            intent = new Intent(Launcher.this, Login.class);
        } else {
            intent = new Intent(Launcher.this, Dashboard.class);
        }
        startActivity(intent);
        // Finished so that Back from the next screen does not return to this progress view.
        finish();
    }
}
