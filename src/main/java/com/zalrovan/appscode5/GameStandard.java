/*
 * Runs the bidding screen for one game and one bid type taken from the launching intent. Type "2"
 * offers odd or even digits loaded from the server, and type "11" offers single, double or triple
 * pana candidates looked up for a typed digit in tables built into this class. Add Bid turns the
 * candidate list mLAList into bid rows in mPointList at the entered points. Submit totals those
 * rows, checks the wallet, asks for confirmation, checks the server clock and posts every row in
 * one request. The open/close session in mSession drives the countdown, the button state and each
 * time check.
 */
package com.zalrovan.appscode5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode1.SecureApp;
import com.zalrovan.appscode1.UtilityService;
import com.zalrovan.appscode10.JArraySupport;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode3.GameType1;
import com.zalrovan.appscode4.Dashboard;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStandard extends AppCompatActivity implements Action1 {

    /**
     * Balance label under the toolbar; walletBalance writes the formatted amount here after each
     * wallet response whose amount parses.
     */
    TextView wal_avl_price;
    /**
     * User details copied from the "teraSession" preferences in onCreate, where a missing key
     * becomes an empty string. uWallet instead holds the raw available amount from the last wallet
     * response, with a literal "null" turned into an empty string.
     */
    String uId,uFullName,uUserName, uMobile,uEmail,uRCode,uProfile,uWallet="";
    /**
     * Numeric wallet balance, updated only when the wallet amount parses. The confirmation dialog
     * uses it as the balance before the bid, and a value of zero hides the toolbar badge.
     */
    double mAmtItem = 0;
    /**
     * Game details from the intent. The open and close times must be "HH:mm:ss", because they are
     * appended to getDate() and parsed as "yyyy-MM-dd HH:mm:ss". In any other form every
     * isDateAfter check fails to parse and reports the bidding window as closed.
     */
    String stGameId = "",stGameTitle = "",stGameOpen = "",stGameClose = "";
    /**
     * Bid type from the intent. stTypeTitle is replaced in onCreate and by the pana radio buttons,
     * and its last value is what the confirmation dialog shows and what bidNow sends as sub_game.
     * stTypeImage must be a drawable resource id written in decimal.
     */
    String stTypeId = "",stTypeTitle = "",stTypeImage = "";

    /**
     * Result of the last connectivity check, taken in onCreate and again on each pull-to-refresh.
     */
    boolean isNetAvailable;

    ImageView iv_type;

    LinearLayout ll_game,ll_odd_even,ll_session,ll_sp_dp_tp,ll_bid,ll_dt_ty;
    /**
     * Current candidate filter: "odd" or "even" for type "2", and "sp", "dp" or "tp" once a pana
     * radio button is chosen. evenoddList and dpdptpList branch on it.
     */
    String mType = "odd";
    /**
     * Candidate digits shown in mLRView. Every rebuild assigns a new list rather than clearing the
     * old one, and addValueToBid copies these entries into bid rows.
     */
    List<BidPointModel> mLAList = new ArrayList<>();
    BidPointAdapter1 mLAdapter;
    RecyclerView mLRView;
    /**
     * Numbers returned by the number service, filled by gameNumber. Callers reset it before each
     * fetch because gameNumber only appends.
     */
    private ArrayList<HNumberModel> mArrayList = new ArrayList<>();

    RadioButton rb_odd,rb_even,rb_open,rb_close,rb_sp,rb_dp,rb_tp;

    EditText ed_digits,ed_points;
    TextView tv_digits;
    LinearLayout ll_digits;
    Button btn_add;

    /**
     * Either "open" or "close". It chooses which game time the countdown, gameStaus and the add
     * and submit checks compare against, and it is stored in each bid row as the row's type.
     */
    String mSession = "open";

    /**
     * Bid rows waiting for submission, each holding a digit, a point value and the session. It is
     * replaced, not cleared, on every session or type change and on every Add Bid.
     */
    List<BidPointModel> mPointList = new ArrayList<>();
    BidPointAdapter2 mPointAdapter;
    RecyclerView mPointRView;

    Button btn_subm;
    ProgressBar pbar_subm;
    TextView internet_not;

    TextView tv_date;

    SwipeRefreshLayout s_rlayout;

    TextView textWalletCount;

    /**
     * Parser and parsed object for the last multibid response; only bidNow's listener sets and
     * reads them.
     */
    JArraySupport jArraySupport;
    JSONObject json;

    /**
     * The running countdown. sessionTimer cancels it before starting a new one, so two timers
     * never write to the same label.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Pipe-separated bid rows and their total points as text. serverData sets them, and
     * walletAlert and bidNow's request parameters read them later.
     */
    String serverBid="",serverPoints="";

    /**
     * Converts a 24-hour "HH:mm:ss" time to 12-hour "hh:mm" followed by the AM/PM marker of the
     * default locale, so "21:05:00" gives "09:05 PM" in an English locale. Input that does not
     * parse prints the stack trace and returns null.
     */
    public String parseTimehhmmss2(String time) {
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

    /**
     * Same conversion as parseTimehhmmss2 but without the marker, so "21:05:00" and "09:05:00"
     * both give "09:05". Unparseable input returns null.
     */
    public String parseTimehhmmss1(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm";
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

    /**
     * This counts down from start to end and shows the time left in tv_timer. Any running timer is
     * cancelled first so that only one timer writes to the view. Both arguments must match
     * "yyyy-MM-dd HH:mm:ss"; otherwise no timer starts and the view shows "00s".
     */
    public void sessionTimer(TextView ttv_timer,String start,String end){
        // The label shows "00s" until the first tick, and keeps showing it when parsing fails
        // below.
        ttv_timer.setText("00s");
        // Cancelling first matters because every session switch and the initial load call this
        // method again.
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(start);
            d2 = format.parse(end);
        }catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // The difference is split into days, hours, minutes and seconds and then summed back,
        // which for a positive difference only drops the leftover milliseconds. For 1 h 30 m 15 s,
        // diff is 5,415,000 ms: seconds 15, minutes 30, hours 1, days 0, and totalmi is again
        // 5,415,000.
        long diff = d2.getTime() - d1.getTime();
        long seconds = diff / 1000 % 60;
        long minutes = diff / (60 * 1000) % 60;
        long hours = diff / (60 * 60 * 1000) % 24;
        long days = diff / (24 * 60 * 60 * 1000);

        NumberFormat f = new DecimalFormat("00");
        // When start is already past end the total is zero or negative. CountDownTimer then calls
        // onFinish at once without ticking, which refreshes the button state through gameStaus.
        long totalmi = TimeUnit.DAYS.toMillis(days) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.HOURS.toMillis(hours) + TimeUnit.SECONDS.toMillis(seconds);

        // Ticks once a second on the thread that started it. Every call shown here starts it from
        // the main thread, so onTick may write to the label directly.
        mCountDownTimer = new CountDownTimer(totalmi, 1000) {
            public void onTick(long millisUntilFinished) {

                String hms = String.format(
                        "%02dh %02dm %02ds",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                // hh is the whole hours left, not capped at 24, so two days show as 48h; mmh is
                // the minutes past those hours. Together they choose how many units to show:
                // 3,725,000 ms reads "01h 02m 05s", 125,000 ms reads "02m 05s" and 9,000 ms reads
                // "09s".
                long hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mmh = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));

                if (hh>0){
                    hms = String.format(
                            "%02dh %02dm %02ds",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                }else {
                    if (mmh>0){
                        hms = String.format(
                                "%02dm %02ds",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    }else {
                        hms = String.format(
                                "%02ds",
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                    }
                }
                ttv_timer.setText(hms);
            }

            // When the countdown ends the game time has passed, so gameStaus runs on the UI thread
            // to disable both buttons and show "Bidding Closed".
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameStaus();
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_standard);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        btn_add = findViewById(R.id.btn_add);

        wal_avl_price = (TextView)findViewById(R.id.wal_avl_price);

        // Session values are read once here. A missing key yields an empty string, which bidNow
        // and walletBalance then send as the user id.
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId=sessionPreferences.getString("uId", "");
        uFullName=sessionPreferences.getString("uFullName", "");
        uUserName=sessionPreferences.getString("uUserName", "");
        uMobile=sessionPreferences.getString("uMobile", "");
        uEmail=sessionPreferences.getString("uEmail", "");
        uRCode=sessionPreferences.getString("uRCode", "");
        uProfile=sessionPreferences.getString("uProfile", "");

        // When the intent carries no extras the fields keep their empty defaults. The time checks
        // then fail to parse, so adding and submitting are refused.
        if (getIntent().getExtras() != null) {
            stGameId = getIntent().getStringExtra("gameId");
            stGameTitle = getIntent().getStringExtra("gameTitle");
            stGameOpen = getIntent().getStringExtra("gameOpen");
            stGameClose = getIntent().getStringExtra("gameClose");

            stTypeId = getIntent().getStringExtra("typeId");
            stTypeTitle = getIntent().getStringExtra("typeTitle");
            stTypeImage = getIntent().getStringExtra("typeIcon");
        }

        TextView tv_timer = (TextView)findViewById(R.id.tv_timer);
        String s = ", "+parseTimehhmmss1(stGameOpen)+"-"+parseTimehhmmss2(stGameClose);

        TextView tv_title = (TextView)findViewById(R.id.tv_title);
        // The title uses the type name from the intent; the override just below only changes what
        // the dialog and the server request see.
        tv_title.setText(stGameTitle+", "+stTypeTitle);
        tv_title.setSelected(true);

        // The load code below lays out only type ids "2" and "11". Here they get fixed titles, and
        // for "11" the pana radio buttons replace the title again.
        if (stTypeId.equalsIgnoreCase("2")){
            stTypeTitle = "Single Digits";
        }else if (stTypeId.equalsIgnoreCase("11")){
            stTypeTitle = "Single Pana";
        }

        getSupportActionBar().setTitle(stGameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Today's date from the device clock, formatted in the default locale, is shown in
        // tv_date.
        Date tdate = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy",Locale.getDefault());
        String formattedDate = simpleDateFormat.format(tdate);

        tv_digits = (TextView)findViewById(R.id.tv_digits);
        tv_date = (TextView)findViewById(R.id.tv_date);
        tv_date.setText(formattedDate);

        iv_type = (ImageView)findViewById(R.id.iv_type);

        ll_game = (LinearLayout)findViewById(R.id.ll_game);

        ll_odd_even = (LinearLayout)findViewById(R.id.ll_odd_even);
        rb_odd = (RadioButton)findViewById(R.id.rb_odd);
        rb_even = (RadioButton)findViewById(R.id.rb_even);

        ll_session = (LinearLayout)findViewById(R.id.ll_session);
        rb_open = (RadioButton)findViewById(R.id.rb_open);
        rb_close = (RadioButton)findViewById(R.id.rb_close);

        ll_sp_dp_tp = (LinearLayout)findViewById(R.id.ll_sp_dp_tp);
        rb_sp = (RadioButton)findViewById(R.id.rb_sp);
        rb_dp = (RadioButton)findViewById(R.id.rb_dp);
        rb_tp = (RadioButton)findViewById(R.id.rb_tp);

        ll_dt_ty = (LinearLayout)findViewById(R.id.ll_dt_ty);

        ll_bid = (LinearLayout)findViewById(R.id.ll_bid);

        // The bid-row list starts with an empty adapter, and addValueToBid later fills and shows
        // it.
        mPointRView = findViewById(R.id.bid_list);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mPointRView.setLayoutManager(layoutManager1);
        mPointList = new ArrayList<>();
        mPointAdapter = new BidPointAdapter2(this, mPointList,this);
        mPointRView.setAdapter(mPointAdapter);

        // An empty icon value hides the image. Any other value is parsed as a resource id, so a
        // non-numeric value throws here.
        if (!stTypeImage.isEmpty()){
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        }else {
            iv_type.setVisibility(View.GONE);
        }

        // Choosing a session discards every bid row and hides the row list and its submit area. It
        // then restarts the countdown toward today's open time and refreshes the button state, so
        // one submission never mixes both sessions.
        rb_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(true);
                rb_close.setChecked(false);
                mSession = "open";

                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList,GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);

                if (mSession.equalsIgnoreCase("open")){
                    sessionTimer(tv_timer,getDateTime(),getDate()+" "+stGameOpen);
                }
                gameStaus();
            }
        });

        // Mirror of the open handler, counting down to today's close time instead.
        rb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(false);
                rb_close.setChecked(true);
                mSession = "close";

                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList,GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);

                if (mSession.equalsIgnoreCase("close")){
                    sessionTimer(tv_timer,getDateTime(),getDate()+" "+stGameClose);
                }
                gameStaus();
            }
        });

        // Switching between odd and even discards bid rows as the session buttons do, then
        // rebuilds the candidates from the numbers already loaded. Before gameNumber has answered,
        // that list is empty.
        rb_odd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_odd.setChecked(true);
                rb_even.setChecked(false);
                mType = "odd";

                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList,GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStaus();

                evenoddList(mType);
            }
        });

        rb_even.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_odd.setChecked(false);
                rb_even.setChecked(true);
                mType = "even";

                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList,GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStaus();

                evenoddList(mType);
            }
        });

        // Each pana button discards bid rows and sets mType and the title sent with the bid, then
        // needs a digit in ed_digits. With no digit the button is unchecked again and a toast asks
        // for one; otherwise dpdptpList looks up the candidates.
        rb_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_sp.setChecked(true);
                rb_dp.setChecked(false);
                rb_tp.setChecked(false);

                mType = "sp";
                stTypeTitle = "Single Pana";

                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList,GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStaus();

                String digits = ed_digits.getText().toString().trim();
                if (digits.isEmpty()){
                    rb_sp.setChecked(false);
                    Toast.makeText(GameStandard.this, "Enter Digits",Toast.LENGTH_SHORT).show();
                }else {
                    dpdptpList();
                }
            }
        });

        rb_dp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_sp.setChecked(false);
                rb_dp.setChecked(true);
                rb_tp.setChecked(false);

                mType = "dp";
                // Same flow as single pana, using the double pana table.
                stTypeTitle = "Double Pana";

                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList,GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStaus();

                String digits = ed_digits.getText().toString().trim();
                if (digits.isEmpty()){
                    rb_dp.setChecked(false);
                    Toast.makeText(GameStandard.this, "Enter Digits",Toast.LENGTH_SHORT).show();
                }else {
                    dpdptpList();
                }
            }
        });

        rb_tp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_sp.setChecked(false);
                rb_dp.setChecked(false);
                rb_tp.setChecked(true);

                mType = "tp";
                // Same flow again, using the triple pana table.
                stTypeTitle = "Triple Pana";

                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameStandard.this, mPointList,GameStandard.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStaus();

                String digits = ed_digits.getText().toString().trim();
                if (digits.isEmpty()){
                    rb_tp.setChecked(false);
                    Toast.makeText(GameStandard.this, "Enter Digits",Toast.LENGTH_SHORT).show();
                }else {
                    dpdptpList();
                }
            }
        });

        btn_subm = findViewById(R.id.btn_subm);
        pbar_subm = findViewById(R.id.pbar_subm);

        s_rlayout = findViewById(R.id.s_rlayout);
        internet_not = findViewById(R.id.internet_not);

        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // The candidate list; its adapter is created by evenoddList or by the pana lookups, not
        // here.
        mLRView = findViewById(R.id.points_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mLRView.setLayoutManager(layoutManager);
        mLAList = new ArrayList<>();

        ll_digits = (LinearLayout)findViewById(R.id.ll_digits);
        ed_points = findViewById(R.id.ed_points);
        ed_digits = findViewById(R.id.ed_digits);

        // Returning false lets the EditText still handle the touch itself, so focus and cursor
        // placement keep working while forceOpen also asks for the keyboard.
        ed_points.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                forceOpen(ed_points);
                return false;
            }
        });

        ed_digits.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                forceOpen(ed_digits);
                return false;
            }
        });

        // Pull-to-refresh repeats the initial load: button state, wallet, the layout for the type,
        // and a fresh number list for type "2". It does not restart the countdown. Without a
        // network the indicator stops at once and the offline notice is shown.
        s_rlayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                        if (!isNetAvailable) {
                            internet_not.setVisibility(View.VISIBLE);
                            s_rlayout.setRefreshing(false);
                        }else {

                            internet_not.setVisibility(View.GONE);

                            gameStaus();
                            walletBalance(uId);

                            // Type "2" shows the candidate list and the odd/even choice. Type "11"
                            // hides the candidate list until a digit is looked up, and shows the
                            // digit field and the pana choice. Other type ids leave the layout as
                            // inflated.
                            if (stTypeId.equalsIgnoreCase("2") || stTypeId.equalsIgnoreCase("11")) {
                                if (stTypeId.equalsIgnoreCase("2")) {
                                    mLRView.setVisibility(View.VISIBLE);
                                    ll_game.setVisibility(View.VISIBLE);
                                    ll_digits.setVisibility(View.GONE);
                                    ll_odd_even.setVisibility(View.VISIBLE);
                                    ll_sp_dp_tp.setVisibility(View.GONE);
                                }else if (stTypeId.equalsIgnoreCase("11")) {
                                    ll_game.setVisibility(View.VISIBLE);
                                    mLRView.setVisibility(View.GONE);
                                    ll_digits.setVisibility(View.VISIBLE);
                                    ll_odd_even.setVisibility(View.GONE);
                                    ll_sp_dp_tp.setVisibility(View.VISIBLE);
                                }
                            }

                            // The list is reset before fetching because gameNumber appends. Type
                            // "11" needs no fetch, since its candidates come from the built-in
                            // tables.
                            if (stTypeId.equalsIgnoreCase("2")) {
                                mArrayList = new ArrayList<>();
                                gameNumber("Single%20Digits");
                            }else if (stTypeId.equalsIgnoreCase("11")) {
                                mArrayList = new ArrayList<>();
                            }
                        }
                    }
                });

        // The initial load runs only when a connection is present. Otherwise only the offline
        // notice is shown, and the user must pull to refresh.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            s_rlayout.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // Posting the load to the refresh layout defers it until the view is attached, so
            // setRefreshing(true) shows the spinner. walletBalance and gameNumber turn the spinner
            // off when they answer.
            s_rlayout.post(new Runnable() {
                               @Override
                               public void run() {

                                   gameStaus();
                                   walletBalance(uId);
                                   s_rlayout.setRefreshing(true);

                                   if (stTypeId.equalsIgnoreCase("2") || stTypeId.equalsIgnoreCase("11")) {
                                       if (stTypeId.equalsIgnoreCase("2")) {
                                           mLRView.setVisibility(View.VISIBLE);
                                           ll_game.setVisibility(View.VISIBLE);
                                           ll_digits.setVisibility(View.GONE);
                                           ll_odd_even.setVisibility(View.VISIBLE);
                                           ll_sp_dp_tp.setVisibility(View.GONE);
                                       }else if (stTypeId.equalsIgnoreCase("11")) {
                                           ll_game.setVisibility(View.VISIBLE);
                                           mLRView.setVisibility(View.GONE);
                                           ll_digits.setVisibility(View.VISIBLE);
                                           ll_odd_even.setVisibility(View.GONE);
                                           ll_sp_dp_tp.setVisibility(View.VISIBLE);
                                       }
                                   }

                                   if (stTypeId.equalsIgnoreCase("2")) {
                                       mArrayList = new ArrayList<>();
                                       gameNumber("Single%20Digits");
                                   }else if (stTypeId.equalsIgnoreCase("11")) {
                                       mArrayList = new ArrayList<>();
                                   }

                                   // Starts the countdown for the current session, which is "open"
                                   // on first load.
                                   if (mSession.equalsIgnoreCase("open")){
                                       sessionTimer(tv_timer,getDateTime(),getDate()+" "+stGameOpen);
                                   }else if (mSession.equalsIgnoreCase("close")){
                                       sessionTimer(tv_timer,getDateTime(),getDate()+" "+stGameClose);
                                   }
                               }
                           }
            );
        }

        // The window is checked again at click time because the enabled state changes only when
        // gameStaus runs.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isDateAfter(now, today + game time) is true only while the device time is
                // strictly before the game time. With an open time of 11:00:00, a click at
                // 10:59:59 adds the bid and a click at 11:00:00 is refused.
                if (mSession.equalsIgnoreCase("open")){
                    if (isDateAfter(getDateTime(),getDate()+" "+stGameOpen)) {
                        pointAdd();
                    }else {
                        Toast.makeText(GameStandard.this, "Bidding window for open is closed",Toast.LENGTH_SHORT).show();
                    }
                }else if (mSession.equalsIgnoreCase("close")){
                    if (isDateAfter(getDateTime(),getDate()+" "+stGameClose)) {
                        pointAdd();
                    }else {
                        Toast.makeText(GameStandard.this, "Bidding window for close is closed",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Submission checks the device clock here. After the wallet check and the confirmation,
        // systemTime checks the server clock again.
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSession.equalsIgnoreCase("open")) {
                    if (isDateAfter(getDateTime(), getDate() + " " + stGameOpen)) {
                        serverData();
                    } else {
                        Toast.makeText(GameStandard.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }
                } else if (mSession.equalsIgnoreCase("close")) {
                    if (isDateAfter(getDateTime(), getDate() + " " + stGameClose)) {
                        serverData();
                    } else {
                        Toast.makeText(GameStandard.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Validates the candidate list and the entered points, then, after a one-second spinner, turns
     * every candidate into a bid row. The minimum comes from the "orgDetails" preference
     * "point_minimum", with "10" when the key is absent.
     */
    private void pointAdd() {
        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String stValue = orgPreferences.getString("point_minimum", "10");

        String serverSession = mSession;
        String serverDigits = "" +mLAList.size();
        String serverPoints = ed_points.getText().toString().trim();
        double bidPoints = 0;
        // Empty or non-numeric points count as 0, and an unparseable minimum also counts as 0, in
        // which case any points pass.
        try {
            bidPoints = Double.parseDouble(serverPoints);
        }catch (NumberFormatException e){
        }
        double bidValue = 1* bidPoints;

        double bidMinimum = 0;
        try {
            bidMinimum = Double.parseDouble(stValue);
        }catch (NumberFormatException e){
        }

        // The empty-candidate check runs before the points check. An amount equal to the minimum
        // passes, so with a minimum of 10, entering 10 adds rows and entering 9 shows the toast.
        if (mLAList.size()==0){
            Toast.makeText(GameStandard.this, "Enter Digits", Toast.LENGTH_SHORT).show();
            ed_digits.setCursorVisible(true);
            ed_digits.requestFocus();
        }else if (bidPoints<bidMinimum){
            Toast.makeText(GameStandard.this, "Points should be greater than "+ stValue, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        }else {

            hideKeyboard(ed_points);

            // The spinner cannot be cancelled, and the rows are added only when it is dismissed
            // one second later. The points and session were captured above, so edits made during
            // that second do not change the rows.
            Handler handler = new Handler(Looper.getMainLooper());

            ProgressDialog progressDialog = new ProgressDialog(this,R.style.StyledDialog);
            progressDialog.setMessage(getString(R.string.pro_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                    addValueToBid(serverPoints,serverSession);
                }
            }, 1000);
        }
    }

    /**
     * Hides the soft keyboard belonging to the view's window; HIDE_NOT_ALWAYS keeps it open if it
     * was forced open.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Rebuilds the bid rows from scratch, giving each candidate one row with the same points and
     * session, so pressing Add Bid again replaces earlier rows instead of adding to them. Five odd
     * candidates with 20 points give five rows of 20.
     */
    private void addValueToBid(String serverPoints, String serverSession) {

        mPointList = new ArrayList<>();
        mPointAdapter = new BidPointAdapter2(this, mPointList,this);
        mPointRView.setAdapter(mPointAdapter);

        // The new row's digit is read through getBidValue of the candidate entry.
        for (BidPointModel bidPointModel : mLAList) {
            String serverDigits = bidPointModel.getBidValue();
            mPointList.add(new BidPointModel(serverDigits, serverPoints, serverSession));
        }

        // The adapter is rebuilt after filling so the list shows all the new rows, then the list
        // and the submit area are made visible.
        mPointAdapter = new BidPointAdapter2(this, mPointList,this);
        mPointRView.setAdapter(mPointAdapter);
        mPointRView.setVisibility(View.VISIBLE);
        ll_bid.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // When the device's automatic time setting is off, a SecureApp is constructed with
            // this activity on every resume. If the setting cannot be read, nothing happens.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new SecureApp(this);
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    /**
     * Collects the rows into serverBid and serverPoints, prices them with the "point_price"
     * preference ("1" when absent) and compares the cost with the wallet before showing the
     * confirmation. With 5 rows of 10 points at price 1 the cost is 50: a wallet of 40 gets "Low
     * points in wallet!" and a wallet of 50 passes.
     */
    private void serverData() {

        serverBid = "";
        serverPoints = "";

        serverBid = bidValue();
        serverPoints = bidPoint();

        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String stValue = orgPreferences.getString("point_price", "1");

        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        }catch (NumberFormatException e){
        }

        double bidPrice = 0;
        try {
            bidPrice = Double.parseDouble(stValue);
        }catch (NumberFormatException e){
        }

        double bidAmt = bidPrice* bidPoints;

        // The wallet comes from the raw uWallet text. Before any wallet response it is empty and
        // counts as 0, so any bid that costs more than 0 is refused until the balance loads.
        double wAmt = 0;
        try {
            wAmt = Double.parseDouble(uWallet);
        }catch (NumberFormatException e){
        }

        if (mPointList.size()==0){
            Toast.makeText(GameStandard.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        }else if (bidAmt>wAmt){
            Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        }else {
            walletAlert();
        }
    }

    /**
     * Joins the rows as digit-value-type entries, each followed by "|". Two open rows for digits 5
     * and 7 at 10 points give "5-10-open|7-10-open|", and an empty list gives "". bidNow sends
     * this text unchanged as bid_array.
     */
    private String bidValue() {
        String rValue = "";
        StringBuilder bidPointData = new StringBuilder();
        for (BidPointModel bidPointModel : mPointList) {

            bidPointData.append(bidPointModel.getBidDigit())
                    .append("-")
                    .append(bidPointModel.getBidValue())
                    .append("-")
                    .append(bidPointModel.getBidType())
                    .append("|");
        }
        if (mPointList.isEmpty()) {
            rValue = "";
        } else {
            rValue = ""+bidPointData;
        }

        return rValue;
    }

    /**
     * Sums the point value of every row, skipping empty or non-numeric values. Five rows of 10
     * give "50.0", and the result is never an empty string.
     */
    private String bidPoint() {
        double value = 0;
        for (BidPointModel bidPointModel : mPointList) {
            if (!bidPointModel.getBidValue().isEmpty()){
                try {
                    value = value + Double.parseDouble(bidPointModel.getBidValue());
                }catch (NumberFormatException e){
                }
            }
        }
        return ""+value;
    }

    /**
     * Shows the confirmation with the row count, the cost and the balance before and after. It
     * reads serverPoints, so serverData must run first, and it takes the balance from mAmtItem
     * rather than from uWallet.
     */
    private void walletAlert() {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wallet_alert_1);
        // Not cancelable, so only Submit or Cancel closes it.
        dialog.setCancelable(false);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_bids = (TextView) dialog.findViewById(R.id.tv_bids);
        TextView tv_amount = (TextView) dialog.findViewById(R.id.tv_amount);
        TextView tv_bwallet = (TextView) dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet = (TextView) dialog.findViewById(R.id.tv_awallet);

        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String stValue = orgPreferences.getString("point_price", "1");

        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        }catch (NumberFormatException e){
        }

        double bidPrice = 0;
        try {
            bidPrice = Double.parseDouble(stValue);
        }catch (NumberFormatException e){
        }

        double bidAmt = bidPrice* bidPoints;

        double wAmt = mAmtItem;

        // Balance after the bid. A balance of 120 and a cost of 50 show "70.0", because round
        // always prints one decimal.
        double rWAmt = wAmt - bidAmt;

        tv_title.setText(stGameTitle + " ("+stTypeTitle+")");
        tv_bids.setText(""+mPointList.size());

        tv_amount.setText(" "+round(bidAmt));
        tv_bwallet.setText(" "+round(wAmt));
        tv_awallet.setText(" "+round(rWAmt));

        Button btt_submit = (Button) dialog.findViewById(R.id.btt_submit);
        btt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming dismisses the dialog and hands over to the server time check for the
                // current session.
                systemTime(mSession);
            }
        });

        Button btt_cancel = (Button) dialog.findViewById(R.id.btt_cancel);
        btt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window is made fullscreen with a transparent background before showing, so only the
        // inflated layout's own drawing is visible.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Asks the server for its current date and time, places the session's game time on the
     * server's date, and submits only if the server time is strictly before it. Otherwise, and on
     * any JSON or network error, displayAlert reports the bid window as closed, so the device
     * clock does not decide the final check.
     */
    private void systemTime(String ttype) {

        // The submit button is swapped for the progress bar while the time request runs; bidNow
        // restores them when the bid request ends.
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://games.example/api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A response without both fields is ignored.
                    if (json.has("date") && json.has("time")) {
                        String tdate = json.getString("date");
                        String ttime = json.getString("time");
                        // The two fields are joined as "date time", which must match "yyyy-MM-dd
                        // HH:mm:ss" for isDateAfter. A server date in any other form makes the
                        // check fail and the alert appear.
                        String datettime = (tdate+" "+ttime).trim();

                        String tserverTime = datettime.trim();
                        String gametime = "";

                        if (ttype.equalsIgnoreCase("open")){
                             gametime = (tdate + " " + stGameOpen).trim();
                        }else if (ttype.equalsIgnoreCase("close")){
                             gametime = (tdate + " " + stGameClose).trim();
                        }

                        String tgameTime = gametime.trim();

                        if (!isDateAfter(tserverTime, tgameTime)) {
                            displayAlert();
                        } else {
                            bidNow(btn_subm, pbar_subm);
                        }
                    }
                } catch (JSONException e) {
                    displayAlert();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        displayAlert();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // The retry policy rethrows on the first error, so a failure goes straight to the error
        // listener with no further attempt. Volley reads the timeout in milliseconds.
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
        RequestQueue requestQueue = SavedData.getRequestQueue(getBaseContext());
        requestQueue.add(strReq);
    }

    /**
     * Shows a non-cancelable alert whose OK button opens the Dashboard; this screen is not
     * finished here.
     */
    private void displayAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameStandard.this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int id) {
                        Intent intent = new Intent(GameStandard.this, Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Posts every bid row in one request. The submit button stays hidden until one of the
     * listeners runs, and every outcome ends with a wallet refresh so the shown balance follows
     * the server.
     */
    private void bidNow(Button btn_submit,ProgressBar pbar_submit) {

        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);

        // Today's date in "dd-MMM-yyyy" form is saved under "uLDate" in the session preferences
        // before the request is sent, whatever the outcome.
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        String stCurrentDate = dateFormat.format(date);
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        SharedPreferences.Editor sessionEditor = sessionPreferences.edit();
        sessionEditor.putString("uLDate", stCurrentDate);
        sessionEditor.apply();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://games.example/api/multibid_game.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // JArraySupport turns the raw response into the json field read below.
                jArraySupport = new JArraySupport(response);
                json = jArraySupport.JSONParseVolley();

                try {

                    // Button and spinner are restored before any field is read, so a response
                    // missing a key still lets the user submit again.
                    btn_submit.setVisibility(View.VISIBLE);
                    pbar_submit.setVisibility(View.GONE);

                    // An "error" value of "false" means the request was handled. A non-empty
                    // bid_error is then shown in place of msg.
                    if (json.getString("error").equals("false")) {
                        if (!json.getString("bid_error").isEmpty()){
                            Toast.makeText(GameStandard.this, json.getString("bid_error"), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(GameStandard.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                        // Starting this activity's own intent opens a fresh copy of this screen
                        // for the same game and type, with no rows.
                        startActivity(getIntent());
                    } else {
                        Toast.makeText(GameStandard.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    walletBalance(uId);
                } catch (JSONException e) {
                    walletBalance(uId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btn_submit.setVisibility(View.VISIBLE);
                pbar_submit.setVisibility(View.GONE);
                walletBalance(uId);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The body sends type "start", the user and game ids, the open and close times,
                // the game name, the sub_game title and serverBid. Volley reads these values when
                // it builds the body, after serverData has set serverBid.
                params.put("type", "start");
                params.put("u_id", uId);
                params.put("g_id", stGameId);
                params.put("from_time", stGameOpen);
                params.put("to_time", stGameClose);
                params.put("game_name", stGameTitle);
                params.put("sub_game", stTypeTitle);
                params.put("bid_array", serverBid);


                return params;
            }
        };
        // 50,000 ms timeout; rethrowing in retry means no second attempt.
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

    /**
     * Asks for the soft keyboard on a touched field and skips disabled or non-focusable fields.
     * The request is posted to the field, so it runs after the current touch has been handled.
     */
    private void forceOpen(final EditText editText)
    {
        if(editText.isEnabled() && editText.isFocusable())
        {
            editText.post(new Runnable()
            {
                @Override
                public void run()
                {
                    Context context = getApplicationContext();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Fetches the available amount for uid, updates uWallet, mAmtItem, the balance label and the
     * toolbar badge, and ends the refresh spinner.
     */
    private void walletBalance(final String uid) {

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://games.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("avail_amount")) {
                        uWallet = json.getString("avail_amount");
                        // A JSON null read as a string gives "null", which is stored as an empty
                        // string.
                        if (uWallet == null || uWallet.equalsIgnoreCase("null")){uWallet = "";}

                        // An amount that does not parse, including the empty string, leaves
                        // mAmtItem and the label at their earlier values, while uWallet keeps the
                        // new raw text.
                        try {
                            mAmtItem = Double.parseDouble(uWallet);
                            wal_avl_price.setText("Balance : ₹"+formatNumber(mAmtItem));
                        }catch (NumberFormatException e){

                        }

                        // The spinner is cleared and the badge refreshed only for responses that
                        // carry avail_amount.
                        s_rlayout.setRefreshing(false);
                        setupBadge();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only stops the spinner; balances keep their last values.
                        s_rlayout.setRefreshing(false);
                    }
                }
        ) {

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
        RequestQueue requestQueue = SavedData.getRequestQueue(getBaseContext());
        requestQueue.add(strReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The wallet item uses a custom action view that holds the badge.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
            final MenuItem menuItem = menu.findItem(R.id.wallet);
            menuItem.setVisible(true);

            View actionView = menuItem.getActionView();
            textWalletCount =  actionView.findViewById(R.id.wallet_badge);

            // Fills the badge now in case the wallet response arrived before the menu was created;
            // later responses call setupBadge themselves.
            setupBadge();

            // A custom action view does not pass clicks to its menu item, so the click is
            // forwarded to onOptionsItemSelected directly.
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(menuItem);
                }
            });
        return true;
    }

    /**
     * Does nothing until the menu has created the badge view. A zero balance hides the badge, and
     * any other value shows it, formatted by formatNumber.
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

    /**
     * Drops the fraction with longValue, so 1234.9 becomes 1234, then formats the result with the
     * grouping pattern and the default locale's separator.
     */
    public static String formatNumber(Number number) {

        long numValue = number.longValue();

        DecimalFormat formatter = new DecimalFormat("#,##,###");

        return formatter.format(numValue);
    }

    /**
     * Action1 callback, passed to both adapters, that removes one row. It acts only while the
     * bid-row list is visible, and position must index mPointList. When the last row goes, the
     * list and the submit area are hidden again.
     */
    @Override
    public void onDelete(int position) {

        if (mPointRView.getVisibility()==View.VISIBLE) {
            mPointList.remove(position);
            mPointAdapter.notifyItemRemoved(position);
            mPointAdapter.notifyDataSetChanged();

            if (mPointList.size() == 0) {
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the numbers for the given sub-game, which is already URL-encoded as in
     * "Single%20Digits", and appends them to mArrayList. Entries without a readable number field
     * are skipped. For type "2" the odd/even candidates are then rebuilt from the new list using
     * the current mType.
     */
    private void gameNumber(String type) {

        s_rlayout.setRefreshing(true);

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/number_master.php?sub_game=" + type, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                for (int i = 0; i < response.length(); i++) {
                    try {
                        String number = response.getJSONObject(i).getString("number");
                        mArrayList.add(new HNumberModel(number));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                s_rlayout.setRefreshing(false);

                if (stTypeId.equalsIgnoreCase("2")) {
                    evenoddList(mType);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
            }
        });

        // 50,000 ms timeout and no retries, since the rethrow ends the request on its first error.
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

    /**
     * Rebuilds the candidates from mArrayList, keeping the odd or even numbers as the parameter
     * says; any other value leaves the list empty. Each number is parsed as an int and stored back
     * as text, so "07" becomes candidate "7", and a non-numeric entry throws
     * NumberFormatException.
     */
    private void evenoddList(String mType) {

        mLAList = new ArrayList<>();

        if (mType.equalsIgnoreCase("even")) {
            for (HNumberModel hNumberModel : mArrayList) {
                int num = Integer.parseInt(hNumberModel.getNumber());
                if (num % 2 == 0) {
                    mLAList.add(new BidPointModel(""+num,"even"));
                }
            }
        } else if (mType.equalsIgnoreCase("odd")) {
            for (HNumberModel hNumberModel : mArrayList) {
                int num = Integer.parseInt(hNumberModel.getNumber());
                if (num % 2 != 0) {
                    mLAList.add(new BidPointModel(""+num,"odd"));
                }
            }
        }

        // The list and its heading are shown even when no number matched.
        tv_digits.setVisibility(View.VISIBLE);
        mLRView.setVisibility(View.VISIBLE);

        mLAdapter = new BidPointAdapter1(this, mLAList,this);
        mLRView.setAdapter(mLAdapter);
    }

    /**
     * Clears the candidates and hides their list, then fills them from the table for the current
     * pana type, using the trimmed digit field as the key.
     */
    private void dpdptpList() {

        mLAList = new ArrayList<>();
        mLRView.setVisibility(View.GONE);

        mLAdapter = new BidPointAdapter1(this, mLAList,this);
        mLRView.setAdapter(mLAdapter);

        String digits = ed_digits.getText().toString().trim();

        if (mType.equalsIgnoreCase("sp")) {

            spNumber(digits);

        }else if (mType.equalsIgnoreCase("dp")) {

            dpNumber(digits);

        }else if (mType.equalsIgnoreCase("tp")) {

            tpNumber(digits);

        }
    }

    /**
     * Builds the single pana table. Each entry pairs a three-digit candidate with the key digit it
     * belongs to, twelve candidates for each key from "0" to "9", and spbidList keeps those whose
     * key equals the entered text.
     */
    private void spNumber(String key) {

        List<BidPointModel> digitwiseList = new ArrayList<>();

        digitwiseList.add(new BidPointModel("128","1","sp"));
        digitwiseList.add(new BidPointModel("137","1","sp"));
        digitwiseList.add(new BidPointModel("146","1","sp"));
        digitwiseList.add(new BidPointModel("236","1","sp"));
        digitwiseList.add(new BidPointModel("245","1","sp"));
        digitwiseList.add(new BidPointModel("290","1","sp"));
        digitwiseList.add(new BidPointModel("380","1","sp"));
        digitwiseList.add(new BidPointModel("470","1","sp"));
        digitwiseList.add(new BidPointModel("489","1","sp"));
        digitwiseList.add(new BidPointModel("560","1","sp"));
        digitwiseList.add(new BidPointModel("579","1","sp"));
        digitwiseList.add(new BidPointModel("678","1","sp"));

        digitwiseList.add(new BidPointModel("129","2","sp"));
        digitwiseList.add(new BidPointModel("138","2","sp"));
        digitwiseList.add(new BidPointModel("147","2","sp"));
        digitwiseList.add(new BidPointModel("156","2","sp"));
        digitwiseList.add(new BidPointModel("237","2","sp"));
        digitwiseList.add(new BidPointModel("246","2","sp"));
        digitwiseList.add(new BidPointModel("345","2","sp"));
        digitwiseList.add(new BidPointModel("390","2","sp"));
        digitwiseList.add(new BidPointModel("480","2","sp"));
        digitwiseList.add(new BidPointModel("570","2","sp"));
        digitwiseList.add(new BidPointModel("589","2","sp"));
        digitwiseList.add(new BidPointModel("679","2","sp"));

        digitwiseList.add(new BidPointModel("120","3","sp"));
        digitwiseList.add(new BidPointModel("139","3","sp"));
        digitwiseList.add(new BidPointModel("148","3","sp"));
        digitwiseList.add(new BidPointModel("157","3","sp"));
        digitwiseList.add(new BidPointModel("238","3","sp"));
        digitwiseList.add(new BidPointModel("247","3","sp"));
        digitwiseList.add(new BidPointModel("256","3","sp"));
        digitwiseList.add(new BidPointModel("346","3","sp"));
        digitwiseList.add(new BidPointModel("490","3","sp"));
        digitwiseList.add(new BidPointModel("580","3","sp"));
        digitwiseList.add(new BidPointModel("670","3","sp"));
        digitwiseList.add(new BidPointModel("689","3","sp"));

        digitwiseList.add(new BidPointModel("130","4","sp"));
        digitwiseList.add(new BidPointModel("149","4","sp"));
        digitwiseList.add(new BidPointModel("158","4","sp"));
        digitwiseList.add(new BidPointModel("167","4","sp"));
        digitwiseList.add(new BidPointModel("239","4","sp"));
        digitwiseList.add(new BidPointModel("248","4","sp"));
        digitwiseList.add(new BidPointModel("257","4","sp"));
        digitwiseList.add(new BidPointModel("347","4","sp"));
        digitwiseList.add(new BidPointModel("356","4","sp"));
        digitwiseList.add(new BidPointModel("590","4","sp"));
        digitwiseList.add(new BidPointModel("680","4","sp"));
        digitwiseList.add(new BidPointModel("789","4","sp"));

        digitwiseList.add(new BidPointModel("140","5","sp"));
        digitwiseList.add(new BidPointModel("159","5","sp"));
        digitwiseList.add(new BidPointModel("168","5","sp"));
        digitwiseList.add(new BidPointModel("230","5","sp"));
        digitwiseList.add(new BidPointModel("249","5","sp"));
        digitwiseList.add(new BidPointModel("258","5","sp"));
        digitwiseList.add(new BidPointModel("267","5","sp"));
        digitwiseList.add(new BidPointModel("348","5","sp"));
        digitwiseList.add(new BidPointModel("357","5","sp"));
        digitwiseList.add(new BidPointModel("456","5","sp"));
        digitwiseList.add(new BidPointModel("690","5","sp"));
        digitwiseList.add(new BidPointModel("780","5","sp"));

        digitwiseList.add(new BidPointModel("123","6","sp"));
        digitwiseList.add(new BidPointModel("150","6","sp"));
        digitwiseList.add(new BidPointModel("169","6","sp"));
        digitwiseList.add(new BidPointModel("178","6","sp"));
        digitwiseList.add(new BidPointModel("240","6","sp"));
        digitwiseList.add(new BidPointModel("259","6","sp"));
        digitwiseList.add(new BidPointModel("268","6","sp"));
        digitwiseList.add(new BidPointModel("349","6","sp"));
        digitwiseList.add(new BidPointModel("358","6","sp"));
        digitwiseList.add(new BidPointModel("367","6","sp"));
        digitwiseList.add(new BidPointModel("457","6","sp"));
        digitwiseList.add(new BidPointModel("790","6","sp"));

        digitwiseList.add(new BidPointModel("124","7","sp"));
        digitwiseList.add(new BidPointModel("160","7","sp"));
        digitwiseList.add(new BidPointModel("179","7","sp"));
        digitwiseList.add(new BidPointModel("250","7","sp"));
        digitwiseList.add(new BidPointModel("269","7","sp"));
        digitwiseList.add(new BidPointModel("278","7","sp"));
        digitwiseList.add(new BidPointModel("340","7","sp"));
        digitwiseList.add(new BidPointModel("359","7","sp"));
        digitwiseList.add(new BidPointModel("368","7","sp"));
        digitwiseList.add(new BidPointModel("458","7","sp"));
        digitwiseList.add(new BidPointModel("467","7","sp"));
        digitwiseList.add(new BidPointModel("890","7","sp"));

        digitwiseList.add(new BidPointModel("125","8","sp"));
        digitwiseList.add(new BidPointModel("134","8","sp"));
        digitwiseList.add(new BidPointModel("170","8","sp"));
        digitwiseList.add(new BidPointModel("189","8","sp"));
        digitwiseList.add(new BidPointModel("260","8","sp"));
        digitwiseList.add(new BidPointModel("279","8","sp"));
        digitwiseList.add(new BidPointModel("350","8","sp"));
        digitwiseList.add(new BidPointModel("369","8","sp"));
        digitwiseList.add(new BidPointModel("378","8","sp"));
        digitwiseList.add(new BidPointModel("459","8","sp"));
        digitwiseList.add(new BidPointModel("468","8","sp"));
        digitwiseList.add(new BidPointModel("567","8","sp"));

        digitwiseList.add(new BidPointModel("126","9","sp"));
        digitwiseList.add(new BidPointModel("135","9","sp"));
        digitwiseList.add(new BidPointModel("180","9","sp"));
        digitwiseList.add(new BidPointModel("234","9","sp"));
        digitwiseList.add(new BidPointModel("270","9","sp"));
        digitwiseList.add(new BidPointModel("289","9","sp"));
        digitwiseList.add(new BidPointModel("360","9","sp"));
        digitwiseList.add(new BidPointModel("379","9","sp"));
        digitwiseList.add(new BidPointModel("450","9","sp"));
        digitwiseList.add(new BidPointModel("469","9","sp"));
        digitwiseList.add(new BidPointModel("478","9","sp"));
        digitwiseList.add(new BidPointModel("568","9","sp"));

        digitwiseList.add(new BidPointModel("127","0","sp"));
        digitwiseList.add(new BidPointModel("136","0","sp"));
        digitwiseList.add(new BidPointModel("145","0","sp"));
        digitwiseList.add(new BidPointModel("190","0","sp"));
        digitwiseList.add(new BidPointModel("235","0","sp"));
        digitwiseList.add(new BidPointModel("280","0","sp"));
        digitwiseList.add(new BidPointModel("370","0","sp"));
        digitwiseList.add(new BidPointModel("389","0","sp"));
        digitwiseList.add(new BidPointModel("460","0","sp"));
        digitwiseList.add(new BidPointModel("479","0","sp"));
        digitwiseList.add(new BidPointModel("569","0","sp"));
        digitwiseList.add(new BidPointModel("578","0","sp"));

        spbidList(key,digitwiseList);
    }

    /**
     * Builds the double pana table in the same layout as spNumber, with nine candidates for each
     * key from "0" to "9".
     */
    private void dpNumber(String key) {

        List<BidPointModel> digitwiseList = new ArrayList<>();

        digitwiseList.add(new BidPointModel("100","1","dp"));
        digitwiseList.add(new BidPointModel("119","1","dp"));
        digitwiseList.add(new BidPointModel("155","1","dp"));
        digitwiseList.add(new BidPointModel("227","1","dp"));
        digitwiseList.add(new BidPointModel("335","1","dp"));
        digitwiseList.add(new BidPointModel("344","1","dp"));
        digitwiseList.add(new BidPointModel("399","1","dp"));
        digitwiseList.add(new BidPointModel("588","1","dp"));
        digitwiseList.add(new BidPointModel("669","1","dp"));

        digitwiseList.add(new BidPointModel("110","2","dp"));
        digitwiseList.add(new BidPointModel("200","2","dp"));
        digitwiseList.add(new BidPointModel("228","2","dp"));
        digitwiseList.add(new BidPointModel("255","2","dp"));
        digitwiseList.add(new BidPointModel("336","2","dp"));
        digitwiseList.add(new BidPointModel("499","2","dp"));
        digitwiseList.add(new BidPointModel("660","2","dp"));
        digitwiseList.add(new BidPointModel("688","2","dp"));
        digitwiseList.add(new BidPointModel("778","2","dp"));

        digitwiseList.add(new BidPointModel("166","3","dp"));
        digitwiseList.add(new BidPointModel("229","3","dp"));
        digitwiseList.add(new BidPointModel("300","3","dp"));
        digitwiseList.add(new BidPointModel("337","3","dp"));
        digitwiseList.add(new BidPointModel("355","3","dp"));
        digitwiseList.add(new BidPointModel("445","3","dp"));
        digitwiseList.add(new BidPointModel("599","3","dp"));
        digitwiseList.add(new BidPointModel("779","3","dp"));
        digitwiseList.add(new BidPointModel("788","3","dp"));

        digitwiseList.add(new BidPointModel("112","4","dp"));
        digitwiseList.add(new BidPointModel("220","4","dp"));
        digitwiseList.add(new BidPointModel("266","4","dp"));
        digitwiseList.add(new BidPointModel("338","4","dp"));
        digitwiseList.add(new BidPointModel("400","4","dp"));
        digitwiseList.add(new BidPointModel("446","4","dp"));
        digitwiseList.add(new BidPointModel("455","4","dp"));
        digitwiseList.add(new BidPointModel("699","4","dp"));
        digitwiseList.add(new BidPointModel("770","4","dp"));

        digitwiseList.add(new BidPointModel("113","5","dp"));
        digitwiseList.add(new BidPointModel("122","5","dp"));
        digitwiseList.add(new BidPointModel("177","5","dp"));
        digitwiseList.add(new BidPointModel("339","5","dp"));
        digitwiseList.add(new BidPointModel("366","5","dp"));
        digitwiseList.add(new BidPointModel("447","5","dp"));
        digitwiseList.add(new BidPointModel("500","5","dp"));
        digitwiseList.add(new BidPointModel("799","5","dp"));
        digitwiseList.add(new BidPointModel("889","5","dp"));

        digitwiseList.add(new BidPointModel("114","6","dp"));
        digitwiseList.add(new BidPointModel("277","6","dp"));
        digitwiseList.add(new BidPointModel("330","6","dp"));
        digitwiseList.add(new BidPointModel("448","6","dp"));
        digitwiseList.add(new BidPointModel("466","6","dp"));
        digitwiseList.add(new BidPointModel("556","6","dp"));
        digitwiseList.add(new BidPointModel("600","6","dp"));
        digitwiseList.add(new BidPointModel("880","6","dp"));
        digitwiseList.add(new BidPointModel("899","6","dp"));

        digitwiseList.add(new BidPointModel("115","7","dp"));
        digitwiseList.add(new BidPointModel("133","7","dp"));
        digitwiseList.add(new BidPointModel("188","7","dp"));
        digitwiseList.add(new BidPointModel("223","7","dp"));
        digitwiseList.add(new BidPointModel("377","7","dp"));
        digitwiseList.add(new BidPointModel("449","7","dp"));
        digitwiseList.add(new BidPointModel("557","7","dp"));
        digitwiseList.add(new BidPointModel("566","7","dp"));
        digitwiseList.add(new BidPointModel("700","7","dp"));

        digitwiseList.add(new BidPointModel("116","8","dp"));
        digitwiseList.add(new BidPointModel("224","8","dp"));
        digitwiseList.add(new BidPointModel("233","8","dp"));
        digitwiseList.add(new BidPointModel("288","8","dp"));
        digitwiseList.add(new BidPointModel("440","8","dp"));
        digitwiseList.add(new BidPointModel("477","8","dp"));
        digitwiseList.add(new BidPointModel("558","8","dp"));
        digitwiseList.add(new BidPointModel("800","8","dp"));
        digitwiseList.add(new BidPointModel("990","8","dp"));

        digitwiseList.add(new BidPointModel("117","9","dp"));
        digitwiseList.add(new BidPointModel("144","9","dp"));
        digitwiseList.add(new BidPointModel("199","9","dp"));
        digitwiseList.add(new BidPointModel("225","9","dp"));
        digitwiseList.add(new BidPointModel("388","9","dp"));
        digitwiseList.add(new BidPointModel("559","9","dp"));
        digitwiseList.add(new BidPointModel("577","9","dp"));
        digitwiseList.add(new BidPointModel("667","9","dp"));
        digitwiseList.add(new BidPointModel("900","9","dp"));

        digitwiseList.add(new BidPointModel("118","0","dp"));
        digitwiseList.add(new BidPointModel("226","0","dp"));
        digitwiseList.add(new BidPointModel("244","0","dp"));
        digitwiseList.add(new BidPointModel("299","0","dp"));
        digitwiseList.add(new BidPointModel("334","0","dp"));
        digitwiseList.add(new BidPointModel("488","0","dp"));
        digitwiseList.add(new BidPointModel("550","0","dp"));
        digitwiseList.add(new BidPointModel("668","0","dp"));
        digitwiseList.add(new BidPointModel("677","0","dp"));

        dpbidList(key,digitwiseList);
    }

    /**
     * Builds the triple pana table, with one candidate for each key from "0" to "9".
     */
    private void tpNumber(String key) {
        List<BidPointModel> digitwiseList = new ArrayList<>();

        digitwiseList.add(new BidPointModel("777","1","tp"));
        digitwiseList.add(new BidPointModel("444","2","tp"));
        digitwiseList.add(new BidPointModel("111","3","tp"));
        digitwiseList.add(new BidPointModel("888","4","tp"));
        digitwiseList.add(new BidPointModel("555","5","tp"));
        digitwiseList.add(new BidPointModel("222","6","tp"));
        digitwiseList.add(new BidPointModel("999","7","tp"));
        digitwiseList.add(new BidPointModel("666","8","tp"));
        digitwiseList.add(new BidPointModel("333","9","tp"));
        digitwiseList.add(new BidPointModel("000","0","tp"));

        tpbidList(key, digitwiseList);
    }

    /**
     * Appends to mLAList every table entry whose key equals the given text, keeping only the
     * candidate and the type "sp". The match is on the whole string, so "1" yields twelve
     * candidates, while "12" or "a" yields none and hides the list and its heading.
     */
    private void spbidList(String key, List<BidPointModel> mTempList) {
        for (BidPointModel bidPointModel : mTempList) {
            if (bidPointModel.getBidValue().equalsIgnoreCase(key)) {
                mLAList.add(new BidPointModel(bidPointModel.getBidDigit(),"sp"));
            }
        }
        mLAdapter = new BidPointAdapter1(this, mLAList,this);
        mLRView.setAdapter(mLAdapter);
        if (mLAList.size()>0){
            mLRView.setVisibility(View.VISIBLE);
            tv_digits.setVisibility(View.VISIBLE);
        }else {
            mLRView.setVisibility(View.GONE);
            tv_digits.setVisibility(View.GONE);
        }
    }

    /**
     * Same as spbidList for double pana; "1" yields nine candidates tagged "dp".
     */
    private void dpbidList(String key, List<BidPointModel> mTempList) {
        for (BidPointModel bidPointModel : mTempList) {
            if (bidPointModel.getBidValue().equalsIgnoreCase(key)) {
                mLAList.add(new BidPointModel(bidPointModel.getBidDigit(),"dp"));
            }
        }
        mLAdapter = new BidPointAdapter1(this, mLAList,this);
        mLRView.setAdapter(mLAdapter);
        if (mLAList.size()>0){

            tv_digits.setVisibility(View.VISIBLE);

            mLRView.setVisibility(View.VISIBLE);
        }else {

            tv_digits.setVisibility(View.GONE);

            mLRView.setVisibility(View.GONE);
        }
    }

    /**
     * Same for triple pana; "1" yields the one candidate "777" tagged "tp".
     */
    private void tpbidList(String key, List<BidPointModel> mTempList) {
        for (BidPointModel bidPointModel : mTempList) {
            if (bidPointModel.getBidValue().equalsIgnoreCase(key)) {
                mLAList.add(new BidPointModel(bidPointModel.getBidDigit(),"tp"));
            }
        }
        mLAdapter = new BidPointAdapter1(this, mLAList,this);
        mLRView.setAdapter(mLAdapter);

        if (mLAList.size()>0){
            mLRView.setVisibility(View.VISIBLE);

            tv_digits.setVisibility(View.VISIBLE);
        }else {
            mLRView.setVisibility(View.GONE);

            tv_digits.setVisibility(View.GONE);
        }
    }

    /**
     * Formats with at least one integer digit and exactly one decimal, using US symbols so the
     * dialog always shows a dot. 50 gives "50.0" and 1234.56 gives "1234.6", with no grouping
     * separators.
     */
    public String round(double value) {

        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0",symbols);
            return myFormatter.format(value);
        }catch (NumberFormatException e){
            return ""+value;
        }
    }

    /**
     * Enables both buttons with "Add Bid" and "Submit Bid" while the device time is before the
     * current session's game time. Otherwise it disables them and shows "Bidding Closed" with the
     * other background. A session other than "open" or "close" leaves the buttons untouched.
     */
    private void gameStaus() {

        if (mSession.equalsIgnoreCase("open")) {

            if (!isDateAfter(getDateTime(), getDate() + " " + stGameOpen)) {
                btn_add.setEnabled(false);
                btn_subm.setEnabled(false);

                btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));

                btn_add.setText("Bidding Closed");
                btn_subm.setText("Bidding Closed");
            } else {
                btn_add.setEnabled(true);
                btn_subm.setEnabled(true);

                btn_add.setText("Add Bid");
                btn_subm.setText("Submit Bid");

                btn_add.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));

            }
        }else if (mSession.equalsIgnoreCase("close")) {

        if (!isDateAfter(getDateTime(), getDate() + " " + stGameClose)) {

            btn_add.setEnabled(false);
            btn_subm.setEnabled(false);

            btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
            btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));

            btn_add.setText("Bidding Closed");
            btn_subm.setText("Bidding Closed");

        }else {

            btn_add.setEnabled(true);
            btn_subm.setEnabled(true);

            btn_add.setText("Add Bid");
            btn_subm.setText("Submit Bid");

            btn_add.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
            btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
        }

        }
    }

    /**
     * Today's date from the device clock; appending a game time in "HH:mm:ss" gives the full form
     * that isDateAfter parses.
     */
    private String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Current device time in the same "yyyy-MM-dd HH:mm:ss" form, used as the start side of every
     * local time check.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    // True when endDate lies after startDate; false on parse failure.
    public static boolean isDateAfter(String startDate, String endDate) {

        // Any exception, including a null argument, counts as not after. Equal times also return
        // false, so when both name the same second the result is false, and one second later on
        // the end side it is true.
        try {
            String myFormatString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString);
            Date date1 = df.parse(endDate);
            Date startingDate = df.parse(startDate);

            if (date1.after(startingDate))
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Home opens the game type screen for the same game and finishes this one. Any other item,
     * including the wallet badge, goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(GameStandard.this, GameType1.class);
            intent.putExtra("gameId", stGameId);
            intent.putExtra("gameTitle", stGameTitle);
            intent.putExtra("gameOpen", stGameOpen);
            intent.putExtra("gameClose", stGameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * super is not called: GameType1 is started, then this screen is finished.
     */
    @Override
    public void onBackPressed() {
        // Only the four game extras are passed; the bid type chosen on this screen is not carried
        // back.
        Intent intent = new Intent(GameStandard.this, GameType1.class);
        intent.putExtra("gameId", stGameId);
        intent.putExtra("gameTitle", stGameTitle);
        intent.putExtra("gameOpen", stGameOpen);
        intent.putExtra("gameClose", stGameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

}
