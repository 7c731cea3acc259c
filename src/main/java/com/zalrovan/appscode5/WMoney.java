/*
 * Runs the withdraw screen. On creation it reads the logged-in user's session values and shows
 * only the payout options the user has saved. It then starts two background requests, one for the
 * wallet balance and one for organisation contacts. The balance answer fills stAvlBal and
 * mAmtItem, which the button handler and the action-bar badge read later, so both act on an empty
 * or zero balance until it returns. The withdraw button checks the entered amount against that
 * balance and a stored minimum, then posts a pending debit request carrying the method chosen in
 * pMethod and pDetails. Back and Up both go to the activity named in the "from" extra.
 */
package com.zalrovan.appscode5;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode10.JArraySupport;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode4.Profile;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WMoney extends AppCompatActivity {

    /**
     * User values copied from the "teraSession" preferences in onCreate; each is "" when the key
     * is absent.
     */
    String uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile;
    /**
     * Raw balance text as the server sent it, kept as a string so the click handler can parse it
     * again later.
     */
    String stAvlBal = "";

    /**
     * Labels of the payout methods the user has details for; paymentMethod only uses its size to
     * decide whether to send the user to Profile.
     */
    List<String> paymentTitle = new ArrayList<String>();
    RadioButton rb_paytm, rb_phonepe, rb_googlepay, rb_bank;
    /**
     * Set together by the radio button listeners and sent as req_mthd and req_number; pMethod
     * stays "" until a button is tapped, which blocks the withdrawal.
     */
    String pMethod = "";
    String pDetails = "";

    /**
     * Saved payout details, with a stored literal "null" turned into "" so that emptiness alone
     * decides which options show.
     */
    String uPaytm = "", uPhonepe = "", uGooglePe = "", uBank = "";

    /**
     * Parsed balance used only by the badge; 0 hides the badge.
     */
    double mAmtItem = 0;
    /**
     * Overwritten by the organisation request; walletWhatsapp reads its number from preferences
     * instead of this field.
     */
    String com_whatsapp = "", com_email = "";

    /**
     * Null until the options menu is built, which setupBadge checks before touching it.
     */
    TextView textWalletCount;

    // Builds a string from the first letter of each space-separated word
    public static String sudeshFLOfString(String bCData){
        // A null or empty input returns "" without splitting.
        if(bCData != null && !bCData.isEmpty()){
            // Dots and commas are removed before splitting, so "J. R. Smith" gives "JRS" rather
            // than taking the dots as letters.
            String s = bCData.replaceAll("[.,]", "");
            if(s != null && !s.isEmpty()){
                StringBuilder data = new StringBuilder();
                for(String sentence : s.split(" ")){
                    // Runs of spaces yield empty tokens from split, which are skipped so charAt(0)
                    // cannot fail.
                    if(!sentence.isEmpty()){
                        data.append(sentence.charAt(0));
                    }
                }
                return data.toString();
            }
            return "";
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared context is set before super.onCreate, so SavedData can use it during the rest
        // of this setup.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_withdraw_money);

        getSupportActionBar().setTitle("Withdraw Points");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Reads the same preference file and keys that paymentMethod reads again for payout
        // details.
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId = sessionPreferences.getString("uId","");

        uFullName = sessionPreferences.getString("uFullName","");
        uUserName = sessionPreferences.getString("uUserName","");
        uMobile = sessionPreferences.getString("uMobile","");
        uEmail = sessionPreferences.getString("uEmail","");
        uRCode = sessionPreferences.getString("uRCode","");
        uProfile = sessionPreferences.getString("uProfile","");

        rb_paytm = (RadioButton)findViewById(R.id.rb_paytm);
        rb_phonepe = (RadioButton)findViewById(R.id.rb_phonepe);
        rb_googlepay = (RadioButton)findViewById(R.id.rb_googlepay);
        rb_bank = (RadioButton)findViewById(R.id.rb_bank);

        // Runs before the requests are sent; with no saved payout method it also opens Profile on
        // top of this screen.
        paymentMethod();

        // Both calls are asynchronous, so their results land in fields after onCreate has
        // returned.
        checkWalletBalance(uId);
        orgDetails();

        EditText ed_amt = (EditText)findViewById(R.id.ed_amt);

        Button btn_send_money = (Button)findViewById(R.id.btn_send_money);

        btn_send_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Balance stays empty until the wallet request has answered
                double wBal = 0;
                try {
                    // A balance of "250.5" parses to 250.5. Empty or unparsable text leaves wBal
                    // at 0, so any positive amount then fails the balance check.
                    wBal = Double.parseDouble(stAvlBal);
                } catch (NumberFormatException e) {
                    // handle the exception any way you wish
                }
                String stWEdAmt = ed_amt.getText().toString().trim();

                // Reads the minimum from the "orgDetails" preferences, falling back to "1000" when
                // no value was stored.
                String min_withdrawal = getSharedPreferences("orgDetails", MODE_PRIVATE).getString("min_withdrawal","1000");
                double amtWithdrawal = 0;
                try {
                    // Non-numeric input leaves amtWithdrawal at 0, which then normally fails the
                    // minimum check below.
                    amtWithdrawal = Double.parseDouble(stWEdAmt);
                } catch (NumberFormatException e) {
                    // handle the exception any way you wish
                }

                double minWithdrawal = 0;
                try {
                    minWithdrawal = Double.parseDouble(min_withdrawal);
                } catch (NumberFormatException e) {
                    // handle the exception any way you wish
                }

                // The checks run in a fixed order, so only the first failing one shows a message:
                // empty input, then no method, then too little balance, then below the minimum.
                if(stWEdAmt.equals("")){
                    Toast.makeText(WMoney.this, "Enter Fund to withdraw", Toast.LENGTH_SHORT).show();
                    ed_amt.setCursorVisible(true);
                    ed_amt.requestFocus();
                }else if(pMethod.isEmpty()){
                    Toast.makeText(WMoney.this, "Select Payment Method", Toast.LENGTH_LONG).show();
                }
                else if(amtWithdrawal > wBal){
                    Toast.makeText(WMoney.this, "Low Fund in wallet!", Toast.LENGTH_SHORT).show();
                    ed_amt.setCursorVisible(true);
                    ed_amt.requestFocus();
                }else if(amtWithdrawal < minWithdrawal){
                    // The minimum is printed as a double, so the default "1000" shows as "1000.0".
                    Toast.makeText(WMoney.this, "Withdrawal fund should be greater than " + minWithdrawal, Toast.LENGTH_SHORT).show();
                    ed_amt.setCursorVisible(true);
                    ed_amt.requestFocus();
                }else {

                    // String concatenation of the double sends the amount with a decimal, so
                    // "1500" is posted as "1500.0".
                    double rAmt = Double.parseDouble(stWEdAmt);

                    String stWEdMsg = "Request From App";

                    withdrawWallet(""+rAmt, stWEdMsg);
                }
            }
        });

    }

    private void paymentMethod(){

        // Rebuilds the list and payout fields from scratch, so calling this again reflects the
        // current preference values.
        paymentTitle = new ArrayList<String>();

        uPaytm = "";
        uPhonepe = "";
        uGooglePe = "";
        uBank = "";

        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        uPaytm = sessionPreferences.getString("uPaytm","");
        uPhonepe = sessionPreferences.getString("uPhonepe","");
        uGooglePe = sessionPreferences.getString("uGooglePe","");
        uBank = sessionPreferences.getString("uBank","");

        // The text "null" in any letter case counts as no value.
        if(uPaytm == null || uPaytm.equalsIgnoreCase("null")){
            uPaytm = "";
        }

        if(uPhonepe == null || uPhonepe.equalsIgnoreCase("null")){
            uPhonepe = "";
        }

        if(uGooglePe == null || uGooglePe.equalsIgnoreCase("null")){
            uGooglePe = "";
        }

        if(uBank == null || uBank.equalsIgnoreCase("null")){
            uBank = "";
        }

        if(!uBank.isEmpty()){
            // The bank entry is labelled text; 16 is the length of "Account Holder :" and of
            // "Account Number :", and 11 of "Ifsc Code :". For example, "Account Holder : A
            // Account Number : 123 Ifsc Code : X1" gives "A", "123" and "X1". If any part is
            // empty, or a label is missing so that a cut falls outside the text, the bank option
            // is dropped.
            try {
                String ac_holder_name = uBank.substring(uBank.indexOf("Account Holder :")+16, uBank.indexOf("Account Number :")).trim();
                String ac_number = uBank.substring(uBank.indexOf("Account Number :")+16, uBank.indexOf("Ifsc Code :")).trim();
                String ac_ifsc = uBank.substring(uBank.indexOf("Ifsc Code :")+11).trim();

                if(ac_holder_name.length() <= 0 || ac_number.length() <= 0 || ac_ifsc.length() <= 0){
                    uBank = "";
                }
            } catch (StringIndexOutOfBoundsException e) {
                uBank = "";
            }
        }

        // Each option shows only when its detail is non-empty; otherwise GONE removes it from the
        // layout.
        if(!uPaytm.isEmpty()){
            paymentTitle.add("Paytm");
            rb_paytm.setVisibility(View.VISIBLE);
        }else {
            rb_paytm.setVisibility(View.GONE);
        }

        if(!uPhonepe.isEmpty()){
            paymentTitle.add("Phonepe");
            rb_phonepe.setVisibility(View.VISIBLE);
        }else {
            rb_phonepe.setVisibility(View.GONE);
        }

        if(!uGooglePe.isEmpty()){
            paymentTitle.add("Googlepay");
            rb_googlepay.setVisibility(View.VISIBLE);
        }else {
            rb_googlepay.setVisibility(View.GONE);
        }

        if(!uBank.isEmpty()){
            paymentTitle.add("Bank");
            rb_bank.setVisibility(View.VISIBLE);
        }else {
            rb_bank.setVisibility(View.GONE);
        }

        // Each listener checks its own button and unchecks the other three itself, so exactly one
        // option is checked and pMethod always matches it.
        rb_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_paytm.setChecked(true);
                rb_phonepe.setChecked(false);
                rb_googlepay.setChecked(false);
                rb_bank.setChecked(false);
                // These method strings are what the server receives as req_mthd; the bank option
                // sends "bank_details".
                pMethod = "paytm";
                pDetails = uPaytm;
            }
        });

        rb_phonepe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_paytm.setChecked(false);
                rb_phonepe.setChecked(true);
                rb_googlepay.setChecked(false);
                rb_bank.setChecked(false);
                pMethod = "phonepe";
                pDetails = uPhonepe;
            }
        });

        rb_googlepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_paytm.setChecked(false);
                rb_phonepe.setChecked(false);
                rb_googlepay.setChecked(true);
                rb_bank.setChecked(false);
                pMethod = "googlepay";
                pDetails = uGooglePe;
            }
        });

        rb_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_paytm.setChecked(false);
                rb_phonepe.setChecked(false);
                rb_googlepay.setChecked(false);
                rb_bank.setChecked(true);
                pMethod = "bank_details";
                pDetails = uBank;
            }
        });

        // With no usable payout detail, Profile is started but this activity is not finished, so
        // it stays beneath Profile.
        if(paymentTitle.size() == 0) {
            Toast.makeText(this, "Add Your Payment Method", Toast.LENGTH_LONG).show();
            Intent sIntent = new Intent(this, Profile.class);
            startActivity(sIntent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
    }

    /**
     * Formats to one decimal with US symbols, so the separator is always a dot: 1234.56 becomes
     * "1234.6" and 7 becomes "7.0". The pattern has no grouping, so no thousands separators
     * appear.
     */
    public String round(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", symbols);
            return myFormatter.format(value);
        } catch (NumberFormatException e) {
            // handle the exception any way you wish
            return value + "";
        }
    }

    private void checkWalletBalance(String uid){

        final TextView wal_avl_price = (TextView) findViewById(R.id.wal_avl_price);

        // Posts type "wallet" and the user id, and expects a JSON object whose "avail_amount"
        // holds the balance as text.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    if (json.has("avail_amount")) {
                        // stAvlBal is assigned before it is parsed, so a non-numeric value stays
                        // stored while the NumberFormatException from the next line skips straight
                        // to the outer catch.
                        stAvlBal = json.getString("avail_amount").trim();
                        wal_avl_price.setText(""+round(Double.valueOf(stAvlBal)));
                    }

                    try {
                        // When "avail_amount" is missing, stAvlBal keeps its earlier value; from
                        // the initial "" the parse fails and the badge value stays 0.
                        mAmtItem = Double.parseDouble(stAvlBal);
                    } catch (NumberFormatException e) {
                        // handle the exception any way you wish
                    }

                    // The answer may arrive before or after the options menu exists; setupBadge
                    // ignores a missing badge view, and onCreateOptionsMenu calls it again with
                    // the stored value.
                    setupBadge();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request leaves the balance empty, so the withdraw checks treat it as 0.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }
        ){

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

        // retry rethrows the error it receives, so a timeout ends the request at once with no
        // further attempt; the timeout given is 5,000,000 ms.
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

        SavedData.getRequestQueue(getBaseContext()).add(strReq);
    }

    private void orgDetails(){

        com_whatsapp = "";
        com_email = "";

        // Request a JSON array response from the provided URL.
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://backend.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        // If an element has "whatsapp" but lacks "email", getString throws after
                        // com_whatsapp has already changed, leaving the two fields from different
                        // elements.
                        com_whatsapp = jsonObject.getString("whatsapp");
                        com_email = jsonObject.getString("email");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // As with the balance request, rethrowing in retry makes a 50,000 ms timeout final.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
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

        //starting rquest queue
        RequestQueue requestQueue = SavedData.getRequestQueue(this);
        requestQueue.add(jsonArrayRequest);

    }

    /**
     * Request code for the contacts permission prompt; the grant result is delivered to
     * onRequestPermissionsResult with this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 5;
    public void saveContactAndPermission(String stNumber, String stName){
        final String[] mPermission = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

        // Both permissions are required; if either is missing, both are requested, and in that
        // case this call does not save the contact.
        if (ContextCompat.checkSelfPermission(WMoney.this, mPermission[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(WMoney.this, mPermission[1]) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(WMoney.this, mPermission[0])) {
                ActivityCompat.requestPermissions(WMoney.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(WMoney.this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }else{
            // A new contact is inserted only when no existing contact matches the number.
            if (!contactExists(WMoney.this, stNumber)){
                saveContactNumber(stNumber, stName);
            }
        }
    }

    private boolean contactExists(Context context, String number) {
        // PhoneLookup matches the number against stored phone numbers; the number is URI-encoded
        // so characters like "+" or spaces survive in the path.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
        Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
        try {
            // Any matching row means the number exists; the cursor is closed in finally on both
            // the true and false paths.
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
    }

    private void saveContactNumber(String mobileNumber, String displayName) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // The raw contact insert must stay first, because the later rows take its new id through
        // back-reference index 0. Null account type and name make it a device-local contact.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // The name row is added only for a non-null name, so a contact can be created with just a
        // number.
        if (displayName != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                    .build());
        }
        if (mobileNumber != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }

        try {
            // Errors from the batch are only printed, so the caller cannot tell whether the
            // contact was saved.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void withdrawWallet(String amount, String extmsg){

        // The dialog is dismissed in both the success and error listeners, so every finished
        // request closes it.
        final ProgressDialog mSpotsDialog = new ProgressDialog(this);
        mSpotsDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/api/withdraw_request.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //Disimissing the progress dialog
                mSpotsDialog.dismiss();

                // JArraySupport turns the raw response into a JSON object whose "error" and "msg"
                // fields decide the outcome.
                JArraySupport jArraySupport = new JArraySupport(response);
                JSONObject jsonObject = jArraySupport.JSONParseVolley();
                try {
                    // "error" must be the string "false" for success; success opens the withdrawal
                    // history, and any other value shows the server's "msg" text.
                    if(jsonObject.getString("error").equals("false")){
                        Intent intent = new Intent(WMoney.this, WHistory.class);
                        intent.putExtra("type","request");
                        // Passes a class name in the same "from" extra format that backToActivity
                        // in this class reads.
                        intent.putExtra("from","com.zalrovan.appscode5.Wallet");
                        startActivity(intent);
                        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
                    }else {
                        Toast.makeText(WMoney.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //Dismissing the progress dialog
                mSpotsDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            //Adding parameters to the request
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                // The request is sent as a pending debit ("dr") of the wallet with zero tax;
                // pMethod and pDetails come from the radio button last tapped.
                map.put("action","add");
                map.put("f_uid",uId);
                map.put("title", "Money Withdraw From");
                map.put("subject", "Wallet");
                map.put("description", extmsg);
                map.put("t_type","dr");
                map.put("type","WALLET");
                map.put("amount",amount);
                map.put("tax","0");
                map.put("status","pending");
                map.put("req_mthd", pMethod);
                map.put("req_number", pDetails);

                return map;
            }
        };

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

        SavedData.getRequestQueue(this).add(stringRequest);
    }

    public void walletWhatsapp(String amt, String type){
        // This local name hides the field of the same name; the number comes from the "orgDetails"
        // preferences, not from the organisation request.
        String com_whatsapp = getSharedPreferences("orgDetails", MODE_PRIVATE).getString("whatsapp","");

        if(com_whatsapp != null && !com_whatsapp.equalsIgnoreCase("null") && !com_whatsapp.isEmpty()) {
            // Strips "-", "+", ".", "^", ":", "," and spaces, so "+91 98-765" becomes "9198765",
            // the digits-only form the send link takes.
            String smsNumber = com_whatsapp.replaceAll("[-+.^:,]","").replaceAll(" ", ""); //without '+'

            String uString = "Hello Admin";

            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("https://api.whatsapp.com/send?phone=%s&text=%s", smsNumber, uString))));
        }else {
            Toast.makeText(this, "WhatsApp number is not available now, try again later", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The wallet item uses a custom action view, and taps on such a view do not reach
        // onOptionsItemSelected by themselves.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);

        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);

        View actionView = menuItem.getActionView();
        textWalletCount = (TextView) actionView.findViewById(R.id.wallet_badge);

        // Fills the badge right away in case the balance answer arrived before the menu was built.
        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards taps on the custom view to the usual menu handler.
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }



    private void setupBadge() {
        if (textWalletCount != null) {
            // Only a nonzero balance is formatted, so formatNumber never gets 0 here.
            if(mAmtItem == 0){
                if (textWalletCount.getVisibility() != View.GONE) {
                    textWalletCount.setVisibility(View.GONE);
                }
            }else{
                textWalletCount.setText(formatNumber( mAmtItem ));
                if (textWalletCount.getVisibility() != View.VISIBLE) {
                    textWalletCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Numbers of 1000 and up get a short form: 2500 has floor(log10) 3 and base 1, giving 2500 /
     * 1000 = "2.50k", and 1500000 gives "1.50M". The fraction is dropped by longValue first, and
     * smaller values fall to the grouped pattern, so 999 gives "999.00". Both formats use the
     * default locale's symbols.
     */
    public static String formatNumber(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // base must index suffix, which has seven entries; larger exponents fall back to the
        // grouped pattern.
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0.00").format(numValue);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                backToActivity();
                return true;
            // Every other item, including the wallet badge, is reported as handled without doing
            // anything.
            default: return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same navigation as the Up button instead of just closing the
        // activity.
        backToActivity();
    }

    private void backToActivity(){
        // Dashboard is the fallback when the starting intent has no "from" extra.
        String mActivity = "com.zalrovan.appscode4.Dashboard";
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("from")) {
                mActivity = getIntent().getStringExtra("from");
            }
        }

        Class<?> mclass = null;
        try {
            // The extra must be a full class name; if it does not resolve, the activity just
            // finishes with no replacement.
            mclass = Class.forName(mActivity);
            Intent sIntent = new Intent(this, mclass);
            startActivity(sIntent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            // Finishing after starting the target keeps this screen off the back stack.
            finish();
        } catch (ClassNotFoundException e) {
            finish();
        }
    }

}
