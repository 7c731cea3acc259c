/*
 * Activity that shows the signed-in user's wallet and routes to the money and history screens.
 * onCreate reads the user from the "teraSession" preferences and draws a round initials avatar. It
 * reads the daily withdrawal window from "orgDetails", wires six cards to launch the other
 * screens, and then starts a Volley POST for the available balance. The reply fills both a label
 * and a badge in the action bar. The balance request starts before the menu exists, so setupBadge
 * is called from the reply and from onCreateOptionsMenu, and whichever runs last shows the value.
 * Back and the home button both open Dashboard and finish this screen.
 */
package com.zalrovan.appscode5;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode1.TextDrawable;
import com.zalrovan.appscode4.Dashboard;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Wallet extends AppCompatActivity {

    /**
     * Session values read once in onCreate; a missing key becomes an empty string.
     */
    String uId,uFullName,uUserName,uMobile,uEmail,uRCode,uProfile;
    ImageView user_iv_img;
    TextView wal_avl_price ;
    /**
     * Daily withdrawal window, expected as HH:mm:ss because it is appended to a yyyy-MM-dd date
     * before parsing; empty when the key is not stored.
     */
    String wopen_time="",wclose_time="";
    /**
     * Today's date in the device's default time zone, used to turn the window times into today's
     * bounds.
     */
    private String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Current moment in the same pattern as the bounds. The click handler formats and reparses it,
     * which drops milliseconds so all three Dates compare at one-second precision.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Turns a 24-hour time into 12-hour form for the toast, so "14:05:00" becomes "02:05 PM" in an
     * English locale. If parsing fails, it prints the trace and returns null.
     */
    public String parseTimehhmmss(String time) {

        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(this.getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wallet);

        getSupportActionBar().setTitle("My Wallet");
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId= sessionPreferences.getString("uId", "");
        uFullName= sessionPreferences.getString("uFullName", "");
        uUserName= sessionPreferences.getString("uUserName", "");
        uMobile= sessionPreferences.getString("uMobile", "");
        uEmail= sessionPreferences.getString("uEmail", "");
        uRCode= sessionPreferences.getString("uRCode", "");
        uProfile= sessionPreferences.getString("uProfile", "");
        user_iv_img = findViewById(R.id.user_iv_img);
        // An empty full name leaves bC empty, so the avatar is drawn with no letters.
        String bC = "";
        if(!uFullName.isEmpty()){
            bC = sudeshFLOfString(uFullName.toUpperCase());
        }
        TextDrawable drawable = TextDrawable.builder()
                .beginConfig()
                .width(60)  // width in px
                .height(60) // height in px
                .fontSize(16)
                .endConfig()
                .buildRound(bC, Color.parseColor("#b07f29"));

        user_iv_img.setImageDrawable(drawable);

        SharedPreferences uOrgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
        wopen_time= uOrgDetails.getString("wotime", "");
        wclose_time= uOrgDetails.getString("wctime", "");

        wal_avl_price = findViewById(R.id.wal_avl_price);

        CardView cv_wid_funds = findViewById(R.id.cv_wid_funds);
        CardView cv_add_funds = findViewById(R.id.cv_add_funds);
        CardView cv_bid_history = findViewById(R.id.cv_bid_history);
        CardView cv_win_histoey = findViewById(R.id.cv_win_histoey);
        CardView cv_trans_history = findViewById(R.id.cv_trans_history);
        CardView cv_req_history = findViewById(R.id.cv_req_history);


        cv_wid_funds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date_from;
                Date date_to;

                try {
                    // Withdrawal is only allowed inside today's open/close window
                    date_from = formatter.parse(getDate() + " " + wopen_time);
                    date_to = formatter.parse(getDate() +" " + wclose_time);
                    // With a window of "10:00:00" to "18:00:00", a tap at 12:30:00 falls inside it
                    // and opens WMoney.
                    Date dateNow = formatter.parse(getDateTime());

                    // Both checks are strict, so a tap at exactly 10:00:00 or 18:00:00 shows the
                    // toast instead.
                    if(date_from.before(dateNow) && date_to.after(dateNow)){

                        Intent i = new Intent(Wallet.this, WMoney.class);
                        i.putExtra("from", "com.zalrovan.appscode5.Wallet");
                        startActivity(i);
                        overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);

                    }else{
                        Toast.makeText(Wallet.this,"You can withdraw between "+parseTimehhmmss(wopen_time)+" to "+parseTimehhmmss(wclose_time),Toast.LENGTH_SHORT).show();
                    }

                } catch (ParseException e) {
                    // An empty or malformed window time makes parse throw, so the tap only logs
                    // the trace and neither opens a screen nor shows a toast.
                    e.printStackTrace();
                }

            }
        });
        cv_add_funds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Wallet.this, AMoney.class);
                i.putExtra("from", "com.zalrovan.appscode5.Wallet");
                startActivity(i);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        // The four history cards open the same WHistory screen and differ only in the "type"
        // extra: bid, win, transaction or request.
        cv_bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Wallet.this, WHistory.class);
                i.putExtra("type", "bid");
                i.putExtra("from", "com.zalrovan.appscode5.Wallet");
                startActivity(i);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_win_histoey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Wallet.this, WHistory.class);
                i.putExtra("type", "win");
                i.putExtra("from", "com.zalrovan.appscode5.Wallet");
                startActivity(i);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_trans_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Wallet.this, WHistory.class);
                i.putExtra("type", "transaction");
                i.putExtra("from", "com.zalrovan.appscode5.Wallet");
                startActivity(i);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_req_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Wallet.this, WHistory.class);
                i.putExtra("type", "request");
                i.putExtra("from", "com.zalrovan.appscode5.Wallet");
                startActivity(i);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        // The reply is asynchronous and may arrive before or after the options menu is built.
        checkWalletBalance(uId);


    }
    // Returns the first letter of each word, without dots and commas.
    public static String sudeshFLOfString(String bCData){
        String  result;
        if(bCData !=null && !bCData.isEmpty())
        {
            // Dots and commas are removed before splitting on single spaces, so "GOLD, SILVER
            // COIN" gives "GSC"; the empty token between the two spaces is skipped.
            result = bCData.replaceAll("[.,]", "");
            if(result !=null && !result.isEmpty()){
                StringBuilder data = new StringBuilder();
                for (String sentence:result.split(" ")) {
                    if (!sentence.isEmpty()) {
                        data.append(sentence.charAt(0));
                    }
                }
                result=data.toString();
            }else
                return "";
        }
        else
            return "";

        return result;
    }

    private void checkWalletBalance( final String uid) {

        // Sent as a form POST carrying type=wallet and the user id, with headers taken from
        // SavedData.sessionHeader().
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/api/check_avail_amount.php",         new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String stAvlBal;
                    // A response without a numeric avail_amount leaves the shown balance unchanged.
                    if (json.has("avail_amount")) {
                        // A value that is not a number makes Double.valueOf throw before setText.
                        // The outer catch then handles it, so the label, mAmtItem and the badge
                        // all keep their old values.
                        stAvlBal = json.getString("avail_amount").trim();
                        wal_avl_price.setText("₹"+ formatNumber(Double.valueOf(stAvlBal)));


                        try
                        {
                            // This parses the same trimmed string that already passed
                            // Double.valueOf, so the empty catch is not reached here.
                            mAmtItem=Double.parseDouble(stAvlBal);
                        } catch (NumberFormatException e) { }

                        // This updates the badge only if onCreateOptionsMenu has already created
                        // it; otherwise the menu shows the value when it is built.
                        setupBadge();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();

                }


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
                Map<String, String> params = new HashMap<>();

                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }

        };

        // retry rethrows the error, so a failed request is not sent again and the large count is
        // never used. The timeout is in milliseconds.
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

        SavedData.getRequestQueue(this.getBaseContext()).add(strReq);
    }

    /**
     * The fraction is truncated by longValue, so 1234567.89 gives 1234567. DecimalFormat applies
     * only the last grouping size in the pattern, which is three digits, so the output is
     * "1,234,567".
     */
    public static String formatNumber(Number number) {
        long numValue = number.longValue();
        return new DecimalFormat("#,##,###").format(numValue);
    }
    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it starts Dashboard and closes this one.
        Intent intent = new Intent(this.getBaseContext(), Dashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();

    }
    /**
     * Badge view inside the wallet menu item's action view; it stays null until
     * onCreateOptionsMenu runs.
     */
    TextView textWalletCount;
    /**
     * Last balance from the server, starting at 0.0, which keeps the badge hidden until a reply
     * arrives.
     */
    double mAmtItem = 0.0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
            // Set up wallet menu item & badge TextView.
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView =  menuItem.getActionView();
        // The badge is looked up inside the menu item's custom action view, not in the activity
        // layout.
        textWalletCount = (TextView) actionView.findViewById(R.id.wallet_badge);
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom action view takes the taps, so they are passed on by hand to the same
                // handler a normal menu tap would reach.
                onOptionsItemSelected(menuItem);
            }
        });


        return true;
    }
    /**
     * A zero balance hides the badge. Any other value shows the truncated formatted number, so a
     * balance of 0.5 shows "0".
     */
    private void setupBadge() {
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
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home does the same as back: it opens Dashboard and finishes, and then still falls
        // through to the superclass handler.
        if (menuItem.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this.getBaseContext(), Dashboard.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();

        }
        return super.onOptionsItemSelected(menuItem);
    }

}
