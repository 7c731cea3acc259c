/*
 * Lets a signed-in user build a list of number bids for one game and sub-game type, then submit
 * them together. onCreate reads the game and type from the intent, sets the digit length, fetches
 * the numbers allowed for that type, starts a countdown to the session's cut-off and asks the
 * server for the wallet balance. Add Bid validates input into mPointList. Submit Bid checks the
 * total cost against the wallet, shows a confirmation dialog, re-checks the cut-off against the
 * server's clock in systemTime and only then posts the list in bidNow. mSession, mPointList,
 * mArrayList and uWallet are shared by these steps, and every cut-off test calls isDateAfter with
 * the current time first and the game time second.
 */
package com.zalrovan.appscode5;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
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

/**
 * onDelete is this class's Action1 method, and the activity passes itself as the third
 * BidPointAdapter2 argument each time it builds the list adapter.
 */
public class GameNormal extends AppCompatActivity implements Action1 {

    Button btn_add,btn_subm;
    ImageView iv_type;
    EditText ed_points;
    /**
     * Numbers the server allows for the current type, loaded by gameNumber. pointAdd accepts
     * digits only if they match an entry here, so while this list is empty every bid is rejected
     * as invalid.
     */
    private ArrayList<HNumberModel> mArrayList = new ArrayList<>();
    private HNumberAdapter mAdapter;
    AutoCompleteTextView ac_digits;
    TextView tv_date,internet_not;
    RadioButton rb_open,rb_close;
    ProgressBar pbar_subm;
    RecyclerView points_list;
    LinearLayout ll_session,ll_bid,ll_dt_ty;

    BidPointAdapter2 mLAdapter;
    String validNumber = "";
    /**
     * Bids added but not yet submitted, one BidPointModel per successful Add Bid. Repeated digits
     * are kept as separate rows, and switching session replaces the list with an empty one.
     */
    List<BidPointModel> mPointList=new ArrayList<>();
    /**
     * Game and type details from the intent extras. The times are expected as "HH:mm:ss" so they
     * can be appended to getDate() and parsed with the "yyyy-MM-dd HH:mm:ss" pattern.
     */
    String stGameId="", stGameTitle="", stGameOpen="", stGameClose="",stTypeId="",stTypeTitle="",stTypeImage="";
    /**
     * Holds "open" or "close" for types with a session choice, and "" for types 4 and 5. Every
     * cut-off check uses the close time only for "close" and the open time otherwise.
     */
    String mSession="open";

    /**
     * uWallet holds the last avail_amount string from walletBalance and stays "" until that
     * response arrives.
     */
    String uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile, uWallet="";
    /**
     * Numeric wallet balance, shown in the toolbar badge and used as the before-bid balance in
     * walletAlert.
     */
    double mAmtItem=0;
    JArraySupport jArraySupport;
    JSONObject json;
    TextView textWalletCount,wal_avl_price;

    /**
     * Only one countdown runs at a time, because sessionTimer cancels this timer before creating
     * the next.
     */
    CountDownTimer mCountDownTimer;
    boolean isNetAvailable;
    SwipeRefreshLayout s_rlayout;

    /**
     * Set by serverData just before the confirmation dialog. serverBid is read later, when
     * bidNow's request builds its body, and serverPoints is read by walletAlert.
     */
    String serverBid="";
    String serverPoints="";

    /**
     * Turns a 24-hour time into 12-hour form with an AM/PM marker from the default locale, so
     * "13:30:00" gives "01:30 PM" in an English locale. Returns null when the input does not
     * parse.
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
     * Works like parseTimehhmmss2 but without the marker: "13:30:00" becomes "01:30", and so does
     * "01:30:00". Returns null on unparsable input.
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
     * Counts down on the given TextView from start to end, both in "yyyy-MM-dd HH:mm:ss". It calls
     * gameStaus when the count ends, so the buttons switch state at the cut-off.
     */
    public void sessionTimer(final TextView ttv_timer, String start, String end) {
        // This text stays until the first tick, and it is left in place if either time fails to
        // parse.
        ttv_timer.setText("00s");

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateStart = null, dateEnd = null;
        try {
            dateStart = format.parse(start);
            dateEnd = format.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // Get msec from each,
        long diff = dateEnd.getTime() - dateStart.getTime();

        // Splits the gap into days, hours, minutes and seconds, and adding them back drops only
        // the leftover milliseconds. A gap of 3,725,500 ms gives 0 d, 1 h, 2 m and 5 s, so totalmi
        // is 3,725,000.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        DecimalFormat formatter = new DecimalFormat("00");
        // When end is not after start, for instance once the open time has passed, the total is
        // zero or negative. CountDownTimer then finishes without ticking, so gameStaus runs
        // straight away.
        long totalmi = TimeUnit.DAYS.toMillis(diffDays) + TimeUnit.MINUTES.toMillis(diffMinutes)
                + TimeUnit.HOURS.toMillis(diffHours) + TimeUnit.SECONDS.toMillis(diffSeconds);

        // The timer ticks every 1000 ms.
        mCountDownTimer = new CountDownTimer(totalmi, 1000) {

            public void onTick(long millisUntilFinished) {

                String timeString = String.format("%02dh %02dm %02ds",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                // Picks the shortest label: 3,725,000 ms left shows "01h 02m 05s", 125,000 ms
                // shows "02m 05s" and 5,000 ms shows "05s". Hours are not wrapped at 24, so a
                // two-day gap starts at "48h".
                long hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mm = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                String hms;
                if(hh>0)
                {
                    hms=String.format("%02dh %02dm %02ds",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }
                else if(mm>0)
                {

                    hms=String.format("%02dm %02ds",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }
                else
                {
                    hms=String.format("%02ds",
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }

                ttv_timer.setText(hms);

            }
            public void onFinish() {
                // Runs gameStaus on the main thread, because it changes button state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameStaus();
                    }
                });
            }
        };

        mCountDownTimer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stores the application context in SavedData before super.onCreate, ahead of everything
        // else in this method.
        SavedData.setMyappContext(getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_normal);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Reads the signed-in user from the "teraSession" preferences, where a missing key gives
        // "". uId is later sent as the user id for the wallet and bid requests.
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession",MODE_PRIVATE);
        uId=sessionPreferences.getString("uId","");
        uFullName=sessionPreferences.getString("uFullName","");
        uUserName=sessionPreferences.getString("uUserName","");
        uMobile=sessionPreferences.getString("uMobile","");
        uEmail=sessionPreferences.getString("uEmail","");
        uRCode=sessionPreferences.getString("uRCode","");
        uProfile=sessionPreferences.getString("uProfile","");

        s_rlayout=(SwipeRefreshLayout)findViewById(R.id.s_rlayout);
        s_rlayout.setColorSchemeColors(Color.RED,Color.GREEN,Color.BLUE, Color.CYAN);
        internet_not=(TextView)findViewById(R.id.internet_not);

        // Without extras every game and type field stays "", which hides the type icon and matches
        // none of the type branches below.
        if(getIntent().getExtras()!=null) {
            stGameId = getIntent().getStringExtra("gameId");
            stGameTitle = getIntent().getStringExtra("gameTitle");
            stGameOpen = getIntent().getStringExtra("gameOpen");
            stGameClose = getIntent().getStringExtra("gameClose");
            stTypeId = getIntent().getStringExtra("typeId");
            stTypeTitle = getIntent().getStringExtra("typeTitle");
            stTypeImage = getIntent().getStringExtra("typeIcon");
        }

        final TextView tv_timer=(TextView)findViewById(R.id.tv_timer);
        // Formats the session window: "13:30:00" and "17:00:00" give ", 01:30-05:00 PM" in an
        // English locale.
        final String s2=", "+parseTimehhmmss1(stGameOpen)+"-"+parseTimehhmmss2(stGameClose);

        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(stGameTitle+", "+stTypeTitle);
        tv_title.setSelected(true);

        wal_avl_price=(TextView)findViewById(R.id.wal_avl_price);

        Date tdate = Calendar.getInstance().getTime();
        // This date is for display in tv_date only; the cut-off checks use getDate and getDateTime
        // instead.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        final String formattedDate = simpleDateFormat.format(tdate);

        ll_bid=(LinearLayout)findViewById(R.id.ll_bid);
        btn_add=(Button)findViewById(R.id.btn_add);
        points_list=(RecyclerView)findViewById(R.id.points_list);
        // mLAdapter is rebuilt, not updated, whenever mPointList is replaced or grows. onDelete is
        // the only place that notifies it in place.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        points_list.setLayoutManager(layoutManager);
        mPointList=new ArrayList<>();
        mLAdapter = new BidPointAdapter2(this, mPointList, GameNormal.this);
        points_list.setAdapter(mLAdapter);

        iv_type=(ImageView)findViewById(R.id.iv_type);
        ed_points=(EditText)findViewById(R.id.ed_points);
        ll_dt_ty=(LinearLayout)findViewById(R.id.ll_dt_ty);
        ac_digits=(AutoCompleteTextView)findViewById(R.id.ac_digits);
        // Suggestions appear after one typed character, filtered from the list that gameNumber
        // loads.
        ac_digits.setThreshold(1);

        if(!stTypeImage.isEmpty())
        {
            // The extra is parsed as a drawable resource id, so it must be a decimal integer
            // string; any other non-empty value throws NumberFormatException here.
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        }
        else
        {
            iv_type.setVisibility(View.GONE);
        }

        ll_session=(LinearLayout)findViewById(R.id.ll_session);
        rb_open=(RadioButton)findViewById(R.id.rb_open);
        rb_close=(RadioButton)findViewById(R.id.rb_close);

        // Each touch asks for the soft keyboard, and returning false lets the view handle the
        // touch as usual.
        ed_points.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_points);
                return false;
            }
        });

        ac_digits.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ac_digits);
                return false;
            }
        });

        // The type id chooses the digit length and the sub_game name sent to gameNumber: type 3
        // takes 1 digit, types 4 and 5 take 2, and types 8, 9 and 10 take 3. Only 3, 8, 9 and 10
        // show the open/close choice. Types 4 and 5 clear mSession, so the open time governs them.
        // Any other id sets no filter and loads no numbers.
        if(stTypeId.equalsIgnoreCase("3")) {
            mSession = "open";
            ll_dt_ty.setWeightSum(2);
            ll_session.setVisibility(View.VISIBLE);

            int maxLength = 1;
            // The length filter stops typing beyond the type's length. pointAdd still checks the
            // exact length, so a shorter entry is rejected there.
            InputFilter[] FilterArray  = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(FilterArray);

            // The space in the name is already percent-encoded because it is appended straight
            // into the request URL.
            gameNumber("Single%20Digits");

        }
        else if(stTypeId.equalsIgnoreCase("4"))
        {
            mSession="";
            ll_dt_ty.setWeightSum(1);
            ll_session.setVisibility(View.GONE);

            int maxLength = 2;
            InputFilter[] FilterArray  = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(FilterArray);

            gameNumber("Jodi%20Digits");
        }
        else if(stTypeId.equalsIgnoreCase("5"))
        {
            mSession="";
            ll_dt_ty.setWeightSum(1);
            ll_session.setVisibility(View.GONE);

            int maxLength = 2;
            InputFilter[] FilterArray  = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(FilterArray);

            gameNumber("Red%20Bracket");
        }
        else if(stTypeId.equalsIgnoreCase("8")) {
            mSession = "open";
            ll_dt_ty.setWeightSum(2);
            ll_session.setVisibility(View.VISIBLE);

            int maxLength = 3;
            InputFilter[] FilterArray  = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(FilterArray);

            gameNumber("Single%20Pana");

        }
        else if(stTypeId.equalsIgnoreCase("9"))
        {
            mSession="open";
            ll_dt_ty.setWeightSum(2);
            ll_session.setVisibility(View.VISIBLE);

            int maxLength = 3;
            InputFilter[] FilterArray  = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(FilterArray);

            gameNumber("Double%20Pana");
        }
        else if(stTypeId.equalsIgnoreCase("10"))
        {
            mSession="open";
            ll_dt_ty.setWeightSum(2);
            ll_session.setVisibility(View.VISIBLE);

            int maxLength = 3;
            InputFilter[] FilterArray  = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            ac_digits.setFilters(FilterArray);

            gameNumber("Triple%20Pana");
        }

        // This line runs after the type branches, so the weight sum ends up as 1 for every type.
        ll_dt_ty.setWeightSum(1);

        tv_date=(TextView)findViewById(R.id.tv_date);
        btn_subm=(Button)findViewById(R.id.btn_subm);
        pbar_subm=(ProgressBar)findViewById(R.id.pbar_subm);

        tv_date.setText(formattedDate);

        // Switching session drops every bid not yet submitted, hides the bid panel, restarts the
        // countdown against the new cut-off and re-evaluates the buttons.
        rb_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(true);
                rb_close.setChecked(false);
                mSession="open";

                mPointList=new ArrayList<>();
                mLAdapter = new BidPointAdapter2(GameNormal.this, mPointList, GameNormal.this);
                points_list.setAdapter(mLAdapter);
                ll_bid.setVisibility(View.GONE);
                points_list.setVisibility(View.GONE);

                if(mSession.equalsIgnoreCase("open")) {
                    sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameOpen);
                }

                gameStaus();
            }
        });

        // Does the same as rb_open, but against stGameClose.
        rb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(false);
                rb_close.setChecked(true);
                mSession="close";

                mPointList=new ArrayList<>();
                mLAdapter = new BidPointAdapter2(GameNormal.this, mPointList, GameNormal.this);
                points_list.setAdapter(mLAdapter);
                ll_bid.setVisibility(View.GONE);
                points_list.setVisibility(View.GONE);

                if(mSession.equalsIgnoreCase("close")) {
                    sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameClose);
                }

                gameStaus();
            }
        });

        // Pull-to-refresh re-checks the buttons, refreshes the wallet and reloads the number list.
        // Without a connection it only shows the offline notice and stops the spinner.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    internet_not.setVisibility(View.VISIBLE);
                    s_rlayout.setRefreshing(false);
                }
                else
                {
                    internet_not.setVisibility(View.GONE);

                    gameStaus();
                    walletBalance(uId);

                    // The two if chains are separate. For types 8, 9 and 10 the gameNumber
                    // callbacks stop the spinner. For every other id the final else stops it at
                    // once, even for types 3 and 4, whose own fetch also clears it later.
                    if(stTypeId.equalsIgnoreCase("3")) {
                        int maxLength = 1;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);

                        gameNumber("Single%20Digits");
                    }
                    else if(stTypeId.equalsIgnoreCase("4"))
                    {
                        // Type 4 clears mSession again here, although onCreate already set it to
                        // "" for this type.
                        mSession="";
                        ll_session.setVisibility(View.GONE);

                        int maxLength = 2;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);

                        gameNumber("Jodi%20Digits");
                    }

                    if(stTypeId.equalsIgnoreCase("8")) {
                        int maxLength = 3;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);

                        gameNumber("Single%20Pana");
                    }
                    else if(stTypeId.equalsIgnoreCase("9"))
                    {
                        int maxLength = 3;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);

                        gameNumber("Double%20Pana");
                    }
                    else if(stTypeId.equalsIgnoreCase("10"))
                    {
                        int maxLength = 3;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);

                        gameNumber("Triple%20Pana");
                    }
                    else
                    {
                        s_rlayout.setRefreshing(false);
                    }
                }
            }
        });

        // Initial load. Posting to s_rlayout delays the work until onCreate has returned, so the
        // button listeners below are already in place when it runs.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            s_rlayout.setRefreshing(false);
        }
        else
        {
            internet_not.setVisibility(View.GONE);

            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    gameStaus();
                    walletBalance(uId);

                    // mSession is "" only for types 4 and 5, and those count down to the open time
                    // just like "open".
                    if(mSession.equalsIgnoreCase("open")) {
                        sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameOpen);
                    } else if(mSession.equalsIgnoreCase("close")) {
                        sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameClose);
                    } else {
                        sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameOpen);
                    }
                }
            });
        }

        // Re-checks the bidding window on the device clock before serverData, using the open time
        // when the session is "". A second check against the server's clock happens later in
        // systemTime.
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSession.equalsIgnoreCase("open")) {
                    if(!isDateAfter(getDateTime(),getDate()+" "+stGameOpen)) {
                        Toast.makeText(GameNormal.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        serverData();
                    }
                }
                else if(mSession.equalsIgnoreCase("close")) {
                    if(!isDateAfter(getDateTime(),getDate()+" "+stGameClose)) {
                        Toast.makeText(GameNormal.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        serverData();
                    }
                }
                else
                {
                    if(!isDateAfter(getDateTime(),getDate()+" "+stGameOpen)) {
                        Toast.makeText(GameNormal.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        serverData();
                    }
                }
            }
        });

        // Applies the same window check as Submit, this time guarding pointAdd.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSession.equalsIgnoreCase("open")) {
                    if(!isDateAfter(getDateTime(),getDate()+" "+stGameOpen)) {
                        Toast.makeText(GameNormal.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        pointAdd();
                    }
                }
                else if(mSession.equalsIgnoreCase("close")) {
                    if(!isDateAfter(getDateTime(),getDate()+" "+stGameClose)) {
                        Toast.makeText(GameNormal.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        pointAdd();
                    }
                }
                else
                {
                    if(!isDateAfter(getDateTime(),getDate()+" "+stGameOpen)) {
                        Toast.makeText(GameNormal.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        pointAdd();
                    }
                }
            }
        });

    }

    /**
     * Checks the global automatic-time setting on each resume, because every window test on this
     * screen reads the device clock through getDateTime.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                // the system clock is not automatic
                new SecureApp(GameNormal.this);
            }
        }
        catch (android.provider.Settings.SettingNotFoundException e) {
            // error querying setting
        }
    }



    /**
     * Validates one bid and appends it to mPointList. The checks run in this order, and the first
     * failure shows a toast and focuses the field: empty digits, wrong length for the type, digits
     * not in mArrayList, empty points, then points below point_minimum from "orgDetails" (10 when
     * unset). With a minimum of 10, "10" is accepted and "9.5" is rejected. Points that do not
     * parse count as 0.
     */
    private void pointAdd() {

        SharedPreferences org_details = getSharedPreferences("orgDetails",MODE_PRIVATE);
        String gamePointMinimum = org_details.getString("point_minimum","10");

        String serverSession = mSession;
        String serverDigits = ac_digits.getText().toString().trim();
        String serverPoints = ed_points.getText().toString().trim();

        // Does a case-insensitive match against the loaded numbers. Until gameNumber has answered,
        // the list is empty and every digit string fails here.
        validNumber = numberCurrentStatus(serverDigits, mArrayList);

        double bidPoints;
        double bidMinimum;

        try { bidPoints = Double.parseDouble(serverPoints); } catch(NumberFormatException ex) { bidPoints = 0; }
        // An unparsable minimum becomes 0, so any parsable points pass the minimum check.
        try { bidMinimum = Double.parseDouble(gamePointMinimum); } catch(NumberFormatException ex) { bidMinimum = 0; }

        if(serverDigits.isEmpty()) {
            Toast.makeText(GameNormal.this, "Enter Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }
        else if(stTypeId.equalsIgnoreCase("3") && serverDigits.length()!=1) {
            Toast.makeText(GameNormal.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }
        else if(stTypeId.equalsIgnoreCase("4") && serverDigits.length()!=2) {
            Toast.makeText(GameNormal.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }
        else if(stTypeId.equalsIgnoreCase("5") && serverDigits.length()!=2) {
            Toast.makeText(GameNormal.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }
        else if(stTypeId.equalsIgnoreCase("8") && serverDigits.length()!=3) {
            Toast.makeText(GameNormal.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }
        else if(stTypeId.equalsIgnoreCase("9") && serverDigits.length()!=3) {
            Toast.makeText(GameNormal.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }
        else if(stTypeId.equalsIgnoreCase("10") && serverDigits.length()!=3) {
            Toast.makeText(GameNormal.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }
        else if(validNumber.isEmpty()) {
            Toast.makeText(GameNormal.this, "Invalid Digits", Toast.LENGTH_LONG).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }
        else if(serverPoints.isEmpty()) {
            Toast.makeText(GameNormal.this, "Enter Points", Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        }
        else if(bidPoints<bidMinimum) {
            Toast.makeText(GameNormal.this, "Points should be greater than "+gamePointMinimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        }
        else {

            // The inputs are cleared only on success, so a rejected bid stays in the fields for
            // editing. The bid records the session that was active when it was added.
            ed_points.setText("");
            ac_digits.setText("");

            mPointList.add(new BidPointModel(serverDigits, serverPoints, serverSession));
            // A new adapter over the same mPointList is built each time, instead of notifying the
            // old one.
            mLAdapter = new BidPointAdapter2(GameNormal.this, mPointList, GameNormal.this);
            points_list.setAdapter(mLAdapter);
            points_list.setVisibility(View.VISIBLE);
            ll_bid.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns "find" on the first case-insensitive match and "" otherwise, including for an empty
     * list. Callers test only whether the result is empty.
     */
    private String numberCurrentStatus(String value, List<HNumberModel> mtempList)
    { String status="";
        for(HNumberModel hNumberModel : mtempList)
        {
            if(value.equalsIgnoreCase(hNumberModel.getNumber())) {
                status = "find";
                break;
            }
        }
        return status;
    }

    /**
     * Enables or disables both buttons from the device clock. While the current time is before the
     * session's cut-off they read "Add Bid" and "Submit Bid"; from the cut-off on they read
     * "Bidding Closed". With a 10:00:00 open time, 09:59:59 keeps them enabled and 10:00:00 closes
     * them, because isDateAfter needs the cut-off to be strictly later.
     */
    private void gameStaus()
    {
        if(mSession.equalsIgnoreCase("open")) {
            if(!isDateAfter(getDateTime(),getDate()+" "+stGameOpen)) {
                btn_add.setEnabled(false);
                btn_subm.setEnabled(false);

                btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));

                btn_add.setText("Bidding Closed");
                btn_subm.setText("Bidding Closed");
            }
            else
            {
                btn_add.setEnabled(true);
                btn_subm.setEnabled(true);

                btn_add.setText("Add Bid");
                btn_subm.setText("Submit Bid");

                btn_add.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
            }
        }
        else if(mSession.equalsIgnoreCase("close")) {
            if(!isDateAfter(getDateTime(),getDate()+" "+stGameClose)) {
                btn_add.setEnabled(false);
                btn_subm.setEnabled(false);

                btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));

                btn_add.setText("Bidding Closed");
                btn_subm.setText("Bidding Closed");
            }
            else
            {
                btn_add.setEnabled(true);
                btn_subm.setEnabled(true);

                btn_add.setText("Add Bid");
                btn_subm.setText("Submit Bid");

                btn_add.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_6));
            }
        }
        else
        {
            // A session of "" uses the open time.
            if(!isDateAfter(getDateTime(),getDate()+" "+stGameOpen)) {
                btn_add.setEnabled(false);
                btn_subm.setEnabled(false);

                btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
                btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));

                btn_add.setText("Bidding Closed");
                btn_subm.setText("Bidding Closed");
            }
            else
            {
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
     * Loads the allowed numbers for a sub_game name and installs them as the digit suggestions.
     * mArrayList is replaced before the request is sent, so pointAdd rejects all digits until
     * onResponse has filled it.
     */
    private void gameNumber(String type) {
        mArrayList = new ArrayList<>();
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/number_master.php?sub_game="+type, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {

                        // A malformed element is skipped on its own, and the rest of the array is
                        // still read.
                        JSONObject object = response.getJSONObject(i);
                        String number = object.getString("number");

                        mArrayList.add(new HNumberModel(number));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The adapter is set only after the loop. On an error the new, empty mArrayList
                // stays in place, the suggestions keep the previous adapter and only the spinner
                // stops.
                mAdapter = new HNumberAdapter(GameNormal.this, R.layout.custom_row, mArrayList);
                ac_digits.setAdapter(mAdapter);
                s_rlayout.setRefreshing(false);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        s_rlayout.setRefreshing(false);
                    }
                });

        // Each attempt waits up to 50000 ms. retry() rethrows, so Volley calls the error listener
        // instead of sending a timed-out request again.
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

        RequestQueue requestQueue = SavedData.getRequestQueue(GameNormal.this);
        requestQueue.add(jsonArrayRequest);

    }

    /**
     * Encodes mPointList as digit-points-session entries, each ending in "|". Bids (5, "10", open)
     * and (7, "20", open) give "5-10-open|7-20-open|", and a type 4 bid (45, "10", "") gives
     * "45-10-|". An empty list gives "".
     */
    private String bidValue() {
        StringBuilder bidPointData = new StringBuilder();

        for(BidPointModel bidPointModel : mPointList) {
            bidPointData.append(bidPointModel.getBidDigit()).append("-").append(bidPointModel.getBidValue()).append("-").append(bidPointModel.getBidType()).append("|");
        }

        String rValue="";
        if(mPointList.isEmpty()) {
            rValue="";
        }
        else {
            rValue = ""+bidPointData;
        }
        return rValue;
    }

    /**
     * Sums the points of every bid and returns the total as text: "10" and "20.5" give "30.5", and
     * an empty list gives "0.0". Values that are empty or do not parse add nothing.
     */
    private String bidPoint() {
        double value=0;

        for(BidPointModel bidPointModel : mPointList) {
            if(!bidPointModel.getBidValue().isEmpty()) {

                try {
                    value = value + Double.parseDouble(bidPointModel.getBidValue());
                }
                catch (NumberFormatException e) { }
            }
        }

        return ""+value;
    }

    /**
     * Snapshots the encoded bids and the total points into the fields, then checks the cost
     * against the wallet. The cost is point_price from "orgDetails" (1 when unset) times the total
     * points. With a price of 1 and 30 points, a wallet of 25 is refused and a wallet of 30 goes
     * on to walletAlert.
     */
    private void serverData() {

        serverBid="";
        serverPoints="";
        serverBid = bidValue();
        serverPoints = bidPoint();

        SharedPreferences org_details = getSharedPreferences("orgDetails",MODE_PRIVATE);
        String gamePointPrice = org_details.getString("point_price","1");

        double bidPoints;
        double bidPrice;
        double wAmt;

        try { bidPoints = Double.parseDouble(serverPoints); } catch(NumberFormatException ex) { bidPoints = 0; }
        try { bidPrice = Double.parseDouble(gamePointPrice); } catch(NumberFormatException ex) { bidPrice = 0; }
        double bidAmt = bidPrice * bidPoints;

        // uWallet is "" until walletBalance answers, so the wallet counts as 0 and any positive
        // cost is refused until then.
        try { wAmt = Double.parseDouble(uWallet); } catch(NumberFormatException ex) { wAmt = 0; }

        if(mPointList.size()==0) {
            Toast.makeText(GameNormal.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        }
        else if( bidAmt > wAmt) {
            Toast.makeText(GameNormal.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        }
        else {
            walletAlert();
        }
    }

    /**
     * Posts the bid list and hides the given button behind the progress bar until the server
     * answers. Today's date is stored under "uLDate" in "teraSession" before the request is
     * queued.
     */
    private void bidNow(final Button btn_submit, final ProgressBar pbar_submit){

        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);

        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        String stCurrentDate = dateFormat.format(date);

        SharedPreferences sessionPreferences = getSharedPreferences("teraSession",MODE_PRIVATE);
        SharedPreferences.Editor sessionEditor = sessionPreferences.edit();
        sessionEditor.putString("uLDate",stCurrentDate);
        sessionEditor.apply();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://games.example/api/multibid_game.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        jArraySupport = new JArraySupport(response);
                        json = jArraySupport.JSONParseVolley();
                        try {
                            btn_submit.setVisibility(View.VISIBLE);
                            pbar_submit.setVisibility(View.GONE);
                            // An error value of "false" means the server took the request. A
                            // non-empty bid_error replaces msg in the toast. getIntent() is then
                            // started again, which opens a fresh copy of this screen with the same
                            // extras and an empty bid list; this instance is not finished here.
                            if (json.getString("error").equals("false")) {

                                if (!json.getString("bid_error").isEmpty()) {
                                    Toast.makeText(GameNormal.this, json.getString("bid_error"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GameNormal.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                }

                                startActivity(getIntent());

                            }
                            else {
                                Toast.makeText(GameNormal.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                            // The wallet is refreshed on every outcome, including a JSON failure
                            // and a network error.
                            walletBalance(uId);
                        } catch (JSONException e) {
                            walletBalance(uId);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        btn_submit.setVisibility(View.VISIBLE);
                        pbar_submit.setVisibility(View.GONE);
                        walletBalance(uId);
                    }
                })
        {
            //headers
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }
            //params
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Volley builds these parameters when it sends the request, so they read serverBid
                // as serverData left it. from_time and to_time carry the game times exactly as
                // they came in the intent.
                Map<String, String> params = new HashMap<>();

                params.put("type","start");
                params.put("u_id",uId);
                params.put("g_id",stGameId);
                params.put("from_time",stGameOpen);
                params.put("to_time",stGameClose);
                params.put("game_name",stGameTitle);
                params.put("sub_game",stTypeTitle);
                params.put("bid_array",serverBid);

                return params;
            }
        };
        // The same policy as gameNumber: 50000 ms per attempt, and a retry that gives up on the
        // error.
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
        // Uses the same shared queue as gameNumber, obtained with the activity as context.
        RequestQueue requestQueue = SavedData.getRequestQueue(GameNormal.this);
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the soft keyboard for a field that is enabled and focusable. The call is posted so
     * that it runs after the current touch event has been handled.
     */
    private void forceOpen(final EditText editText) {
        if (editText.isEnabled()&&editText.isFocusable()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    Context context = getApplicationContext();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The wallet action view has its own click listener, which forwards to
        // onOptionsItemSelected. That method handles only home, so the wallet item falls through
        // to super.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);

        final MenuItem walletItem = menu.findItem(R.id.wallet);
        walletItem.setVisible(true);
        View actionView = walletItem.getActionView();
        textWalletCount = (TextView) actionView.findViewById(R.id.wallet_badge);
        // textWalletCount exists only from here on, so the badge is drawn now with whatever
        // balance walletBalance has already stored.
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });

        return true;
    }

    /**
     * Hides the badge for a zero balance and shows the formatted amount otherwise. It does nothing
     * before the menu has been created.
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
     * The value is cut to a whole number first, so 99.9 shows as "99" and 0.5 shows as "0".
     */
    public static String formatNumber(Number number) {
        long numValue = number.longValue();
        return new DecimalFormat("#,##,###").format(numValue);
    }

    /**
     * Asks the server for the user's available amount, then updates uWallet, mAmtItem, the balance
     * text and the badge.
     */
    private void walletBalance(final String uid)
    {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://games.example/api/check_avail_amount.php", new Response.Listener < String > () {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    if(json.has("avail_amount")) {

                        uWallet = json.getString("avail_amount");
                        // A JSON null or the text "null" becomes "", which serverData later counts
                        // as 0.
                        if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                            uWallet = "";
                        }

                        // Zero is shown first. If the amount does not parse, the text stays at
                        // zero while mAmtItem keeps its previous value.
                        wal_avl_price.setText("Balance : ₹0.0");

                        try {
                            mAmtItem = Double.parseDouble(uWallet);
                            wal_avl_price.setText("Balance : ₹"+formatNumber(mAmtItem));
                        } catch (NumberFormatException ex) {
                        }

                        // The spinner stops here only when avail_amount is present. A response
                        // without that key, or one that is not JSON, leaves the spinner running.
                        s_rlayout.setRefreshing(false);
                        setupBadge();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
            }

        }) {
            //headers
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }
            //params
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }
        };
        //If volley times out
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Allows 5,000,000 ms per attempt, far longer than the 50000 ms used for the
                // number list and the bid post.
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
        // This request is queued with the base context, while gameNumber and bidNow pass the
        // activity.
        SavedData.getRequestQueue(getBaseContext()).add(strReq);
    }


    /**
     * Up navigation returns to GameType1 with the game extras, the same way onBackPressed does,
     * and finishes this screen. super is still called afterwards and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int item_list_id = menuItem.getItemId();

        if (item_list_id == android.R.id.home) {
            Intent intent = new Intent(GameNormal.this, GameType1.class);

            intent.putExtra("gameId",stGameId);
            intent.putExtra("gameTitle",stGameTitle);
            intent.putExtra("gameOpen",stGameOpen);
            intent.putExtra("gameClose",stGameClose);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * super is not called: GameType1 is started with the game extras only, then this screen is
     * finished. The type extras are not passed on.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GameNormal.this, GameType1.class);

        intent.putExtra("gameId",stGameId);
        intent.putExtra("gameTitle",stGameTitle);
        intent.putExtra("gameOpen",stGameOpen);
        intent.putExtra("gameClose",stGameClose);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    /**
     * Confirmation dialog for the snapshot taken by serverData. The cost is point_price times
     * serverPoints: with a price of 1, 30 points and a balance of 100, it shows 30.0 as the cost,
     * 100.0 before and 70.0 after. Back presses and outside taps cannot dismiss it; only its two
     * buttons can.
     */
    private void walletAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);

        final TextView tv_title=(TextView)dialog.findViewById(R.id.tv_title);
        final TextView tv_bids=(TextView)dialog.findViewById(R.id.tv_bids);
        final TextView tv_amount=(TextView)dialog.findViewById(R.id.tv_amount);
        final TextView tv_bwallet=(TextView)dialog.findViewById(R.id.tv_bwallet);
        final TextView tv_awallet=(TextView)dialog.findViewById(R.id.tv_awallet);

        SharedPreferences org_details = getSharedPreferences("orgDetails",MODE_PRIVATE);
        String gamePointPrice = org_details.getString("point_price","1");

        double bidPoints;
        double bidPrice;
        double wAmt;

        try { bidPoints = Double.parseDouble(serverPoints); } catch(NumberFormatException ex) { bidPoints = 0; }
        try { bidPrice = Double.parseDouble(gamePointPrice); } catch(NumberFormatException ex) { bidPrice = 0; }
        double bidAmt = bidPrice * bidPoints;

        // The before balance comes from mAmtItem, while serverData checked uWallet; walletBalance
        // sets both of them.
        wAmt = mAmtItem;
        double rWAmt = (wAmt-bidAmt);

        tv_title.setText(stGameTitle+" ("+stTypeTitle+")");
        tv_bids.setText(""+mPointList.size());
        tv_amount.setText(" "+round(bidAmt));
        tv_bwallet.setText(" "+round(wAmt));
        tv_awallet.setText(" "+round(rWAmt));

        final Button btt_submit=(Button)dialog.findViewById(R.id.btt_submit);
        btt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming does not post yet. systemTime first re-checks the cut-off with the
                // server's clock.
                systemTime(mSession);
            }
        });
        final Button btt_cancel=(Button)dialog.findViewById(R.id.btt_cancel);
        btt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Makes the dialog window fullscreen with a transparent background, before show() is
        // called.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Formats to one decimal place, with no grouping and a "." separator whatever the locale: 70
     * gives "70.0" and 1234.56 gives "1234.6".
     */
    public String round(double value) {
        try
        {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0",symbols);
            return myFormatter.format(value);
        }
        catch(NumberFormatException nfe)
        {
            return value+"";
        }
    }


    /**
     * Returns true only when endDate is strictly later than startDate, both in "yyyy-MM-dd
     * HH:mm:ss". Callers pass the current time first and the cut-off second, so true means the
     * window is still open: 09:59:30 against 10:00:00 is true, and equal times are false. Any
     * parse failure, null included, returns false and so closes the window.
     */
    public static boolean isDateAfter(String startDate, String endDate)
    {
        try
        {
            String myFormatString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString);
            Date date1 = df.parse(endDate);
            Date startingDate = df.parse(startDate);

            if (date1.after(startingDate))
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Action1 callback that removes a row. The position must be a valid index into mPointList. The
     * bid panel is hidden once the last bid is gone.
     */
    @Override
    public void onDelete(int position)
    {
        mPointList.remove(position);
        mLAdapter.notifyItemRemoved(position);
        mLAdapter.notifyDataSetChanged();

        if(mPointList.size()==0) {
            ll_bid.setVisibility(View.GONE);
            points_list.setVisibility(View.GONE);
        } else {
            ll_bid.setVisibility(View.VISIBLE);
            points_list.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Makes the final cut-off check with the server's date and time instead of the device clock.
     * The game time is the server date plus the open time for "open" or "", or plus the close time
     * for "close". If that time is still later than the server time, bidNow posts the bids;
     * otherwise displayAlert runs.
     */
    private void systemTime(final String ttype)
    {
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://games.example/api/date_time.php", new Response.Listener < String > () {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);

                    // If date or time is missing, nothing further happens, so the submit button
                    // stays hidden and the progress bar stays visible.
                    if(json.has("date") && json.has("time")) {

                        String tdate = json.getString("date");
                        String ttime = json.getString("time");

                        String datettime = (tdate+" "+ttime).trim();
                        String tserverTime = datettime.trim();
                        String gametime = "";
                        // ttype is mSession as it stood when the dialog was confirmed.
                        if(ttype.isEmpty()) {
                            gametime = (tdate+" "+stGameOpen).trim();
                        } else if(ttype.equalsIgnoreCase("open")) {
                            gametime = (tdate+" "+stGameOpen).trim();
                        } else if(ttype.equalsIgnoreCase("close")) {
                            gametime = (tdate+" "+stGameClose).trim();
                        }
                        String tgameTime = gametime.trim();

                        if(!isDateAfter(tserverTime,tgameTime))
                        { displayAlert(); } else {
                            // bidNow receives the same button and progress bar that this method
                            // has already toggled.
                            bidNow(btn_subm, pbar_subm);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is treated like a closed window, and so is a network
                    // error below.
                    displayAlert();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                displayAlert();
            }

        }) {
            //headers
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }
            //params
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // The POST carries no parameters; only the session headers are sent with it.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        //If volley times out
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

    /**
     * The alert has one button and cannot be cancelled. Its Ok button opens Dashboard without
     * finishing this screen.
     */
    private void displayAlert()
    {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(GameNormal.this, Dashboard.class);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);

                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Drops the seconds from a "yyyy-MM-dd HH:mm:ss" value, so a time part of 13:30:45 becomes
     * 13:30. Returns null when parsing fails.
     */
    public String parsedatetimehhmm(String datetime) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(datetime);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Today's date from the device clock in the default time zone. Appending a "HH:mm:ss" game
     * time gives a string that isDateAfter can parse.
     */
    private String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * The current device time, in the same pattern that isDateAfter and sessionTimer parse.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

}
