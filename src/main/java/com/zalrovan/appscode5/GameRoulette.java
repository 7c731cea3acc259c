/*
 * Shows a roulette betting screen for the digits 0 to 9. onCreate reads the user id from the
 * teraSession preferences and the game fields from the Intent, then starts four loads: server
 * time, today's points per digit, the fixed digit grid and the wallet balance. The server time
 * feeds timer, which counts down to gameTime on tv_time and then opens RouletteWheel. Tapping a
 * digit opens a single bottom sheet, guarded by popUpStatus, whose submit validates the points and
 * calls bidNow. Every bidNow outcome reloads the wallet and the per-digit history, so the badge
 * and both grids follow the server.
 */
package com.zalrovan.appscode5;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode1.SecureApp;
import com.zalrovan.appscode10.JArraySupport;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode4.RouletteGame;
import com.zalrovan.appscode4.RouletteWheel;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the third argument to BidPointAdapter5 in gameBidType; onSelect is the Action2
 * callback that receives the chosen digit.
 */
public class GameRoulette extends AppCompatActivity implements Action2 {

    /**
     * The game fields come from the launching Intent and stay empty when it has no extras. uWallet
     * keeps the raw avail_amount text, and every parse of it falls back to 0 when the text is not
     * a number.
     */
    String gameId="", gameName="", gameOpen="", gameClose="", gameTime="", uId = "", uWallet = "";
    /**
     * Holds the parsed reply of the most recent bid sent by bidNow.
     */
    JSONObject json;
    CardView cv_bid_view;
    RecyclerView mLRView1, mLRView2;
    /**
     * mLAList1 backs the history grid and mLAList2 backs the digit grid; both are replaced with
     * new lists rather than cleared.
     */
    List<BidPointModel> mLAList1 = new ArrayList<BidPointModel>();
    List<BidPointModel> mLAList2 = new ArrayList<BidPointModel>();
    BidPointAdapter4 mLAdapter1;
    BidPointAdapter5 mLAdapter2;
    TextView tv_time;
    TextView textWalletCount;
    JArraySupport jArraySupport;
    /**
     * st0 to st9 hold the history label for digits 0 to 9, such as "120 Points". gameDetails
     * resets them to "0 Points" before each load, so a digit absent from the reply shows zero.
     */
    String st0 = "0 Points", st1 = "0 Points", st2 = "0 Points", st3 = "0 Points", st4 = "0 Points";
    String st5 = "0 Points", st6 = "0 Points", st7 = "0 Points", st8 = "0 Points", st9 = "0 Points";
    /**
     * Empty means no bid sheet is open. walletAlert sets a non-empty marker and the sheet's
     * dismiss listener clears it, so onSelect ignores taps while a sheet is showing.
     */
    String popUpStatus = "";
    /**
     * Numeric wallet value used only by the badge; it keeps its previous value when avail_amount
     * does not parse.
     */
    double mAmtItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, before any request in this class asks SavedData for its request queue or
        // session headers.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_roulette_bid);
        getSupportActionBar().setTitle("Roulette Game");
        SharedPreferences sessionPref = getSharedPreferences("teraSession", MODE_PRIVATE);
        // Empty when no user id is stored, and that empty id is then sent with every request.
        uId  = sessionPref.getString("uId","");

        cv_bid_view = findViewById(R.id.cv_bid_view);
        tv_time = findViewById(R.id.tv_time);

        // Without extras every game field stays empty, and timer then receives an empty gameTime.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameName = getIntent().getStringExtra("gameName");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");
            gameTime = getIntent().getStringExtra("gameTime");
        }

        //Bid History
        mLRView1 = (RecyclerView) findViewById(R.id.rv_list1);
        // Three columns for ten history cells gives rows of 3, 3, 3 and 1.
        mLRView1.setLayoutManager(new GridLayoutManager(this,3));
        mLRView1.setNestedScrollingEnabled(false);

        //Bid Points
        mLRView2 = (RecyclerView) findViewById(R.id.rv_list2);

        // Five columns lay the ten digits out as two rows of five.
        mLRView2.setLayoutManager(new GridLayoutManager(this,5));
        mLRView2.setNestedScrollingEnabled(false);

        // The four calls run in this order, but the three network replies can arrive in any order.
        // systemTime relies on gameTime, which was already read from the Intent above.
        systemTime();
        gameDetails();
        gameBidType();
        walletBalance(uId);
    }

    private void systemTime() {
        // POST with no parameters. Only a JSON reply that has both "date" and "time" starts the
        // countdown. A reply without them, unparseable text or a network error starts no timer, so
        // tv_time keeps its layout text and the wheel is never opened automatically.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.has("date") && json.has("time")) {
                        String ttime= json.getString("time");
                        timer(ttime,gameTime);
                    }

                }catch (JSONException e){
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // 5000 * 1000 ms is 5,000,000 ms, about 83 minutes, per attempt. retry() throws,
                // so Volley reports a timeout as an error instead of trying again.
                return 5000 * 1000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 5000 * 1000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        SavedData.getRequestQueue(getBaseContext()).add(strReq);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. When the automatic network
        // time setting is 0 (off), a SecureApp is built with this activity; a missing setting is
        // ignored.
        try {
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new SecureApp(this);
            }
        } catch (Settings.SettingNotFoundException e) { }
    }

    private void walletBalance(String uid) {
        // Posts type "wallet" and the user id. setupBadge runs after any reply that parses as
        // JSON, even one without avail_amount, and does nothing until the menu has created the
        // badge view.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.has("avail_amount")) {
                        uWallet= json.getString("avail_amount");

                        // JSON null reaches this point as the text "null"; both null forms become
                        // empty text.
                        if(uWallet==null || uWallet.equalsIgnoreCase("null")) {
                            uWallet="";
                        }

                        try {
                            // For example, "250.75" sets mAmtItem to 250.75. Unparseable text
                            // leaves the earlier value in place.
                            mAmtItem = Double.parseDouble(uWallet);
                        } catch (NumberFormatException e){
                        }
                    }
                    // Also called from onCreateOptionsMenu, because the wallet reply and the menu
                    // creation can happen in either order.
                    setupBadge();
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type","wallet");
                params.put("user_id",uid);
                return params;
            }
        };

        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000 * 1000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 5000 * 1000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        SavedData.getRequestQueue(getBaseContext()).add(strReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The badge TextView exists only after this inflation, so setupBadge runs here in case the
        // wallet reply arrived first.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        //setup the menu item
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        textWalletCount = (TextView) actionView.findViewById(R.id.wallet_badge);

        setupBadge();
        // A custom action view takes the clicks itself, so this listener forwards them to
        // onOptionsItemSelected. That method handles only the home id, so the wallet item falls
        // through to super.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    /**
     * Hides the badge when the balance is exactly 0. Otherwise it shows the whole part with
     * grouping: 1234567.9 shows as "1,234,567", and a negative balance such as -5.5 shows as "-5".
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

    public static String formatNumber(Number n) {
        // longValue truncates toward zero, so 250.75 becomes 250.
        long i = n.longValue();
        // DecimalFormat takes its grouping size from the last interval, which is three digits
        // here, so 1234567 formats as "1,234,567".
        return new DecimalFormat("#,##,###").format(i);
    }

    /**
     * Builds the ten fixed digit cells. This activity is passed as the listener so that a tap
     * arrives in onSelect.
     */
    private void gameBidType() {
        mLAList2  = new ArrayList<>();
        mLAList2.add(new BidPointModel("0"));
        mLAList2.add(new BidPointModel("1"));
        mLAList2.add(new BidPointModel("2"));
        mLAList2.add(new BidPointModel("3"));
        mLAList2.add(new BidPointModel("4"));
        mLAList2.add(new BidPointModel("5"));
        mLAList2.add(new BidPointModel("6"));
        mLAList2.add(new BidPointModel("7"));
        mLAList2.add(new BidPointModel("8"));
        mLAList2.add(new BidPointModel("9"));
        mLAdapter2 =  new BidPointAdapter5(this, mLAList2,this);
        mLRView2.setAdapter(mLAdapter2);
    }

    /**
     * The parameters shadow the st fields. Each call builds a new list and a new adapter instead
     * of updating the old ones, and the "history" tag marks these cells as the history kind.
     */
    private void gameBidHistory(String st0, String st1, String st2, String st3, String st4,
                                String st5, String st6, String st7, String st8, String st9) {
        mLAList1  = new ArrayList<>();
        mLAList1.add(new BidPointModel("0",st0,"history"));
        mLAList1.add(new BidPointModel("1",st1,"history"));
        mLAList1.add(new BidPointModel("2",st2,"history"));
        mLAList1.add(new BidPointModel("3",st3,"history"));
        mLAList1.add(new BidPointModel("4",st4,"history"));
        mLAList1.add(new BidPointModel("5",st5,"history"));
        mLAList1.add(new BidPointModel("6",st6,"history"));
        mLAList1.add(new BidPointModel("7",st7,"history"));
        mLAList1.add(new BidPointModel("8",st8,"history"));
        mLAList1.add(new BidPointModel("9",st9,"history"));

        mLAdapter1 = new BidPointAdapter4(this, mLAList1);
        mLRView1.setAdapter(mLAdapter1);
    }
    /**
     * Both times are parsed with the pattern HH:mm:ss onto the same base day, so only the time of
     * day counts. For cTime "10:15:30" and endingTime "11:00:00", diff is 2,670,000 ms, which is 0
     * days, 0 h, 44 min and 30 s.
     */
    public void timer(String cTime, String endingTime) {
        Date d1 = null;
        Date d2 = null;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        try {
            d1 = format.parse(cTime);
            d2 = format.parse(endingTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When the end time is earlier than the current time, diff and every part below are
        // negative. CountDownTimer then calls onFinish at once, and the wheel opens immediately.
        long diff = d2.getTime() - d1.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        NumberFormat f = new DecimalFormat("00");
        // Rebuilds the total from its parts. With both times inside one day diffDays is 0, so a
        // positive diff comes back unchanged (2,670,000 ms in the example).
        long totalmi = TimeUnit.DAYS.toMillis(diffDays) + TimeUnit.MINUTES.toMillis(diffMinutes) + TimeUnit.HOURS.toMillis(diffHours) + TimeUnit.SECONDS.toMillis(diffSeconds);

        // Ticks once a second and keeps running on its own; nothing in this class keeps a
        // reference to it.
        new CountDownTimer(totalmi, 1000) {
            public void onTick(long millisUntilFinished) {
                // Shows the hours modulo 24, the minutes modulo 60 and the seconds modulo 60, each
                // padded to two digits by f. For example, 2,670,000 ms left gives "00:44:30".
                String dTime = f.format(TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished))) + ":" + f.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))) + ":" + f.format(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                tv_time.setText(dTime);
            }
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips opening the wheel when this screen is already closing, for example
                        // after back or home has called finish.
                        if (!isFinishing()) {
                            startActivity(new Intent(getBaseContext(),RouletteWheel.class));
                            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                        }
                    }
                });
            }
        }.start();

    }

    /**
     * Formats the device clock with the same HH:mm:ss pattern that timer parses.
     */
    private String currentTime() {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens RouletteGame and closes this screen; the result of super is still returned
        // for every item.
        if(item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), RouletteGame.class));
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens RouletteGame with the slide animation. super is not called; finish
        // closes this screen, so its countdown opens no wheel later.
        startActivity(new Intent(getBaseContext(), RouletteGame.class));
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    @Override
    public void onSelect(String digits) {
        // Opens a sheet only when none is open, so repeated taps on the grid cannot stack sheets.
        if(popUpStatus.isEmpty()) {
            walletAlert(digits);
        }
    }

    public void walletAlert(String digits) {
        // Set before the sheet is shown, so a second tap in the meantime is already blocked.
        popUpStatus = "Opend";
        View view = View.inflate(this, R.layout.wallet_alert_2,null);
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this,R.style.BottomSheetDialogTheme);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.show();

        final TextView wAvlAmt = view.findViewById(R.id.wal_avl_price);
        final EditText ed_points = view.findViewById(R.id.ed_points);

        //Select Points
        RadioGroup ponts_r_g = view.findViewById(R.id.ponts_r_g);
        // Each checked button adds its amount to the number already in the field: "25" followed by
        // the 50 button gives "75", and an empty field counts as 0. A RadioGroup reports only
        // changes, so choosing the button that is already checked adds nothing.
        ponts_r_g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.p_rb_button_1){
                    int ipoints = 0;
                    if(!ed_points.getText().toString().trim().isEmpty())  {
                        ipoints = Integer.parseInt(ed_points.getText().toString().trim());
                    }
                    ipoints = ipoints + 10;
                    ed_points.setText(""+ipoints);
                    // Moves the cursor to the end of the new text.
                    ed_points.setSelection(ed_points.getText().length());
                } else if(checkedId == R.id.p_rb_button_2){
                    int ipoints = 0;
                    if(!ed_points.getText().toString().trim().isEmpty())  {
                        ipoints = Integer.parseInt(ed_points.getText().toString().trim());
                    }
                    ipoints = ipoints + 25;
                    ed_points.setText(""+ipoints);
                    ed_points.setSelection(ed_points.getText().length());
                } else if(checkedId == R.id.p_rb_button_3){
                    int ipoints = 0;
                    if(!ed_points.getText().toString().trim().isEmpty())  {
                        ipoints = Integer.parseInt(ed_points.getText().toString().trim());
                    }
                    ipoints = ipoints + 50;
                    ed_points.setText(""+ipoints);
                    ed_points.setSelection(ed_points.getText().length());
                } else if(checkedId == R.id.p_rb_button_4){
                    int ipoints = 0;
                    if(!ed_points.getText().toString().trim().isEmpty())  {
                        ipoints = Integer.parseInt(ed_points.getText().toString().trim());
                    }
                    ipoints = ipoints + 100;
                    ed_points.setText(""+ipoints);
                    ed_points.setSelection(ed_points.getText().length());
                } else if(checkedId == R.id.p_rb_button_5){
                    int ipoints = 0;
                    if(!ed_points.getText().toString().trim().isEmpty())  {
                        ipoints = Integer.parseInt(ed_points.getText().toString().trim());
                    }
                    ipoints = ipoints + 200;
                    ed_points.setText(""+ipoints);
                    ed_points.setSelection(ed_points.getText().length());
                } else if(checkedId == R.id.p_rb_button_6){
                    int ipoints = 0;
                    if(!ed_points.getText().toString().trim().isEmpty())  {
                        ipoints = Integer.parseInt(ed_points.getText().toString().trim());
                    }
                    ipoints = ipoints + 500;
                    ed_points.setText(""+ipoints);
                    ed_points.setSelection(ed_points.getText().length());
                }
            }
        });

        double wBal = 0;
        try {
            wBal = Double.parseDouble(uWallet);
        } catch (NumberFormatException e) {
        }

        // The balance is shown rounded to one decimal place: 1234.56 shows as 1234.6, and an empty
        // or non-numeric uWallet shows 0.0.
        wAvlAmt.setText(getString(R.string.a_balance) +"\n" + round(wBal , 1));

        final Button btn_subm = view.findViewById(R.id.btn_subm);
        final ProgressBar pbar_subm = view.findViewById(R.id.pbar_subm);

        View.OnClickListener o = new View.OnClickListener()  {
            @Override
            public void onClick(View view) {
                // The point price and the minimum come from the orgDetails preferences, with
                // defaults "1" and "10". Any text that fails to parse counts as 0.
                final String ipoints = ed_points.getText().toString().trim();
                SharedPreferences orgPref = getSharedPreferences("orgDetails", MODE_PRIVATE);
                String gamePointPrice = orgPref.getString("point_price", "1");
                String gamePointMinimum = orgPref.getString("point_minimum", "10");

                double bidPoints = 0;
                try {
                    bidPoints = Double.parseDouble(ipoints);
                } catch (NumberFormatException e) {
                }

                double bidPrice = 0;
                try {
                    bidPrice = Double.parseDouble(gamePointPrice);
                } catch (NumberFormatException e) {
                }

                double bidMinimum = 0;
                try {
                    bidMinimum = Double.parseDouble(gamePointMinimum);
                } catch (NumberFormatException e) {
                }

                // Cost of the bid in wallet units. For example, price 1 × 100 points = 100.
                double bidAmt = bidPrice * bidPoints;
                double wAmt = 0;
                try {
                    wAmt = Double.parseDouble(uWallet);
                } catch (NumberFormatException e) {
                }

                // Checks run in this order: empty, below minimum, then cost above wallet. With
                // minimum 10 and a wallet of 250, 5 points fails the minimum check, 300 fails the
                // wallet check and 100 goes to bidNow. A value equal to the minimum passes, and
                // non-numeric text counts as 0 points.
                if(ipoints.isEmpty()) {
                    Toast.makeText(GameRoulette.this,"Enter Points",Toast.LENGTH_SHORT).show();
                    ed_points.setCursorVisible(true);
                    ed_points.requestFocus();
                } else if(bidPoints<bidMinimum) {
                    Toast.makeText(GameRoulette.this,"Points should be greater than "+ gamePointMinimum,Toast.LENGTH_SHORT).show();
                    ed_points.setCursorVisible(true);
                    ed_points.requestFocus();
                } else if(bidAmt > wAmt) {
                    Toast.makeText(GameRoulette.this,"Low points in wallet!",Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the text exactly as typed, not the parsed number.
                    bidNow(btn_subm, pbar_subm,digits,ipoints,bottomSheetDialog);
                }
            }
        };
        btn_subm.setOnClickListener(o);
        // Runs when the sheet is closed for any reason, including a cancel by swipe or outside
        // tap, and clears popUpStatus so the next digit tap can open a new sheet.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                bottomSheetDialog.dismiss();
                popUpStatus = "";
            }
        });
    }

    /**
     * Hides the submit button behind a progress bar so the bid cannot be sent twice while a reply
     * is pending. The device date is saved as dd-MMM-yyyy under "uLDate" in teraSession before the
     * request goes out.
     */
    private void bidNow(final Button btn_submit, final ProgressBar pbar_submit, final String serverDigits,
                        final String serverPoints, final BottomSheetDialog bottomSheetDialog){
        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);

        final DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        final Date date = new Date();
        String stCurrentDate = dateFormat.format(date);
        SharedPreferences sessionPref = getSharedPreferences("teraSession", MODE_PRIVATE);
        SharedPreferences.Editor editor = sessionPref.edit();
        editor.putString("uLDate", stCurrentDate);
        editor.apply();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/api/roulette_gaming.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                jArraySupport = new JArraySupport(response);
                json = jArraySupport.JSONParseVolley();
                try {
                    // With error "false", a non-empty bid_error is shown in place of msg; with any
                    // other error value, msg is shown. Every path below, including a JSON failure
                    // and a network error, restores the button, closes the sheet and reloads the
                    // wallet and the history.
                    if(json.getString("error").equals("false")) {
                        if(!json.getString("bid_error").isEmpty()) {
                            Toast.makeText(GameRoulette.this, json.getString("bid_error"),Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GameRoulette.this, json.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(GameRoulette.this, json.getString("msg"),Toast.LENGTH_SHORT).show();
                    }

                    btn_submit.setVisibility(View.VISIBLE);
                    pbar_submit.setVisibility(View.GONE);
                    bottomSheetDialog.dismiss();

                    walletBalance(uId);
                    gameDetails();
                } catch (JSONException e) {
                    btn_submit.setVisibility(View.VISIBLE);
                    pbar_submit.setVisibility(View.GONE);
                    bottomSheetDialog.dismiss();

                    walletBalance(uId);
                    gameDetails();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btn_submit.setVisibility(View.VISIBLE);
                pbar_submit.setVisibility(View.GONE);
                bottomSheetDialog.dismiss();

                walletBalance(uId);
                gameDetails();
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                // type "start" marks this POST as a bid; it goes to the same endpoint that
                // gameDetails reads with type "view". sub_game is always sent empty.
                params.put("type", "start");
                params.put("u_id",uId);
                params.put("g_id",gameId);
                params.put("game_name",gameName);
                params.put("from_time",gameOpen);
                params.put("to_time",gameClose);
                params.put("sub_game","");
                params.put("digits",serverDigits);
                params.put("points",serverPoints);
                return params;
            }
        };

        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // 50,000 ms per attempt. As above, retry() throws, so a timeout is not retried.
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

    /**
     * Scales by 10^places, rounds half up with Math.round, then scales back down. For example,
     * round(12.345, 1) gives 123.45, then 123, then 12.3. A negative places value throws
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Resets all ten labels first, so an error or an empty reply leaves every digit at "0 Points".
     */
    private void gameDetails() {
        st0 = "0 Points"; st1 = "0 Points"; st2 = "0 Points"; st3 = "0 Points";
        st4 = "0 Points"; st5 = "0 Points"; st6 = "0 Points"; st7 = "0 Points";
        st8 = "0 Points"; st9 = "0 Points";

        // The date comes from the device clock, not from the server time that systemTime fetches.
        String gameDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        //recyclerview
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://backend.example/api/roulette_gaming.php"+"?type=view&date="+gameDate+"&g_id="+gameId+"&u_id="+uId, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int th = 0; th < response.length(); th++){
                    try {
                        JSONObject jsonObject=response.getJSONObject(th);
                        // Each element sets the label for its digit. A later element for the same
                        // digit overwrites an earlier one, digits outside 0 to 9 are ignored, and
                        // an element without "digits" or "points" is skipped.
                        String gameDigits= jsonObject.getString("digits");
                        String gamePoints= jsonObject.getString("points");
                        if(gameDigits.equalsIgnoreCase("0")) {
                            st0 = gamePoints+ " Points";
                        } else if(gameDigits.equalsIgnoreCase("1")) {
                            st1= gamePoints+ " Points";
                        } else if(gameDigits.equalsIgnoreCase("2")) {
                            st2 = gamePoints+ " Points";
                        } else if(gameDigits.equalsIgnoreCase("3")) {
                            st3 = gamePoints+ " Points";
                        } else if(gameDigits.equalsIgnoreCase("4")) {
                            st4 = gamePoints+ " Points";
                        } else if(gameDigits.equalsIgnoreCase("5")) {
                            st5 = gamePoints+ " Points";
                        } else if(gameDigits.equalsIgnoreCase("6")) {
                            st6 = gamePoints+ " Points";
                        } else if(gameDigits.equalsIgnoreCase("7")) {
                            st7 = gamePoints+ " Points";
                        } else if(gameDigits.equalsIgnoreCase("8")) {
                            st8 = gamePoints+ " Points";
                        } else if(gameDigits.equalsIgnoreCase("9")) {
                            st9 = gamePoints+ " Points";
                        }
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                // The grid is rebuilt once, after all elements have been read.
                gameBidHistory(st0, st1, st2, st3, st4, st5, st6, st7, st8, st9);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the grid is still rebuilt, showing the labels that were reset at the
                // start of this method.
                gameBidHistory(st0, st1, st2, st3, st4, st5, st6, st7, st8, st9);
            }
        });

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
        RequestQueue requestQueue = SavedData.getRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }
}
