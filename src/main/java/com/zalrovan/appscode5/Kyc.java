/*
 * Shows and edits a user's payout details (three payment-app handles, a bank account and an
 * address) on one screen. onCreate fills the form from the "teraSession" preferences, shows the
 * sections named by the "type" extra, and wires the submit button. Submit copies the inputs into
 * the st* fields, then updateDetails posts them to kyc.php. When that reply parses, userDetails
 * fetches the customer record and rewrites the same preferences that onCreate reads. Back and the
 * toolbar home item both leave through backToActivity, which opens the screen named in the "from"
 * extra.
 */
package com.zalrovan.appscode5;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrovan.R;
import com.zalrovan.appscode1.ExitActivity;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode1.UtilityService;
import com.zalrovan.appscode10.JArraySupport;
import com.zalrovan.appscode10.JPArrayVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kyc extends AppCompatActivity {

    Button bttn_submit;
    /**
     * Filled by the submit handler just before updateDetails and read by its getParams; stBank is
     * the three bank inputs joined into one labelled string.
     */
    String stPaytm = "",stGoogle,stPhonePe = "",stBank = "",stAddress = "";
    LinearLayout ll_paytm,ll_gpay,ll_ppe,ll_bnk,ll_addr;
    EditText ed_paytm,ed_google,ed_phonepe,ed_address,et_acc_holder,et_acc_no,et_ifsc;
    TextView tv_status;
    /**
     * Saved profile values read in onCreate, with null or the text "null" turned into ""; atype is
     * the section chosen from the "type" extra.
     */
    String uId = "",uPaytm = "",uPhonepe = "",uGooglePe = "",uBank = "",uAddress = "",atype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands the application context to SavedData before the activity itself is set up.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_kyc);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // uId read here is sent as "id" with both requests; the other keys are the ones
        // userDetails writes back.
        SharedPreferences prefs = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId = prefs.getString("uId","");
        uPaytm = prefs.getString("uPaytm","");
        uPhonepe = prefs.getString("uPhonepe","");
        uGooglePe = prefs.getString("uGooglePe","");
        uBank = prefs.getString("uBank","");
        uAddress = prefs.getString("uAddress","");

        // userDetails stores whatever the server returns, and org.json reads a JSON null as the
        // text "null", so both cases become empty here; the form then shows blanks and the status
        // check below counts them as missing.
        if (uPaytm == null || uPaytm.equalsIgnoreCase("null")) {
            uPaytm = "";
        }
        if (uPhonepe == null || uPhonepe.equalsIgnoreCase("null")) {
            uPhonepe = "";
        }
        if (uGooglePe == null || uGooglePe.equalsIgnoreCase("null")) {
            uGooglePe = "";
        }
        if (uBank == null || uBank.equalsIgnoreCase("null")) {
            uBank = "";
        }
        if (uAddress == null || uAddress.equalsIgnoreCase("null")) {
            uAddress = "";
        }

        ll_paytm = findViewById(R.id.ll_paytm);
        ll_gpay = findViewById(R.id.ll_gpay);
        ll_ppe = findViewById(R.id.ll_ppe);
        ll_bnk = findViewById(R.id.ll_bnk);
        ll_addr = findViewById(R.id.ll_addr);
        tv_status = findViewById(R.id.tv_status);
        ed_paytm = findViewById(R.id.ed_paytm);
        ed_google = findViewById(R.id.ed_google);
        ed_phonepe = findViewById(R.id.ed_phonepe);
        ed_address = findViewById(R.id.ed_address);
        bttn_submit = findViewById(R.id.bttn_submit);

        et_acc_holder = findViewById(R.id.et_acc_holder);
        et_acc_no = findViewById(R.id.et_acc_no);
        et_ifsc = findViewById(R.id.et_ifsc);

        ed_paytm.setText(uPaytm);
        ed_phonepe.setText(uPhonepe);
        ed_google.setText(uGooglePe);

        // uBank holds the three labels in the order the submit handler writes them. Each value
        // is cut from the end of its label to the start of the next label.
        if (!uBank.isEmpty()) {
            String acHolder = "", acNumber = "", acIfsc = "";
            // 16 is the length of "Account Holder :" and of "Account Number :". For "Account
            // Holder : Ravi\nAccount Number : 12\nIfsc Code : AB1" this gives " Ravi\n" before
            // trimming. Details lacking a label leave the fields from that cut on empty.
            try {
                acHolder = uBank.substring(uBank.indexOf("Account Holder :") + 16,uBank.indexOf("Account Number :"));
                acNumber = uBank.substring(uBank.indexOf("Account Number :") + 16,uBank.indexOf("Ifsc Code :"));
                // No label follows the IFSC code, so it takes the rest of the string.
                acIfsc = uBank.substring(uBank.indexOf("Ifsc Code :") + 11);
            } catch (StringIndexOutOfBoundsException e) {
            }

            acHolder = acHolder.trim();
            acNumber = acNumber.trim();
            acIfsc = acIfsc.trim();

            et_acc_holder.setText(acHolder);
            et_acc_no.setText(acNumber);
            et_ifsc.setText(acIfsc);
        }

        ed_address.setText(uAddress);

        // Only the four payment values decide the status and the address is ignored; any one
        // non-empty value gives "Details Added".
        if (uPaytm.equals("") && uPhonepe.equals("") && uGooglePe.equals("") && uBank.equals("")) {
            tv_status.setText("Details Pending");
            tv_status.setTextColor(getResources().getColor(R.color.Red));
        } else {
            tv_status.setText("Details Added");
            tv_status.setTextColor(getResources().getColor(R.color.DarkGreen));
        }

        //Get the section to show from the "type" extra
        if (getIntent().getExtras() != null) {
            atype = getIntent().getStringExtra("type");
        }

        // Each branch shows one section, or for "all" the four payment sections with the address
        // hidden, and sets the matching title.
        if (atype.equalsIgnoreCase("address")){
            //show address layout
            ll_paytm.setVisibility(View.GONE);
            ll_gpay.setVisibility(View.GONE);
            ll_ppe.setVisibility(View.GONE);
            ll_bnk.setVisibility(View.GONE);
            ll_addr.setVisibility(View.VISIBLE);

            getSupportActionBar().setTitle("Address Details");
        } else if (atype.equalsIgnoreCase("bank")){
            //show bank layout
            ll_paytm.setVisibility(View.GONE);
            ll_gpay.setVisibility(View.GONE);
            ll_ppe.setVisibility(View.GONE);
            ll_bnk.setVisibility(View.VISIBLE);
            ll_addr.setVisibility(View.GONE);

            getSupportActionBar().setTitle("Bank Details");
        } else if (atype.equalsIgnoreCase("paytm")){
            //show paytm layout
            ll_paytm.setVisibility(View.VISIBLE);
            ll_gpay.setVisibility(View.GONE);
            ll_ppe.setVisibility(View.GONE);
            ll_bnk.setVisibility(View.GONE);
            ll_addr.setVisibility(View.GONE);

            getSupportActionBar().setTitle("Paytm Details");
        } else if (atype.equalsIgnoreCase("gpay")){
            //show gpay layout
            ll_paytm.setVisibility(View.GONE);
            ll_gpay.setVisibility(View.VISIBLE);
            ll_ppe.setVisibility(View.GONE);
            ll_bnk.setVisibility(View.GONE);
            ll_addr.setVisibility(View.GONE);

            getSupportActionBar().setTitle("Google Pay Details");
        } else if (atype.equalsIgnoreCase("pnpe")){
            //show pnpe layout
            ll_paytm.setVisibility(View.GONE);
            ll_gpay.setVisibility(View.GONE);
            ll_ppe.setVisibility(View.VISIBLE);
            ll_bnk.setVisibility(View.GONE);
            ll_addr.setVisibility(View.GONE);

            getSupportActionBar().setTitle("Phonepe Details");
        } else if (atype.equalsIgnoreCase("all")){
            //show all layout
            ll_paytm.setVisibility(View.VISIBLE);
            ll_gpay.setVisibility(View.VISIBLE);
            ll_ppe.setVisibility(View.VISIBLE);
            ll_bnk.setVisibility(View.VISIBLE);
            ll_addr.setVisibility(View.GONE);

            getSupportActionBar().setTitle("Payment Method");
        }

        // Each touch listener returns false, so the field still handles the touch itself for focus
        // and cursor; forceOpen only adds a request for the keyboard.
        ed_paytm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_paytm);
                return false;
            }
        });

        ed_google.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_google);
                return false;
            }
        });

        ed_phonepe.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_phonepe);
                return false;
            }
        });

        et_acc_holder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(et_acc_holder);
                return false;
            }
        });

        et_acc_no.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(et_acc_no);
                return false;
            }
        });

        et_ifsc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(et_ifsc);
                return false;
            }
        });

        ed_address.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_address);
                return false;
            }
        });

        bttn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inputs are read and stBank is built before the network check, so the fields
                // hold the latest text even when nothing is sent.
                boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());

                stPaytm = ed_paytm.getText().toString().trim();
                stGoogle = ed_google.getText().toString().trim();
                stPhonePe = ed_phonepe.getText().toString().trim();
                stAddress = ed_address.getText().toString().trim();

                String acc_holder = et_acc_holder.getText().toString().trim();
                String acc_no = et_acc_no.getText().toString().trim();
                String acc_ifsc = et_ifsc.getText().toString().trim();

                // The labels and their order must match what onCreate cuts apart. Empty inputs
                // still give "Account Holder : \nAccount Number : \nIfsc Code : ", so a saved
                // stBank is never empty, and the next onCreate shows "Details Added".
                stBank = "Account Holder : "+acc_holder+"\nAccount Number : "+acc_no+"\nIfsc Code : "+acc_ifsc;

                if (!isNetAvailable) {
                    Toast.makeText(Kyc.this, getString(R.string.internet_unavailable), Toast.LENGTH_SHORT).show();
                } else {
                    //Update user payment details
                    updateDetails();
                }
            }
        });
    }

    private void updateDetails() {

        // Dismissed in both the success and the error listener below.
        final ProgressDialog progressDialog = new ProgressDialog(Kyc.this, R.style.StyledDialog);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/kyc.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                // The reply text goes to JArraySupport, and its JSONParseVolley result is read for
                // "error" and "msg".
                JArraySupport jArraySupport = new JArraySupport(response);
                JSONObject json = jArraySupport.JSONParseVolley();

                try {
                    // "error" is compared as the string "false"; any other value shows the
                    // server's "msg". A missing key throws JSONException, which also skips the
                    // refresh below.
                    if(json.getString("error").equals("false")){
                        Toast.makeText(Kyc.this, "Payment Method Added Successfully.", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(Kyc.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                    //Update user details locally
                    userDetails(uId);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the dialog closes: no message is shown and the saved
                // details are not refreshed.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every field is sent on each edit, so sections hidden by "type" are sent with
                // whatever the form holds, which onCreate filled from the saved values.
                Map<String, String> params = new HashMap<>();
                params.put("type", "edit");
                params.put("id", uId);
                params.put("googlepay", stGoogle);
                params.put("phonepe", stPhonePe);
                params.put("paytm", stPaytm);
                params.put("bank_details", stBank);
                params.put("address", stAddress);

                return params;
            }
        };

        SavedData.getRequestQueue(this).add(stringRequest);
    }

    //Storing user details locally
    public void userDetails(final String uId) {
        //Fetch details from database
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://backend.example/api/customer.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    // Only the first element is read; an empty array or any missing key throws
                    // JSONException, and the catch below leaves every preference unchanged.
                    JSONObject resObj = response.getJSONObject(0);

                    // The "id" value here and the "notify_me" value below are discarded; reading
                    // them only makes a reply that lacks either key abort the update.
                    resObj.getString("id");
                    String sUserFullName = resObj.getString("fullname");
                    String sUserUidai = resObj.getString("uidai");
                    String sUserUsername = resObj.getString("username");
                    String sUserMobile = resObj.getString("mobile");
                    String sUserEmail = resObj.getString("email");
                    String sUserReferCode = resObj.getString("cref_code");
                    String sUserProfile = resObj.getString("photo");
                    String sUserDob = resObj.getString("dob");
                    String sUserFacebook = resObj.getString("facebook");
                    String sUserAddress = resObj.getString("address");

                    //Other field value as paytm, bank etc
                    String stTrash = resObj.getString("trash");
                    // stPaytm and stBank shadow the activity fields of the same names, so these
                    // fetched values never reach what updateDetails sends.
                    String stPaytm = resObj.getString("paytm");
                    String stPhonepe = resObj.getString("phonepe");
                    String stGooglePe = resObj.getString("googlepay");
                    String stBank = resObj.getString("bank_details");

                    resObj.getString("notify_me");

                    //Blocking the user on trash
                    if(!stTrash.equals("null") && !stTrash.equalsIgnoreCase("null")) {
                        //close all local preference
                        SharedPreferences sessionPreferences = getSharedPreferences("teraSession",MODE_PRIVATE);
                        // Reached when "trash" holds anything but the text "null". All three
                        // preference files are cleared before ExitActivity ends the app, and the
                        // return skips the save below so the cleared data is not written back.
                        SharedPreferences.Editor sessionEditor = sessionPreferences.edit();
                        sessionEditor.clear();
                        sessionEditor.apply();

                        SharedPreferences orgPreferences = getSharedPreferences("orgDetails",MODE_PRIVATE);
                        SharedPreferences.Editor orgEditor = orgPreferences.edit();
                        orgEditor.clear();
                        orgEditor.apply();

                        SharedPreferences ptPreference = getSharedPreferences("Star7OrgDetails",MODE_PRIVATE);
                        SharedPreferences.Editor ptEditor = ptPreference.edit();
                        ptEditor.clear();
                        ptEditor.apply();

                        //Exit completely
                        ExitActivity.exitApplication(Kyc.this);
                        return;
                    }

                    //Storing data into SharedPreferences
                    SharedPreferences sPrefsGame = getSharedPreferences("teraSession",MODE_PRIVATE);
                    SharedPreferences.Editor sPrefsGEditor = sPrefsGame.edit();

                    //Adding values to editor
                    sPrefsGEditor.putString("uFullName",sUserFullName);
                    // Written under the keys onCreate reads, so the next opening of this screen
                    // shows the server's values; apply saves in the background.
                    sPrefsGEditor.putString("uUidai",sUserUidai);
                    sPrefsGEditor.putString("uUserName",sUserUsername);
                    sPrefsGEditor.putString("uMobile",sUserMobile);
                    sPrefsGEditor.putString("uEmail",sUserEmail);
                    sPrefsGEditor.putString("uRCode",sUserReferCode);
                    sPrefsGEditor.putString("uProfile",sUserProfile);
                    sPrefsGEditor.putString("uDob",sUserDob);
                    sPrefsGEditor.putString("uFacebook",sUserFacebook);
                    sPrefsGEditor.putString("uPaytm",stPaytm);
                    sPrefsGEditor.putString("uPhonepe",stPhonepe);
                    sPrefsGEditor.putString("uGooglePe",stGooglePe);
                    sPrefsGEditor.putString("uBank",stBank);
                    sPrefsGEditor.putString("uAddress",sUserAddress);

                    sPrefsGEditor.apply();

                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "user_details");
                params.put("id", uId);
                return params;
            }
        };
        //Setting timeout
        jsonArrayRequest.setRetryPolicy(new RetryPolicy(){
            @Override
            public int getCurrentTimeout() {
                // Returned as the timeout, in milliseconds, for the single attempt.
                return 500000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing ends the request at its first failure, so no second attempt is made,
                // and the empty error listener above then drops the failure.
                throw error;
            }
        });
        //Network request
        SavedData.getRequestQueue(Kyc.this).add(jsonArrayRequest);
    }

    //Forcefully open keyboard
    private void forceOpen(final EditText editText) {
        // Disabled or non-focusable fields get no keyboard. Posting defers the request until the
        // queued work, including the touch being handled now, has run and the field can hold
        // focus.
        if (editText.isEnabled() && editText.isFocusable()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    //When user press back button of toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, so no menu item reaches the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            backToActivity();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; backToActivity decides which screen opens next.
        backToActivity();
    }

    private void backToActivity() {
        // "from" must hold a fully qualified activity class name; without it this dashboard class
        // is used.
        String mActivity = "com.zalrovan.appscode4.Dashboard";
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("from")) {
                mActivity = getIntent().getStringExtra("from");
            } else {
                mActivity = "com.zalrovan.appscode4.Dashboard";
            }
        } else {
            mActivity = "com.zalrovan.appscode4.Dashboard";
        }

        try {
            // A name that does not resolve to a class only finishes this screen, without opening
            // another.
            Class mclass = Class.forName(mActivity);
            Intent sIntent = new Intent(this, mclass);
            startActivity(sIntent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        } catch (ClassNotFoundException e) {
            finish();
        }
    }
}
