/*
 * Takes the registration details and a token from the starting Intent, shows name, username,
 * mobile and email, and posts a registration request when Confirm is tapped. The token travels as
 * the AUTHNEW header. After a successful reply it is stored in teraSession next to the user fields
 * the server returns, so later screens read the server's values rather than the entered ones. On
 * failure the user stays here with a toast and can press Confirm again.
 */
package com.normelor.result.lfs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode10.JArraySupport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the details entered on Register; Confirm registers the account, writes the session and
 * opens the Launcher.
 */
public class Verification extends AppCompatActivity {

    /**
     * Filled from the Intent in onCreate. getStringExtra gives null for a missing extra, which
     * replaces the empty default, and the labels then show the text "null".
     */
    String stName = "", stUName = "", stMobile = "", stEmail = "", stPwd = "", stToken = "";

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_verification);

        Intent intent = getIntent();
        stName = intent.getStringExtra("fullName");
        stUName = intent.getStringExtra("userName");
        stMobile = intent.getStringExtra("mobile");
        stEmail = intent.getStringExtra("email");
        stPwd = intent.getStringExtra("password");
        // The token is never shown on screen; it is used only for the AUTHNEW header and the
        // stored session.
        stToken = intent.getStringExtra("token");

        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cannot be cancelled, so Confirm cannot be tapped a second time while a registration
        // request is pending.
        progressDialog.setCancelable(false);

        ((TextView) findViewById(R.id.tv_fullname)).setText("Name : " + stName);
        ((TextView) findViewById(R.id.tv_username)).setText("Username : " + stUName);
        ((TextView) findViewById(R.id.tv_mobile)).setText("Mobile : " + stMobile);
        ((TextView) findViewById(R.id.tv_email)).setText("Email : " + stEmail);
        Button confirm_btn = (Button) findViewById(R.id.confirm_btn);

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends a new request built from the fields captured in onCreate.
                registerUser();
            }
        });
    }

    private void registerUser() {
        progressDialog.show();
        // Same endpoint as login; type=registration in the form body tells the two apart.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://results.example/api/customer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        // The body goes through JArraySupport, which yields the JSONObject checked
                        // below.
                        JSONObject json = new JArraySupport(response).JSONParseVolley();

                        try {
                            // Only the string "false" in error counts as success. A missing key
                            // throws JSONException, which is logged while the screen stays open
                            // with the dialog already dismissed.
                            if (json.getString("error").equals("false")) {
                                SharedPreferences sessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                                SharedPreferences.Editor sessionEditor = sessionPreferences.edit();
                                // The session is filled from the server's reply, not from the
                                // entered extras, so whatever the server returns for these fields
                                // is what gets kept.
                                sessionEditor.putString("uId", json.getString("id"));
                                sessionEditor.putString("uFullName", json.getString("fullname"));
                                sessionEditor.putString("uUserName", json.getString("username"));
                                sessionEditor.putString("uMobile", json.getString("mobile"));
                                sessionEditor.putString("uEmail", json.getString("email"));
                                // The token comes from the Intent, not from the reply, and is
                                // stored under SavedData.PREF_TOKENVALUE.
                                sessionEditor.putString(SavedData.PREF_TOKENVALUE, stToken);
                                sessionEditor.apply();

                                Intent intent = new Intent(Verification.this, Launcher.class);
                                startActivity(intent);
                                // Finished so that Back from the next screen does not return to
                                // the confirm view.
                                finish();
                            } else {
                                Toast.makeText(Verification.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(Verification.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> mInit = new HashMap<>();
                mInit.put("AUTHNEW", stToken);
                return mInit;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "registration");
                params.put("fullname", stName);
                params.put("username", stUName);
                params.put("mobile", stMobile);
                params.put("email", stEmail);
                params.put("password", stPwd);
                return params;
            }
        };
        // One 50000 ms attempt: retry() rethrows, so a timeout or failure goes straight to the
        // error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueue requestQueue = SavedData.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
