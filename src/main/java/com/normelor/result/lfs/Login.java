/*
 * Checks the two fields on the device, then posts a login request while a spinner that cannot be
 * cancelled covers the screen; both listeners dismiss it. On success it writes id, name, username,
 * mobile and email into teraSession and starts the Launcher again. Because uId is now stored, the
 * Launcher routes past this form unless a flag forces the results-only home. A refusal from the
 * server shows the server's msg, and a transport error shows the error text.
 */
package com.normelor.result.lfs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Login screen: mobile and password go to the server; on success the session is written and the
 * Launcher routes on. Its register link opens Register.
 */
public class Login extends AppCompatActivity {

    EditText ed_mobile, ed_pwd;

    /**
     * Set on each login tap and read later by getParams when Volley builds the body, so they carry
     * the values from the most recent tap.
     */
    String stMobile = "", stPwd = "";

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_login);

        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cannot be cancelled, so neither Back nor a tap outside can dismiss it while the request
        // is pending; only the two response listeners dismiss it.
        progressDialog.setCancelable(false);

        ed_mobile = (EditText) findViewById(R.id.ed_mobile);
        ed_pwd = (EditText) findViewById(R.id.ed_pwd);
        Button login_btn = (Button) findViewById(R.id.login_btn);
        TextView tv_register = (TextView) findViewById(R.id.tv_register);

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimmed, so a field that holds only spaces counts as blank.
                stMobile = ed_mobile.getText().toString().trim();
                stPwd = ed_pwd.getText().toString().trim();

                // Mobile is checked first; when both fields are blank, only the mobile message
                // appears and focus moves there.
                if (stMobile.equals("")) {
                    Toast.makeText(Login.this, "Mobile field is blank.", Toast.LENGTH_SHORT).show();
                    ed_mobile.requestFocus();
                } else if (stPwd.equals("")) {
                    Toast.makeText(Login.this, "Password field is blank.", Toast.LENGTH_SHORT).show();
                    ed_pwd.requestFocus();
                } else {
                    loginUser();
                }
            }
        });

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is not finished here, so Back from Register returns to this form.
                Intent reg = new Intent(Login.this, Register.class);
                startActivity(reg);
            }
        });
    }

    private void loginUser() {
        progressDialog.show();
        // POST with type=login plus the trimmed mobile and password as form fields.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://results.example/api/customer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        // The raw body goes through JArraySupport, which yields the JSONObject
                        // read below.
                        JSONObject json = new JArraySupport(response).JSONParseVolley();

                        try {
                            // Success is the string "false" in error, and any other value takes
                            // the msg branch. A missing key throws JSONException, which is only
                            // logged, so the user stays on the form with no message.
                            if (json.getString("error").equals("false")) {
                                SharedPreferences sessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                                SharedPreferences.Editor sessionEditor = sessionPreferences.edit();
                                sessionEditor.putString("uId", json.getString("id"));
                                sessionEditor.putString("uFullName", json.getString("fullname"));
                                sessionEditor.putString("uUserName", json.getString("username"));
                                sessionEditor.putString("uMobile", json.getString("mobile"));
                                sessionEditor.putString("uEmail", json.getString("email"));
                                // Written before the Launcher starts, because its openNext reads
                                // uId from teraSession to choose the next screen.
                                sessionEditor.apply();

                                Intent intent = new Intent(Login.this, Launcher.class);
                                startActivity(intent);
                                // Finished so that Back from the next screen skips the login form.
                                finish();
                            } else {
                                Toast.makeText(Login.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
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
                        // Shows the VolleyError's toString, for example after the single 50000 ms
                        // attempt times out.
                        Toast.makeText(Login.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "login");
                params.put("mobile", stMobile);
                params.put("password", stPwd);
                return params;
            }
        };
        // One 50000 ms attempt: retry() rethrows, so there is no second try and the error listener
        // runs.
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
