/*
 * Shows the signed-in user's profile from saved session values, lets the user set a new password,
 * and shows the wallet balance both as a label and as a badge on a menu item. onCreate reads the
 * session, fills the text views, wires the password button and starts the wallet request.
 * changePassword and checkWalletBalance each post a form request through SavedData's shared queue,
 * with SavedData.sessionHeader() as headers. The wallet reply writes mAmtItem and setupBadge reads
 * it; since the reply and onCreateOptionsMenu can come in either order, both call setupBadge.
 */
package com.zalrovan.appscode4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode10.JPStringSupport;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MProfile extends AppCompatActivity {
    /**
     * Session values copied from SharedPreferences in onCreate; uId is the key sent with both
     * server requests.
     */
    String uId,uFName,uUName,uMobile,uEmail,uProfile,uDob,uFacebook,uAddress;
    TextView tv_fullname,tv_mobile,tv_email,tv_username;
    TextView btn_changepwd;
    EditText et_newpwd,et_cnfpwd;
    ProgressBar pbar_changepwd;

    //Wallet Declaration
    TextView textWalletCount, wal_avl_price;
    /**
     * Last parsed wallet balance, written only by the wallet reply and read by setupBadge, where 0
     * hides the badge; it stays 0 until a reply with a parseable amount arrives.
     */
    double mAmtItem = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_my_profile);

        //Session Values
        SharedPreferences sf = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = sf.getString("uId", "");
        uFName = sf.getString("uFullName", "");
        uUName = sf.getString("uUserName","");
        uMobile = sf.getString("uMobile","");
        uEmail = sf.getString("uEmail", "");
        uProfile = sf.getString("uProfile","");
        uDob = sf.getString("uDob","");
        uFacebook = sf.getString("uFacebook","");
        uAddress = sf.getString("uAddress","");
        // Every key above defaults to an empty string, and values saved as the literal text "null"
        // in any letter case (for example "NULL") are blanked too, so the fields never show that
        // word; uId and uProfile are not checked this way.
        if(uFName.equalsIgnoreCase("null"))
        {
            uFName="";
        }
        if(uUName.equalsIgnoreCase("null"))
        {
            uUName="";
        }
        if(uMobile.equalsIgnoreCase("null"))
        {
            uMobile="";
        }
        if(uEmail.equalsIgnoreCase("null"))
        {
            uEmail="";
        }
        if(uDob.equalsIgnoreCase("null"))
        {
            uDob="";
        }
        if(uFacebook.equalsIgnoreCase("null"))
        {
            uFacebook="";
        }
        if(uAddress.equalsIgnoreCase("null"))
        {
            uAddress="";
        }

        tv_fullname=(TextView)findViewById(R.id.tv_fullname);
        tv_mobile=(TextView)findViewById(R.id.tv_mobile);
        tv_email=(TextView)findViewById(R.id.tv_email);
        tv_username=(TextView)findViewById(R.id.tv_username);
        wal_avl_price=(TextView)findViewById(R.id.wal_avl_price);

        tv_fullname.setText(uFName);
        tv_mobile.setText(uMobile);
        tv_email.setText(uEmail);
        tv_username.setText(uUName);

        btn_changepwd=(TextView)findViewById(R.id.btn_changepwd);
        pbar_changepwd=(ProgressBar)findViewById(R.id.pbar_changepwd);

        et_newpwd = (EditText)findViewById(R.id.et_newpwd);
        et_newpwd.setEnabled(true);

        et_cnfpwd = (EditText)findViewById(R.id.et_cnfpwd);
        et_cnfpwd.setEnabled(true);
        // Checks run in order and stop at the first failure: empty new password, empty
        // confirmation, then a mismatch, and only when all pass is the request sent. The
        // comparison is exact and untrimmed, so "abc " and "abc" count as different.
        btn_changepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s_et_newpwd = et_newpwd.getText().toString();
                String s_et_cnfpwd = et_cnfpwd.getText().toString();

                if(s_et_newpwd.equals(""))
                {
                    hideKeyBoard();
                    Toast.makeText(MProfile.this,getString(R.string.pro_prf_en_pwd),Toast.LENGTH_SHORT).show();

                    et_newpwd.setCursorVisible(true);
                    et_newpwd.requestFocus();
                }
                else if(s_et_cnfpwd.equals(""))
                {
                    hideKeyBoard();
                    Toast.makeText(MProfile.this,getString(R.string.pro_prf_c_pwd),Toast.LENGTH_SHORT).show();

                    et_cnfpwd.setCursorVisible(true);
                    et_cnfpwd.requestFocus();
                }

                else if(!s_et_newpwd.equals(s_et_cnfpwd))
                {
                    hideKeyBoard();
                    Toast.makeText(MProfile.this,getString(R.string.pro_prf_pwd_msg),Toast.LENGTH_SHORT).show();

                    et_cnfpwd.setCursorVisible(true);
                    et_cnfpwd.requestFocus();

                }
                else
                {
                    hideKeyBoard();
                    changePassword(uId,s_et_newpwd);
                }
            }
        });

        // Runs before the options menu exists; the reply fills the balance label, and the badge
        // once the menu is there.
        checkWalletBalance(uId);
    }

    /**
     * Swaps the button for the progress bar while the request is in flight, so it cannot be
     * pressed again; both listeners swap them back, so the button returns whether the server
     * replied or the request failed.
     */
    private void changePassword(final String uId,final String nPwd)
    {
        btn_changepwd.setVisibility(View.GONE);
        pbar_changepwd.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-host.example/api/customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                btn_changepwd.setVisibility(View.VISIBLE);
                pbar_changepwd.setVisibility(View.GONE);

                JPStringSupport jsonParserVolley = new JPStringSupport(response);
                JSONObject json = jsonParserVolley.JSONParseVolley();

                // When "error" is "false" the server's msg is shown, and otherwise any msg is
                // shown as well, so one toast reports both outcomes. If the first branch matches
                // but msg is missing, getString throws and the JSONException is only logged, so no
                // toast appears.
                try {
                    if(json.has("error") && json.getString("error").equals("false"))
                    {
                        Toast.makeText(MProfile.this,json.getString("msg"),Toast.LENGTH_SHORT).show();

                    }
                    else if(json.has("msg")){
                        Toast.makeText(MProfile.this,json.getString("msg"),Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request only the button comes back; no message is shown.
                btn_changepwd.setVisibility(View.VISIBLE);
                pbar_changepwd.setVisibility(View.GONE);


            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // POST body: type selects the password action, id names the account and password
                // carries the new value.
                Map<String,String> parmas = new HashMap<>();
                parmas.put("type","change_pass");
                parmas.put("id",uId);
                parmas.put("password",nPwd);
                return parmas;
            }
        };
        // retry rethrows the error it is given, so the first failed or timed-out attempt ends the
        // request and goes straight to the error listener; the retry count returned does not cause
        // repeats.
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
        RequestQueue requestQueue = SavedData.getRequestQueue(MProfile.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Uses the focused view's window token to close the soft keyboard; with nothing focused there
     * is no token, so the call is skipped.
     */
    private void hideKeyBoard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void checkWalletBalance(final String uid) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://app-host.example/api/check_avail_amount.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    // Defaults to "0.0", so a reply without avail_amount sets mAmtItem to 0 and
                    // hides the badge while the label is left unchanged.
                    String stAvlBal ="0.0";
                    JSONObject json = new JSONObject(response);
                    if (json.has("avail_amount")) {
                        stAvlBal = json.getString("avail_amount").trim();
                        // Example: "15230.75" shows as ₹15,230. An unparseable amount such as
                        // "N/A" throws here and leaves the label as it was, then fails again
                        // below, leaving mAmtItem at its previous value.
                        try {
                            wal_avl_price.setText("₹" + formatNumber(Double.valueOf(stAvlBal)));
                        } catch (NumberFormatException nfe) {
                        }
                    }
                    try {
                        mAmtItem = Double.parseDouble(stAvlBal);
                    } catch (NumberFormatException nfe) {
                    }

                    // If the menu is not built yet, textWalletCount is null and this does nothing;
                    // onCreateOptionsMenu later draws the badge from mAmtItem.
                    setupBadge();

                } catch (JSONException e) {
                    // A reply that is not a JSON object skips every update, so label, mAmtItem and
                    // badge stay as they were.
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }
        };
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // All requests share the app's one request queue.
        RequestQueue queue = SavedData.getRequestQueue(MProfile.this.getBaseContext());
        queue.add(strReq);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A custom action view takes taps itself instead of passing them to the menu item, so its
        // click listener forwards them to onOptionsItemSelected with the item.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);

        View actionView = menuItem.getActionView();
        textWalletCount = (TextView) actionView.findViewById(R.id.wallet_badge);
        // If the wallet reply arrived first, this is the only call that can show the badge.
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }
    //===Badge Item Get Method===//
    private void setupBadge() {

        // Calls made before the menu exists are ignored. Zero hides the badge; any other value,
        // negatives included, is shown truncated toward zero, so 0.4 shows "0" and -120.9 shows
        // "-120". Visibility is changed only when it differs.
        if (textWalletCount != null) {
            if (mAmtItem == 0) {
                if (textWalletCount.getVisibility() != View.GONE) {
                    textWalletCount.setVisibility(View.GONE);
                }
            } else {
                textWalletCount.setText(formatNumber(mAmtItem));
                if (textWalletCount.getVisibility() != View.VISIBLE) {
                    textWalletCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //=============ThousandSeperator===========//
    public static String formatNumber(Number number)
    {
        // longValue drops the fraction toward zero: 1234567.89 becomes 1234567.
        long numValue = number.longValue();
        DecimalFormat decimalFormat;
        //customize format
        decimalFormat = new DecimalFormat("#,##,###");
        return decimalFormat.format(numValue);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home (up) button finishes this screen and starts Profile with a slide animation; the
        // result still comes from the superclass.
        if (id == android.R.id.home) {
            finish();
            Intent intent = new Intent(this.getBaseContext(), Profile.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // The superclass is not called, so back always leads to a fresh Profile screen with the
        // same animation as the home button.
        finish();
        Intent intent = new Intent(this.getBaseContext(), Profile.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }
}
