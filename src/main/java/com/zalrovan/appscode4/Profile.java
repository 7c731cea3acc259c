/*
 * Runs the user profile screen: it shows the signed-in user's saved details, lets them toggle push
 * notifications, change their password, set an MPIN, and see their wallet balance, and it opens
 * the bid-history, detail and KYC screens. onCreate reads the session and organisation
 * preferences, fills the views, wires every click handler, and fires the wallet-balance request.
 * Each server call is a Volley POST queued through SavedData with SavedData.sessionHeader() as
 * headers. The balance reply is stored in mAmtItem and drawn by setupBadge, which runs both when
 * the reply arrives and when the menu is built, so either may come first. Back and Up both close
 * this screen and open Dashboard.
 */
package com.zalrovan.appscode4;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode1.TextDrawable;
import com.zalrovan.appscode10.JArraySupport;
import com.zalrovan.appscode10.JPStringSupport;
import com.zalrovan.appscode5.GameHistory1;
import com.zalrovan.appscode5.GameHistory2;
import com.zalrovan.appscode5.GameHistory3;
import com.zalrovan.appscode5.GameHistory4;
import com.zalrovan.appscode5.Kyc;
import com.mukesh.OtpView;
import com.suke.widget.SwitchButton;

import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the view_profile layout; all of its state lives in the fields below and is
 * filled in onCreate and by network callbacks.
 */
public class Profile extends AppCompatActivity {

    /**
     * Copies of the session values read in onCreate; "null" strings are blanked there, and uNotify
     * is "1" when notifications are on.
     */
    String uId = "", uFName = "", uUName = "", uMobile = "", uEmail = "", uProfile = "", uDob = "", uFacebook = "", uAddress = "", uNotify = "";
    ImageView user_iv_img;
    TextView tv_fullname, tv_mobile, tv_email, tv_username;
    EditText et_newpwd, et_cnfpwd;
    TextView btn_changepwd, wal_avl_price,textWalletCount;
    ProgressBar pbar_changepwd;
    SwitchButton notf_status;
    /**
     * Last parsed wallet balance, written by checkWalletBalance and read by setupBadge; it stays 0
     * until a reply parses, which keeps the badge hidden.
     */
    double mAmtItem = 0;
    /**
     * Builds initials: it strips dots and commas, splits on single spaces and keeps the first
     * character of each word, so "ALPHA B. GAMMA" becomes "ALPHA B GAMMA" and then "ABG". Null or
     * empty input gives "".
     */
    public static String sudeshFLOfString(String text) {
        if (text == null || text.isEmpty())
            return "";
        String cleaned = text.replaceAll("[.,]", "");
        if (cleaned == null || cleaned.isEmpty()) {
            return "";
        }
        // Runs of spaces produce empty words, which the isEmpty check below skips, so "A  B" still
        // yields "AB".
        String[] words = cleaned.split(" ");
        StringBuilder ret = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                ret.append(word.charAt(0));
            }
        }
        return ret.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_profile);

        // get session detail
        SharedPreferences session = getSharedPreferences("teraSession", MODE_PRIVATE);
        // Every key defaults to an empty string, so a missing session gives blank fields rather
        // than nulls.
        uId = session.getString("uId", "");
        uFName = session.getString("uFullName", "");
        uUName = session.getString("uUserName", "");
        uMobile = session.getString("uMobile", "");
        uEmail = session.getString("uEmail", "");
        uProfile = session.getString("uProfile", "");
        uDob = session.getString("uDob", "");
        uFacebook = session.getString("uFacebook", "");
        uAddress = session.getString("uAddress", "");
        // A missing flag defaults to "0", which turns notifications off below.
        uNotify=session.getString("uNotify", "0");
        notf_status=findViewById(R.id.notf_status);
        // Turning the switch on or off tells the server and joins or leaves the FCM topic on this
        // device.
        notf_status.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                                                   @Override
                                                   public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                                                       if(isChecked){
                                                           FirebaseMessaging.getInstance().subscribeToTopic("sevenStargames");
                                                           updateNotification(uId,"1");
                                                       }else {
                                                           FirebaseMessaging.getInstance().unsubscribeFromTopic("sevenStargames");
                                                           updateNotification(uId,"0");
                                                       }
                                                   }
                                               }
        );
        if(uNotify.equalsIgnoreCase("1")){
            notf_status.setChecked(true);
        }else {
            // When the stored flag is not "1", the device also leaves the topic at startup, so
            // topic membership follows the saved setting even if the switch is never touched.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("sevenStargames");
            notf_status.setChecked(false);
        }
        // fix null string
        if (uFName.equalsIgnoreCase("null"))
            uFName = "";
        if (uUName.equalsIgnoreCase("null"))
            uUName = "";
        if (uMobile.equalsIgnoreCase("null"))
            uMobile = "";
        if (uEmail.equalsIgnoreCase("null"))
            uEmail = "";
        if (uDob.equalsIgnoreCase("null"))
            uDob = "";
        if (uFacebook.equalsIgnoreCase("null"))
            uFacebook = "";
        if (uAddress.equalsIgnoreCase("null"))
            uAddress = "";
        wal_avl_price=findViewById(R.id.wal_avl_price);
        user_iv_img = findViewById(R.id.user_iv_img);
        tv_fullname = findViewById(R.id.tv_fullname);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_email = findViewById(R.id.tv_email);
        tv_username = findViewById(R.id.tv_username);
        // The name is shown before it is trimmed further down, so only the initials use the
        // trimmed value.
        tv_fullname.setText(uFName);
        tv_mobile.setText(uMobile);
        tv_email.setText(uEmail);
        tv_username.setText(uUName);
        btn_changepwd = findViewById(R.id.btn_changepwd);
        pbar_changepwd = findViewById(R.id.pbar_changepwd);
        et_newpwd = findViewById(R.id.et_newpwd);
        et_newpwd.setEnabled(false);
        et_cnfpwd = findViewById(R.id.et_cnfpwd);
        et_cnfpwd.setEnabled(false);
        // Trimming matters for the initials: a leading space would otherwise give an empty first
        // word and no letter for it.
        if (!uFName.isEmpty())
            uFName = uFName.trim();
        // Checks run in order (new password present, confirm present, both equal) and stop at the
        // first failure, focusing the field to fix; the keyboard is hidden on every path so the
        // toast is visible.
        btn_changepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s_et_newpwd = et_newpwd.getText().toString();
                String s_et_cnfpwd = et_cnfpwd.getText().toString();
                if (s_et_newpwd.equals("")) {
                    hideKeyBoard();
                    Toast.makeText(Profile.this, getString(R.string.pro_prf_en_pwd), Toast.LENGTH_SHORT).show();
                    et_newpwd.setCursorVisible(true);
                    et_newpwd.requestFocus();
                } else if (s_et_cnfpwd.equals("")) {
                    hideKeyBoard();
                    Toast.makeText(Profile.this, getString(R.string.pro_prf_c_pwd), Toast.LENGTH_SHORT).show();
                    et_cnfpwd.setCursorVisible(true);
                    et_cnfpwd.requestFocus();
                } else if (!s_et_newpwd.equals(s_et_cnfpwd)) {
                    hideKeyBoard();
                    Toast.makeText(Profile.this, getString(R.string.pro_prf_pwd_msg), Toast.LENGTH_SHORT).show();
                    et_cnfpwd.setCursorVisible(true);
                    et_cnfpwd.requestFocus();
                } else {
                    hideKeyBoard();
                    // Only the new password and the session id are sent; the field contents are
                    // not cleared afterwards.
                    changePassword(uId, s_et_newpwd);
                }
            }
        });
        CardView cv_my_details = findViewById(R.id.cv_my_details);
        cv_my_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every navigation here uses the same bottom_up animation for enter and exit.
                Intent in = new Intent(Profile.this, MProfile.class);
                Profile.this.startActivity(in);
                Profile.this.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        final CardView cv_bid_history1 = findViewById(R.id.cv_bid_history1);
        final CardView cv_bid_history2 = findViewById(R.id.cv_bid_history2);
        final CardView cv_bid_history3 = findViewById(R.id.cv_bid_history3);
        final CardView cv_bid_history4 = findViewById(R.id.cv_bid_history4);

        // Each history card is shown only when its flag in orgDetails is exactly "1" (any case); a
        // missing flag defaults to "0" and hides the card.
        SharedPreferences orgPref = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String mtkgame = orgPref.getString("mtkgame", "0");
        String strgame = orgPref.getString("strgame", "0");
        String gdgame = orgPref.getString("gdgame", "0");
        String rougame = orgPref.getString("rougame", "0");

        if(mtkgame.equalsIgnoreCase("1")){
            cv_bid_history1.setVisibility(View.VISIBLE);
        }else {
            cv_bid_history1.setVisibility(View.GONE);
        }
        if(strgame.equalsIgnoreCase("1")){
            cv_bid_history2.setVisibility(View.VISIBLE);
        }else {
            cv_bid_history2.setVisibility(View.GONE);
        }
        if(gdgame.equalsIgnoreCase("1")){

            cv_bid_history3.setVisibility(View.VISIBLE);
        }else {
            cv_bid_history3.setVisibility(View.GONE);
        }
        if(rougame.equalsIgnoreCase("1")){
            cv_bid_history4.setVisibility(View.VISIBLE);
        }else {
            cv_bid_history4.setVisibility(View.GONE);
        }

        // Each history card opens its own GameHistory screen with an empty gameId, a title, and
        // this class's name as "from".
        cv_bid_history1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(Profile.this, GameHistory1.class);
                in.putExtra("gameId", "");
                in.putExtra("gameTitle", "Standard Bid History");
                in.putExtra("from", "com.zalrovan.appscode4.Profile");
                Profile.this.startActivity(in);
                Profile.this.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_bid_history2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(Profile.this, GameHistory2.class);
                in.putExtra("gameId", "");
                in.putExtra("gameTitle", "Starline Bid History");
                // Only the Starline screen also receives a market key and title.
                in.putExtra("gameMarketKey", "1");
                in.putExtra("gameMarketTitle", "Starline Games");
                in.putExtra("from", "com.zalrovan.appscode4.Profile");
                Profile.this.startActivity(in);
                Profile.this.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_bid_history3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent in = new Intent(Profile.this, GameHistory4.class);
                in.putExtra("gameId", "");
                in.putExtra("gameTitle", "GaliDesawar Bid History");
                in.putExtra("from", "com.zalrovan.appscode4.Profile");
                Profile.this.startActivity(in);
                Profile.this.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        cv_bid_history4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(Profile.this, GameHistory3.class);
                in.putExtra("gameId", "");
                in.putExtra("gameTitle", "Roulette Bid History");
                in.putExtra("from", "com.zalrovan.appscode4.Profile");
                Profile.this.startActivity(in);
                Profile.this.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        et_cnfpwd.setEnabled(true);
        et_newpwd.setEnabled(true);

        final CardView cv_password = findViewById(R.id.cv_password);
        final LinearLayout ll_pwd_details = findViewById(R.id.ll_pwd_details);
        final ImageButton ib_cpwd = findViewById(R.id.ib_cpwd);

        // The card works as an expander: the first tap shows the password fields and turns the
        // arrow 90 degrees, the next tap hides them and turns it back.
        cv_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ll_pwd_details.getVisibility() == View.GONE){
                    ll_pwd_details.setVisibility(View.VISIBLE);
                    ib_cpwd.setRotation(90);
                }else {
                    ll_pwd_details.setVisibility(View.GONE);
                    ib_cpwd.setRotation(0);
                }
            }
        });

        // The four payment cards below all open Kyc and differ only in the "type" extra they pass.
        CardView cv_bank = findViewById(R.id.cv_bank);
        cv_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Profile.this, Kyc.class);
                in.putExtra("from", "com.zalrovan.appscode4.Profile");
                in.putExtra("type", "bank");
                Profile.this.startActivity(in);
                Profile.this.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        CardView cv_paytm = findViewById(R.id.cv_paytm);
        cv_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(Profile.this, Kyc.class);
                in.putExtra("from", "com.zalrovan.appscode4.Profile");
                in.putExtra("type", "paytm");
                Profile.this.startActivity(in);
                Profile.this.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        CardView cv_gpay = findViewById(R.id.cv_gpay);
        cv_gpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(Profile.this, Kyc.class);
                in.putExtra("from", "com.zalrovan.appscode4.Profile");
                in.putExtra("type", "gpay");
                Profile.this.startActivity(in);
                Profile.this.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        CardView cv_pnpe = findViewById(R.id.cv_pnpe);
        cv_pnpe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(Profile.this, Kyc.class);
                in.putExtra("from", "com.zalrovan.appscode4.Profile");
                in.putExtra("type", "pnpe");
                Profile.this.startActivity(in);
                Profile.this.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        // Opens the bottom MPIN dialog; the request is sent only after the dialog's own checks
        // pass.
        findViewById(R.id.cv_mpin).setOnClickListener(v -> generatePin());

        // With no full name the initials stay empty and the avatar is a plain circle.
        String fwLetter = "";
        if (!uFName.isEmpty())
            fwLetter = sudeshFLOfString(uFName.toUpperCase());
        // Round 60 by 60 px text avatar drawn from the initials, shown in place of a downloaded
        // picture.
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .width(60)  // width in px
                .height(60) // height in px
                .fontSize(16)
                .endConfig()
                .buildRound(fwLetter, Color.parseColor("#b07f29"));
        user_iv_img.setImageDrawable(drawable);
        // Started last so the balance view already exists when the reply arrives; the menu badge
        // may not exist yet, which setupBadge tolerates.
        checkWalletBalance(uId);
    }

    /**
     * Stores the notification choice on the server as "1" or "0" for the given user; the reply and
     * any error are ignored, so the switch and the server can disagree after a failed call.
     */
    public void updateNotification(String uId,String fStatus) {

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://games.example/api/notify_me.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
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
                params.put("id", uId);
                params.put("notify_me",fStatus);
                return params;
            }
        };

        // Volley reads the timeout in milliseconds, so each attempt may wait 50 seconds; retry
        // rethrows the error, so a failure ends the request with no further attempt.
        RetryPolicy policy = new RetryPolicy() {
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
        };
        strReq.setRetryPolicy(policy);
        SavedData.getRequestQueue(this).add(strReq);
    }

    /**
     * Asks the server for the wallet amount of the given user and shows it both in wal_avl_price
     * with a rupee sign and in the menu badge via mAmtItem.
     */
    private void checkWalletBalance(String uid) {
        // making fresh volley request and getting json
        StringRequest strReq = new StringRequest(
                Request.Method.POST,
                "https://games.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // JSON response
                    // Parse JSON server response
                    JSONObject advJsonObject = new JSONObject(response);
                    // Without an avail_amount key the default "0.0" leaves the text view unchanged
                    // and sets mAmtItem to 0, which hides the badge.
                    String stAvlBal = "0.0";
                    if (advJsonObject.has("avail_amount")) {
                        stAvlBal = advJsonObject.getString("avail_amount").trim();
                        // A value that is not a number leaves the displayed text as it was.
                        try{
                            wal_avl_price.setText("\u20B9" + formatNumber(Double.valueOf(stAvlBal)));
                        }catch (NumberFormatException nm){
                        }
                    }
                    // On a parse failure mAmtItem keeps its earlier value; on success "1234.99"
                    // gives 1234.99 here and "₹1,234" above.
                    try{
                        mAmtItem = Double.parseDouble(stAvlBal);
                    }catch (NumberFormatException nm){

                    }
                    // Runs inside the JSON try, so a reply that is not JSON skips the badge update
                    // and only prints the stack trace.
                    setupBadge();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error in getting json

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }
        };
        // 5,000,000 ms is about 83 minutes per attempt; as above, retry rethrows, so there is only
        // one attempt.
        RetryPolicy policy = new RetryPolicy() {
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
        };
        strReq.setRetryPolicy(policy);
        SavedData.getRequestQueue(getBaseContext()).add(strReq);
    }
    /**
     * Drops the fraction before formatting, truncating toward zero, so 1234.99 gives "1,234" and
     * -5.7 gives "-5"; the pattern adds grouping separators and no decimals.
     */
    public static String formatNumber(Number value) {
        long amount = value.longValue();
        DecimalFormat df = new DecimalFormat("#,##,###");
        return df.format(amount); // 50,000
    }

    /**
     * Sends a change_pass request for the user and reports the server's msg in a toast.
     */
    private void changePassword(final String uId, final String nPwd) {

        // The button is swapped for a spinner while the request runs, which blocks a second
        // submit; both callbacks swap them back.
        btn_changepwd.setVisibility(View.GONE);
        pbar_changepwd.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://games.example/api/customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                btn_changepwd.setVisibility(View.VISIBLE);
                pbar_changepwd.setVisibility(View.GONE);
                JPStringSupport jsonParserVolley = new JPStringSupport(response);
                JSONObject json = jsonParserVolley.JSONParseVolley();
                // Check for message response
                try {
                    // Both branches show msg, so any reply carrying msg is toasted whatever its
                    // error value, and a reply without msg shows nothing.
                    if (json.has("error") && json.getString("error").equals("false")) {
                        Toast.makeText(Profile.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else if (json.has("msg")) {
                        Toast.makeText(Profile.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network failures show Volley's error text directly.
            @Override
            public void onErrorResponse(VolleyError error) {

                btn_changepwd.setVisibility(View.VISIBLE);
                pbar_changepwd.setVisibility(View.GONE);
                Toast.makeText(Profile.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            // Sent as form fields: the type selector, the user id and the new password.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "change_pass");
                params.put("id", uId);
                params.put("password", nPwd);
                return params;
            }
        };
        RetryPolicy policy = new RetryPolicy() {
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
        };
        strReq.setRetryPolicy(policy);
        SavedData.getRequestQueue(this).add(strReq);
    }

    /**
     * Uses the window token of the focused view; with nothing focused there is no keyboard to
     * close and nothing happens.
     */
    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows a bottom-anchored dialog from popup_pin where the user types an MPIN; Submit checks
     * its length and then hands it, with a device identifier, to generateMpinApi.
     */
    private void generatePin() {
        View view = View.inflate(this, R.layout.popup_pin, null);
        // Create custom dialog object
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        final TextView sTitle = (TextView) dialog.findViewById(R.id.subs_title);
        final OtpView mpin_view = (OtpView) dialog.findViewById(R.id.mpin_view);
        Button sSubmit = (Button) dialog.findViewById(R.id.subs_submit);
        sTitle.setText(getString(R.string.app_name) + " : MPIN Generate");
        sSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Wi-Fi hardware address is preferred as the device id; getMacAddr is called
                // again to fetch the value once it is known to be non-null.
                String deviceId = "";
                if (getMacAddr() != null) {
                    deviceId = getMacAddr();
                }
                // When no hardware address is available, the Settings.Secure ANDROID_ID is used
                // instead.
                if (deviceId.isEmpty())
                    deviceId = android.provider.Settings.Secure.getString(
                            getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID
                    );
                // At least four characters after trimming are needed; a short MPIN leaves the
                // dialog open for another try.
                if (mpin_view.getText().toString().trim().length() < 4)
                    Toast.makeText(Profile.this, "Invalid MPIN", Toast.LENGTH_SHORT).show();
                else {
                    dialog.dismiss();
                    generateMpinApi(uId, mpin_view.getText().toString().trim(), deviceId);
                }
            }
        });

        // The window attributes are changed in place, giving a bottom-aligned, full-width dialog
        // with the DialogAnimation style.
        WindowManager.LayoutParams wmlp = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;
        wmlp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_4));
        dialog.show();
        // Cancelable, so Back or a tap outside closes the dialog without sending anything.
        dialog.setCancelable(true);
    }

    /**
     * Returns the hardware address of the interface named wlan0 (any case) as uppercase hex pairs
     * joined by colons, or "" when there is no such interface, no address, or any exception.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the first interface whose name matches is used; every other interface is
                // skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A null address returns at once instead of trying later interfaces.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, so bytes 0x0A and
                    // 0x1B give "0A:1B:" before the last colon is removed.
                    res.append(String.format("%02X:", b));
                }

                // The length check keeps an empty address array from failing here; it then returns
                // "".
                if (res.length() > 0) {
                    res.deleteCharAt(res.length() - 1);
                }
                return res.toString();
            }
        } catch (Exception ex) {
        }
        // Reached when no interface is named wlan0 or the lookup threw.
        return "";
    }


    /**
     * Posts the user id, the MPIN and the device id, showing a blocking progress dialog until the
     * server answers or the call fails.
     */
    private void generateMpinApi(final String uId, final String uMpin, final String uDevId) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        // Not cancelable, so the user cannot leave the wait; every callback path below dismisses
        // it.
        pd.setCancelable(false);
        pd.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://games.example/api/mpin.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                JArraySupport jArraySupport = new JArraySupport(response);
                JSONObject json = jArraySupport.JSONParseVolley();
                // Check for message response
                try {
                    // A reply without an error key throws here and is caught below, so no toast is
                    // shown; otherwise msg is shown on both branches.
                    if (json.getString("error").equals("false")) {
                        Toast.makeText(Profile.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Profile.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // The dialog was already dismissed at the start of onResponse, so this second
                    // dismiss only repeats that step.
                    pd.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // mpin_id carries the device identifier chosen in generatePin.
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", uId);
                params.put("mpin", uMpin);
                params.put("mpin_id", uDevId);
                return params;
            }
        };

        RetryPolicy policy = new RetryPolicy() {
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
        };
        strReq.setRetryPolicy(policy);
        SavedData.getRequestQueue(this).add(strReq);
    }

    /**
     * Builds the toolbar menu with the wallet item and grabs its badge view, which enables
     * setupBadge to work from then on.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        textWalletCount = actionView.findViewById(R.id.wallet_badge);
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom action view takes the tap itself, so it is passed on to
                // onOptionsItemSelected by hand; that method only handles Up, so the wallet item
                // goes to the superclass.
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    /**
     * Draws mAmtItem on the badge; it does nothing before the menu exists, and the wallet reply or
     * menu creation, whichever comes last, sets the final state.
     */
    private void setupBadge() {
        if (textWalletCount != null) {
                // Exact comparison with zero: a balance of 0.5 shows the badge with the text "0",
                // because formatNumber truncates.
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

    /**
     * Up closes this screen and opens a new Dashboard with a slide-right animation; every item
     * still reaches the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent in = new Intent(getBaseContext(), Dashboard.class);
            startActivity(in);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overrides the default Back, which would only close this screen, so Back also starts a new
     * Dashboard with the same animation as Up.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent in = new Intent(getBaseContext(), Dashboard.class);
        startActivity(in);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }
}
