/*
 * Runs the bid-entry screen for one game and one of two three-digit bid kinds, chosen by the type
 * id passed in the intent. The user picks an open or close session and types a set of digits and a
 * point value. pointAdd expands them against a fixed table (spNumber or dpNumber) into bid rows
 * shown in a RecyclerView. Submitting checks the device clock and then the wallet, shows a
 * confirmation dialog, asks the server for its time through systemTime, and only then posts the
 * rows with bidNow. mSession, the bid list and the wallet values are shared by these steps, while
 * gameStaus and sessionTimer keep the Add and Submit buttons in step with the session's closing
 * time.
 */
package com.zalrovan.appscode5;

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
 * Implements Action1 so the bid adapter can call onDelete with the index of a row to remove.
 */
public class GameMotarPana extends AppCompatActivity implements Action1 {

    /**
     * Its spinner is switched on before network loads, and the gameNumber and walletBalance
     * callbacks switch it off.
     */
    SwipeRefreshLayout s_rlayout;
    JArraySupport jArraySupport;
    JSONObject json;
    /**
     * Set at creation and on each swipe refresh; when false, only the offline notice is shown and
     * no request is sent.
     */
    boolean isNetAvailable;
    /**
     * Shown in place of loading when the connectivity check fails.
     */
    TextView internet_not;

    /**
     * Read from the teraSession preferences in onCreate; of these, only uId is sent to the server
     * in the code here.
     */
    String uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile;

    /**
     * Filled from intent extras. stGameOpen and stGameClose are HH:mm:ss times that get today's
     * date put in front for every window check.
     */
    String stGameId = "", stGameTitle = "", stGameOpen = "", stGameClose = "";
    /**
     * stTypeId selects the digit table and stTypeImage holds a drawable resource id written as a
     * decimal string. stTypeTitle is overwritten for the two known type ids and sent as sub_game.
     */
    String stTypeId = "", stTypeTitle = "", stTypeImage = "";

    /**
     * Filled by gameNumber with the number field of each server row; an empty list after an error
     * is what makes gameNumber schedule another try.
     */
    private ArrayList<HNumberModel> mArrayList = new ArrayList<>();

    TextView wal_avl_price, tv_date;
    LinearLayout ll_bid, ll_dt_ty, ll_session;
    RadioButton rb_open, rb_close;
    Button btn_add, btn_subm;
    ProgressBar pbar_subm;

    /**
     * Set only to "open" or "close" in this class. It picks which closing time the timer, the
     * button state and the submit checks use, and it is stored as the type of each bid row.
     */
    String mSession = "open";
    /**
     * Wallet balance as a number, parsed in walletBalance. Zero hides the toolbar badge, and this
     * value is the balance shown in the confirmation dialog.
     */
    double mAmtItem = 0;
    /**
     * Raw avail_amount text from the server. serverData parses it for the funds check, so before
     * the first reply it is empty and counts as 0.
     */
    String uWallet = "";

    RecyclerView points_list;

    /**
     * Bid rows waiting to be submitted. Several handlers replace the list and its adapter together
     * instead of clearing them, so the two must be swapped as a pair or the adapter would show a
     * stale list.
     */
    List<BidPointModel> mPointList = new ArrayList<>();
    BidPointAdapter2 mLAdapter;

    EditText ed_digits, ed_points;
    ImageView iv_type;

    /**
     * Set by serverData just before the confirmation dialog. walletAlert reads serverPoints, and
     * bidNow's getParams reads serverBid when Volley builds the request body.
     */
    String serverBid = "", serverPoints = "";
    /**
     * Held so that starting a new countdown can cancel the previous one.
     */
    CountDownTimer mCountDownTimer;
    /**
     * Turns a 24-hour HH:mm:ss time into a 12-hour time with the AM/PM marker; for example
     * "14:30:00" gives "02:30 PM" in an English locale. Input that does not parse prints the stack
     * trace and returns null.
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
     * Same parse as parseTimehhmmss2 but without the marker, so "14:30:00" gives "02:30" and
     * morning and afternoon times read the same. Returns null when parsing fails.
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
     * Counts down on ttv_timer from start to end, and both must be "yyyy-MM-dd HH:mm:ss" (else it
     * stays at "00s" with no timer). When end is not after start, the duration is zero or negative
     * and CountDownTimer calls onFinish at once.
     */
    public void sessionTimer(final TextView ttv_timer, String start, String end) {
        // The text is reset first, so a failed parse below leaves a visible zero rather than the
        // old countdown.
        ttv_timer.setText("00s");

        // Only one countdown may drive the TextView. Without the cancel, switching sessions would
        // leave the old timer overwriting the new one every second.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(start);
            d2 = format.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // For example, a start of 10:54:30 and an end of 12:00:00 on the same day give 3,930,000
        // ms, split into 0 days, 1 hour, 5 minutes and 30 seconds.
        long diff = d2.getTime() - d1.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        DecimalFormat f = new DecimalFormat("00");

        // Adding the parts back gives the same 3,930,000 ms because both inputs are whole seconds.
        // For a negative difference Java's remainders keep the sign, so the sum is still the
        // negative difference and the timer finishes at once.
        long totalmi = TimeUnit.DAYS.toMillis(diffDays)+TimeUnit.MINUTES.toMillis(diffMinutes)+TimeUnit.HOURS.toMillis(diffHours)+TimeUnit.SECONDS.toMillis(diffSeconds);

        // Ticks once per second. CountDownTimer calls back on the thread that created it, here the
        // main thread, so the view can be set directly.
        mCountDownTimer = new CountDownTimer(totalmi, 1000) {

            public void onTick(long millisUntilFinished) {
                String hms = String.format("%02dh %02dm %02ds",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                // The label drops leading zero units: 3,930,000 ms left shows "01h 05m 30s",
                // 330,000 ms shows "05m 30s", and 30,000 ms shows "30s".
                long hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mm = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                if (hh > 0) {
                    hms = String.format("%02dh %02dm %02ds",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else if (mm > 0) {
                    hms = String.format("%02dm %02ds",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else {
                    hms = String.format("%02ds",
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }
                ttv_timer.setText(hms);
            }

            // When the countdown ends, the window has just passed, so gameStaus re-reads the clock
            // and switches both buttons to their closed look.
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        gameStaus();
                    }
                });
            }
        }.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SavedData receives the application context before anything else in this activity runs.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_motar);

        // setup for back
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // get data from session
        SharedPreferences preferences = this.getSharedPreferences("teraSession", MODE_PRIVATE);
        // Missing keys read as empty strings, so an absent uId is sent as an empty value by the
        // wallet and bid requests.
        uId = preferences.getString("uId", "");
        uFullName = preferences.getString("uFullName", "");
        uUserName = preferences.getString("uUserName", "");
        uMobile = preferences.getString("uMobile", "");
        uEmail = preferences.getString("uEmail", "");
        uRCode = preferences.getString("uRCode", "");
        uProfile = preferences.getString("uProfile", "");

        // refresh list
        s_rlayout = (SwipeRefreshLayout) findViewById(R.id.s_rlayout);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // internet not connected area
        internet_not = (TextView) findViewById(R.id.internet_not);

        // The fields keep their empty defaults only when the intent carries no extras at all.
        if (getIntent().getExtras() != null) {
            stGameId = getIntent().getStringExtra("gameId");
            stGameTitle = getIntent().getStringExtra("gameTitle");
            stGameOpen = getIntent().getStringExtra("gameOpen");
            stGameClose = getIntent().getStringExtra("gameClose");
            stTypeId = getIntent().getStringExtra("typeId");
            stTypeTitle = getIntent().getStringExtra("typeTitle");
            stTypeImage = getIntent().getStringExtra("typeIcon");
        }

        // Final so that the radio-button listeners and the posted startup runnable can restart the
        // countdown on it.
        final TextView tv_timer = (TextView)findViewById(R.id.tv_timer);

        String a1 = parseTimehhmmss1(stGameOpen);
        String a2 = parseTimehhmmss2(stGameClose);
        String s = ", " + a1 + "-" + a2;

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(stGameTitle + ", " + stTypeTitle);
        tv_title.setSelected(true);

        wal_avl_price = (TextView) findViewById(R.id.wal_avl_price);

        // Used only for the date label; window checks format the clock separately through getDate
        // and getDateTime.
        Date tdate = Calendar.getInstance().getTime();

        // today's date for display
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(tdate);

        ll_bid = (LinearLayout) findViewById(R.id.ll_bid);
        btn_add = (Button) findViewById(R.id.btn_add);

        points_list = (RecyclerView) findViewById(R.id.points_list);
        points_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The list and adapter start empty, and the bid area stays hidden until generateBidList
        // finds at least one row.
        mPointList = new ArrayList<BidPointModel>();
        mLAdapter = new BidPointAdapter2(this, mPointList, this);
        points_list.setAdapter(mLAdapter);

        iv_type = (ImageView) findViewById(R.id.iv_type);
        ed_digits = (EditText) findViewById(R.id.ed_digits);
        ed_points = (EditText) findViewById(R.id.ed_points);

        ll_dt_ty = (LinearLayout) findViewById(R.id.ll_dt_ty);

        // The extra is parsed as a resource id, so it must be a decimal integer string; any other
        // non-empty text throws NumberFormatException.
        if (!stTypeImage.isEmpty()) {
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        } else {
            iv_type.setVisibility(View.GONE);
        }

        ll_session = (LinearLayout) findViewById(R.id.ll_session);

        rb_open = (RadioButton) findViewById(R.id.rb_open);
        rb_close = (RadioButton) findViewById(R.id.rb_close);

        // Returning false lets the EditText still handle the touch and take focus; forceOpen only
        // adds a posted request to show the keyboard.
        ed_points.setOnTouchListener(new View.OnTouchListener() {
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

        // In pointAdd, type id "25" uses the spNumber table and "26" the dpNumber table. Both
        // start on the open session with the session picker visible.
        if (stTypeId.equalsIgnoreCase("25")) {

            mSession = "open";
            ll_dt_ty.setWeightSum(2);
            ll_session.setVisibility(View.VISIBLE);
            stTypeTitle = "Single Pana";

        } else if (stTypeId.equalsIgnoreCase("26")) {

            mSession = "open";
            ll_dt_ty.setWeightSum(2);
            ll_session.setVisibility(View.VISIBLE);
            stTypeTitle = "Double Pana";

        }
        ll_dt_ty.setWeightSum(1);

        tv_date = (TextView) findViewById(R.id.tv_date);
        btn_subm = (Button) findViewById(R.id.btn_subm);
        pbar_subm = (ProgressBar) findViewById(R.id.pbar_subm);

        tv_date.setText(formattedDate);

        // Switching session discards rows built for the other session, since each row stores the
        // session it was made for. It then hides the bid area and restarts the countdown toward
        // the new session's time.
        rb_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_open.setChecked(true);
                rb_close.setChecked(false);

                mSession = "open";
                mPointList = new ArrayList<BidPointModel>();
                mLAdapter = new BidPointAdapter2(GameMotarPana.this, mPointList, GameMotarPana.this);
                points_list.setAdapter(mLAdapter);

                ll_bid.setVisibility(View.GONE);
                points_list.setVisibility(View.GONE);


                if ( mSession.equalsIgnoreCase("open")) {
                    // The countdown runs from the device clock to today's open time.
                    sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameOpen);
                }
                gameStaus();
            }
        });

        rb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_open.setChecked(false);
                rb_close.setChecked(true);

                mSession = "close";
                mPointList = new ArrayList<BidPointModel>();
                mLAdapter = new BidPointAdapter2(GameMotarPana.this, mPointList, GameMotarPana.this);
                points_list.setAdapter(mLAdapter);

                ll_bid.setVisibility(View.GONE);
                points_list.setVisibility(View.GONE);

                if ( mSession.equalsIgnoreCase("close")) {
                    sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameClose);
                }
                gameStaus();
            }
        });

        // A pull re-checks connectivity and reloads the button state, the wallet and the "sangam"
        // number list. When offline, the spinner is stopped at once because no response would stop
        // it.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if( !isNetAvailable ) {
                    internet_not.setVisibility(View.VISIBLE);
                    s_rlayout.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);
                    gameStaus();
                    walletBalance(uId);
                    gameNumber("sangam");
                }
            }
        });

        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());

        if( !isNetAvailable ) {
            internet_not.setVisibility(View.VISIBLE);
            s_rlayout.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);

            // Posting defers the work until the layout is attached, so setRefreshing(true) can
            // show the spinner. It runs the same loads as a manual refresh, plus the first
            // countdown for the current session.
            s_rlayout.post(new Runnable() {
                                         @Override
                                         public void run() {
                                             s_rlayout.setRefreshing(true);
                                             gameStaus();
                                             walletBalance(uId);
                                             gameNumber("sangam");

                                             if (mSession.equalsIgnoreCase("open")) {
                                                 sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameOpen);
                                             } else if (mSession.equalsIgnoreCase("close")) {
                                                 sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameClose);
                                             }
                                         }
            });
        }

        // These device-clock checks stop late taps early; systemTime repeats the check against the
        // server's time before bidNow posts anything.
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSession.equalsIgnoreCase("open")) {
                    // open
                    if (!isDateAfter(getDateTime(), getDate() + " " + stGameOpen)) {
                        Toast.makeText(GameMotarPana.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        serverData();
                    }
                } else if (mSession.equalsIgnoreCase("close")) {
                    // close
                    if (!isDateAfter(getDateTime(), getDate() + " " + stGameClose)) {
                        Toast.makeText(GameMotarPana.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        serverData();
                    }
                } else {
                    if (!isDateAfter(getDateTime(), getDate() + " " + stGameOpen)) {
                        Toast.makeText(GameMotarPana.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        serverData();
                    }
                }
            }
        });

        // Add uses the same window test as Submit. A device time equal to the closing time already
        // counts as closed, because isDateAfter needs the closing time to be strictly later.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSession.equalsIgnoreCase("open")) {
                    // open
                    if (!isDateAfter(getDateTime(), getDate() + " " + stGameOpen)) {
                        Toast.makeText(GameMotarPana.this, "Bidding window for open is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        pointAdd();
                    }
                } else if (mSession.equalsIgnoreCase("close")) {
                    // close
                    if (!isDateAfter(getDateTime(), getDate() + " " + stGameClose)) {
                        Toast.makeText(GameMotarPana.this, "Bidding window for close is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        pointAdd();
                    }
                } else {
                    if (!isDateAfter(getDateTime(), getDate() + " " + stGameOpen)) {
                        Toast.makeText(GameMotarPana.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                    } else {
                        pointAdd();
                    }
                }
            }
        });
    }

    /**
     * The window checks here read the device clock, which the user can change when automatic time
     * is off. When AUTO_TIME reads 0 the activity is handed to SecureApp. If the setting is not
     * found, nothing happens.
     */
    protected void onResume() {
        super.onResume();
        try {
            int isAutoTimeEnabled = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME);
            if (isAutoTimeEnabled == 0) {
                new SecureApp(this);
            }
        } catch (Settings.SettingNotFoundException e) {

        }
    }

    /**
     * Validates the entry in this order: digits present, at least two digits, points present,
     * points at least point_minimum (default "10" from orgDetails). Points that do not parse count
     * as 0, so "abc" fails the minimum check, and a value equal to the minimum passes. With digits
     * "1238" and points "50", type "25" yields four rows after the delay.
     */
    private void pointAdd() {
        String game_point_minimum  = getSharedPreferences("orgDetails", MODE_PRIVATE).getString("point_minimum", "10");

        // Session, digits and points are captured now, so edits made during the one-second spinner
        // do not change the rows that get built.
        final String serverSession = mSession;
        final String serverDigits = ed_digits.getText().toString().trim();
        final String serverPoints = ed_points.getText().toString().trim();

        double digPoints = 0;
        try {
            digPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }

        double gPoints = 0;
        try {
            gPoints = Double.parseDouble(game_point_minimum);
        } catch (NumberFormatException e) {
        }

        if (serverDigits.isEmpty()) {
            Toast.makeText(this, "Enter Digits", Toast.LENGTH_SHORT).show();
        } else if (serverDigits.length() < 2) {
            Toast.makeText(this, "Combination Not Possible", Toast.LENGTH_SHORT).show();
        } else if (serverPoints.isEmpty()) {
            Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else if (digPoints < gPoints) {
            Toast.makeText(this, "Points should be greater than " + game_point_minimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else {

            hideKeyboard(ed_points);

            // A main-looper handler, so generateBidList, which touches views, runs on the UI
            // thread once the 1000 ms spinner ends.
            final Handler handler = new Handler(Looper.getMainLooper());

            final ProgressDialog progressDialog = new ProgressDialog(GameMotarPana.this, R.style.StyledDialog);
            progressDialog.setMessage(getString(R.string.pro_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // Any type id other than "25" or "26" builds nothing, and the spinner just
                    // closes.
                    if (stTypeId.equalsIgnoreCase("25")) {
                        generateBidList(serverDigits, spNumber(), serverPoints, serverSession);
                    } else if (stTypeId.equalsIgnoreCase("26")){
                        generateBidList(serverDigits, dpNumber(), serverPoints, serverSession);
                    }
                }
            }, 1000);
        }
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED; forceOpen uses
     * SHOW_IMPLICIT, so a keyboard it opened is closed here.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Keeps every table entry whose three characters all occur somewhere in keyValue. Each kept
     * row takes the digits from the table but the entered points and session, so the table's other
     * two fields are dropped. Characters are tested with contains, so a repeated digit needs to be
     * typed only once: keyValue "12" with dpNumber keeps "112" and "122".
     */
    private void generateBidList(String keyValue, List<BidPointModel> digitList, String serverPoints, String serverSession) {
        // Earlier rows are discarded, so pressing Add again replaces the list instead of extending
        // it.
        mPointList = new ArrayList<BidPointModel>();
        mLAdapter = new BidPointAdapter2(this, mPointList, this);
        points_list.setAdapter(mLAdapter);

        for (BidPointModel bidPointModel : digitList) {
            // Each table entry is three characters long, so charAt(2) is in range for both tables.
            String value1 = "" + bidPointModel.getBidDigit().charAt(0);
            String value2 = "" + bidPointModel.getBidDigit().charAt(1);
            String value3 = "" + bidPointModel.getBidDigit().charAt(2);

            // With keyValue "1238", spNumber entries 128, 138, 238 and 123 pass, because all their
            // digits appear in the key.
            if (keyValue.contains(value1) && keyValue.contains(value2) && keyValue.contains(value3)) {
                mPointList.add(new BidPointModel(bidPointModel.getBidDigit(), serverPoints, serverSession));
            }
        }

        // On a match, the adapter is rebuilt over the filled list and the bid area is shown. An
        // empty result hides it and reports that no combination matched.
        if (mPointList.size() > 0) {
            mLAdapter = new BidPointAdapter2(this, mPointList, this);
            points_list.setAdapter(mLAdapter);

            points_list.setVisibility(View.VISIBLE);
            ll_bid.setVisibility(View.VISIBLE);
        } else {
            points_list.setVisibility(View.GONE);
            ll_bid.setVisibility(View.GONE);

            Toast.makeText(this, "Combination Not Possible", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enables Add and Submit while the session's closing time, on today's date, is strictly after
     * the device time; otherwise it disables both with the "Bidding Closed" look. With an open
     * time of 11:00:00, a clock of 10:59:59 leaves them enabled and 11:00:00 disables them. A
     * session other than open or close falls back to the open time, and a time that does not parse
     * disables both.
     */
    private void gameStaus() {

        if (mSession.equalsIgnoreCase("open")) {
            // open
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
        } else if (mSession.equalsIgnoreCase("close")) {
            // close
            if (!isDateAfter(getDateTime(), getDate() + " " + stGameClose)) {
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
        } else {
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
        }
    }
    /**
     * Loads the number list for the given type into mArrayList and stops the spinner on reply. If
     * an error comes with nothing loaded, it schedules itself again 10 seconds later with
     * "sangam", so it keeps retrying every 10 seconds while requests fail.
     */
    private void gameNumber(String type) {
        //showing refresh animation before making http call
        s_rlayout.setRefreshing(true);

        // A fresh list on each call, so a refresh does not append duplicates of numbers loaded
        // earlier.
        mArrayList = new ArrayList<>();

        String url = "https://bidserver.example/api/number_master.php?type=" + type;
        // making fresh volley request and getting json
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Rows without a readable number field are skipped one by one instead of
                        // failing the whole reply.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                String number = response.getJSONObject(i).getString("number");
                                mArrayList.add(new HNumberModel(number));
                            } catch (JSONException e) {

                            }
                        }
                        // stopping swipe refresh
                        s_rlayout.setRefreshing(false);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // stopping swipe refresh
                s_rlayout.setRefreshing(false);

                // Retries only when nothing has loaded into the current list.
                if (mArrayList.size() == 0) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gameNumber("sangam");
                        }
                    }, 10000);
                }
            }
        });

        // Each attempt waits up to 50 seconds. retry() throws, so an attempt that fails is not sent
        // again and the error listener runs. The retry count returned here does not limit anything.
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

        // All requests share the app's one request queue.
        RequestQueue requestQueue = SavedData.getRequestQueue(this);

        // adding request to request queue
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Fixed table of 120 entries, 12 for each value of the middle field, used for type "25".
     * generateBidList reads only the three-digit string of each entry.
     */
    private List<BidPointModel> spNumber() {
        List<BidPointModel> digitwiseList = new ArrayList<>();
        digitwiseList.add(new BidPointModel("128", "1", "sp"));
        digitwiseList.add(new BidPointModel("137", "1", "sp"));
        digitwiseList.add(new BidPointModel("146", "1", "sp"));
        digitwiseList.add(new BidPointModel("236", "1", "sp"));

        digitwiseList.add(new BidPointModel("245", "1", "sp"));
        digitwiseList.add(new BidPointModel("290", "1", "sp"));
        digitwiseList.add(new BidPointModel("380", "1", "sp"));
        digitwiseList.add(new BidPointModel("470", "1", "sp"));

        digitwiseList.add(new BidPointModel("489", "1", "sp"));
        digitwiseList.add(new BidPointModel("560", "1", "sp"));
        digitwiseList.add(new BidPointModel("579", "1", "sp"));
        digitwiseList.add(new BidPointModel("678", "1", "sp"));

        digitwiseList.add(new BidPointModel("129", "2", "sp"));
        digitwiseList.add(new BidPointModel("138", "2", "sp"));
        digitwiseList.add(new BidPointModel("147", "2", "sp"));
        digitwiseList.add(new BidPointModel("156", "2", "sp"));

        digitwiseList.add(new BidPointModel("237", "2", "sp"));
        digitwiseList.add(new BidPointModel("246", "2", "sp"));
        digitwiseList.add(new BidPointModel("345", "2", "sp"));
        digitwiseList.add(new BidPointModel("390", "2", "sp"));

        digitwiseList.add(new BidPointModel("480", "2", "sp"));
        digitwiseList.add(new BidPointModel("570", "2", "sp"));
        digitwiseList.add(new BidPointModel("589", "2", "sp"));
        digitwiseList.add(new BidPointModel("679", "2", "sp"));

        digitwiseList.add(new BidPointModel("120", "3", "sp"));
        digitwiseList.add(new BidPointModel("139", "3", "sp"));
        digitwiseList.add(new BidPointModel("148", "3", "sp"));
        digitwiseList.add(new BidPointModel("157", "3", "sp"));

        digitwiseList.add(new BidPointModel("238", "3", "sp"));
        digitwiseList.add(new BidPointModel("247", "3", "sp"));
        digitwiseList.add(new BidPointModel("256", "3", "sp"));
        digitwiseList.add(new BidPointModel("346", "3", "sp"));

        digitwiseList.add(new BidPointModel("490", "3", "sp"));
        digitwiseList.add(new BidPointModel("580", "3", "sp"));
        digitwiseList.add(new BidPointModel("670", "3", "sp"));
        digitwiseList.add(new BidPointModel("689", "3", "sp"));

        digitwiseList.add(new BidPointModel("130", "4", "sp"));
        digitwiseList.add(new BidPointModel("149", "4", "sp"));
        digitwiseList.add(new BidPointModel("158", "4", "sp"));
        digitwiseList.add(new BidPointModel("167", "4", "sp"));

        digitwiseList.add(new BidPointModel("239", "4", "sp"));
        digitwiseList.add(new BidPointModel("248", "4", "sp"));
        digitwiseList.add(new BidPointModel("257", "4", "sp"));
        digitwiseList.add(new BidPointModel("347", "4", "sp"));

        digitwiseList.add(new BidPointModel("356", "4", "sp"));
        digitwiseList.add(new BidPointModel("590", "4", "sp"));
        digitwiseList.add(new BidPointModel("680", "4", "sp"));
        digitwiseList.add(new BidPointModel("789", "4", "sp"));

        digitwiseList.add(new BidPointModel("140", "5", "sp"));
        digitwiseList.add(new BidPointModel("159", "5", "sp"));
        digitwiseList.add(new BidPointModel("168", "5", "sp"));
        digitwiseList.add(new BidPointModel("230", "5", "sp"));

        digitwiseList.add(new BidPointModel("249", "5", "sp"));
        digitwiseList.add(new BidPointModel("258", "5", "sp"));
        digitwiseList.add(new BidPointModel("267", "5", "sp"));
        digitwiseList.add(new BidPointModel("348", "5", "sp"));

        digitwiseList.add(new BidPointModel("357", "5", "sp"));
        digitwiseList.add(new BidPointModel("456", "5", "sp"));
        digitwiseList.add(new BidPointModel("690", "5", "sp"));
        digitwiseList.add(new BidPointModel("780", "5", "sp"));

        digitwiseList.add(new BidPointModel("123", "6", "sp"));
        digitwiseList.add(new BidPointModel("150", "6", "sp"));
        digitwiseList.add(new BidPointModel("169", "6", "sp"));
        digitwiseList.add(new BidPointModel("178", "6", "sp"));

        digitwiseList.add(new BidPointModel("240", "6", "sp"));
        digitwiseList.add(new BidPointModel("259", "6", "sp"));
        digitwiseList.add(new BidPointModel("268", "6", "sp"));
        digitwiseList.add(new BidPointModel("349", "6", "sp"));

        digitwiseList.add(new BidPointModel("358", "6", "sp"));
        digitwiseList.add(new BidPointModel("367", "6", "sp"));
        digitwiseList.add(new BidPointModel("457", "6", "sp"));
        digitwiseList.add(new BidPointModel("790", "6", "sp"));

        digitwiseList.add(new BidPointModel("124", "7", "sp"));
        digitwiseList.add(new BidPointModel("160", "7", "sp"));
        digitwiseList.add(new BidPointModel("179", "7", "sp"));
        digitwiseList.add(new BidPointModel("250", "7", "sp"));

        digitwiseList.add(new BidPointModel("269", "7", "sp"));
        digitwiseList.add(new BidPointModel("278", "7", "sp"));
        digitwiseList.add(new BidPointModel("340", "7", "sp"));
        digitwiseList.add(new BidPointModel("359", "7", "sp"));

        digitwiseList.add(new BidPointModel("368", "7", "sp"));
        digitwiseList.add(new BidPointModel("458", "7", "sp"));
        digitwiseList.add(new BidPointModel("467", "7", "sp"));
        digitwiseList.add(new BidPointModel("890", "7", "sp"));

        digitwiseList.add(new BidPointModel("125", "8", "sp"));
        digitwiseList.add(new BidPointModel("134", "8", "sp"));
        digitwiseList.add(new BidPointModel("170", "8", "sp"));
        digitwiseList.add(new BidPointModel("189", "8", "sp"));

        digitwiseList.add(new BidPointModel("260", "8", "sp"));
        digitwiseList.add(new BidPointModel("279", "8", "sp"));
        digitwiseList.add(new BidPointModel("350", "8", "sp"));
        digitwiseList.add(new BidPointModel("369", "8", "sp"));

        digitwiseList.add(new BidPointModel("378", "8", "sp"));
        digitwiseList.add(new BidPointModel("459", "8", "sp"));
        digitwiseList.add(new BidPointModel("468", "8", "sp"));
        digitwiseList.add(new BidPointModel("567", "8", "sp"));

        digitwiseList.add(new BidPointModel("126", "9", "sp"));
        digitwiseList.add(new BidPointModel("135", "9", "sp"));
        digitwiseList.add(new BidPointModel("180", "9", "sp"));
        digitwiseList.add(new BidPointModel("234", "9", "sp"));

        digitwiseList.add(new BidPointModel("270", "9", "sp"));
        digitwiseList.add(new BidPointModel("289", "9", "sp"));
        digitwiseList.add(new BidPointModel("360", "9", "sp"));
        digitwiseList.add(new BidPointModel("379", "9", "sp"));

        digitwiseList.add(new BidPointModel("450", "9", "sp"));
        digitwiseList.add(new BidPointModel("469", "9", "sp"));
        digitwiseList.add(new BidPointModel("478", "9", "sp"));
        digitwiseList.add(new BidPointModel("568", "9", "sp"));

        digitwiseList.add(new BidPointModel("127", "0", "sp"));
        digitwiseList.add(new BidPointModel("136", "0", "sp"));
        digitwiseList.add(new BidPointModel("145", "0", "sp"));
        digitwiseList.add(new BidPointModel("190", "0", "sp"));

        digitwiseList.add(new BidPointModel("235", "0", "sp"));
        digitwiseList.add(new BidPointModel("280", "0", "sp"));
        digitwiseList.add(new BidPointModel("370", "0", "sp"));
        digitwiseList.add(new BidPointModel("389", "0", "sp"));

        digitwiseList.add(new BidPointModel("460", "0", "sp"));
        digitwiseList.add(new BidPointModel("479", "0", "sp"));
        digitwiseList.add(new BidPointModel("569", "0", "sp"));
        digitwiseList.add(new BidPointModel("578", "0", "sp"));

        return digitwiseList;
    }
    /**
     * Fixed table of 90 entries, nine for each value of the middle field, used for type "26". As
     * with spNumber, only the digit string is read.
     */
    private List<BidPointModel> dpNumber() {
        List<BidPointModel> digitwiseList = new ArrayList<>();
        digitwiseList.add(new BidPointModel("100", "1", "dp"));
        digitwiseList.add(new BidPointModel("119", "1", "dp"));
        digitwiseList.add(new BidPointModel("155", "1", "dp"));
        digitwiseList.add(new BidPointModel("227", "1", "dp"));

        digitwiseList.add(new BidPointModel("335", "1", "dp"));
        digitwiseList.add(new BidPointModel("344", "1", "dp"));
        digitwiseList.add(new BidPointModel("399", "1", "dp"));
        digitwiseList.add(new BidPointModel("588", "1", "dp"));

        digitwiseList.add(new BidPointModel("669", "1", "dp"));
        digitwiseList.add(new BidPointModel("110", "2", "dp"));
        digitwiseList.add(new BidPointModel("200", "2", "dp"));
        digitwiseList.add(new BidPointModel("228", "2", "dp"));

        digitwiseList.add(new BidPointModel("255", "2", "dp"));
        digitwiseList.add(new BidPointModel("336", "2", "dp"));
        digitwiseList.add(new BidPointModel("499", "2", "dp"));
        digitwiseList.add(new BidPointModel("660", "2", "dp"));

        digitwiseList.add(new BidPointModel("688", "2", "dp"));
        digitwiseList.add(new BidPointModel("778", "2", "dp"));
        digitwiseList.add(new BidPointModel("166", "3", "dp"));
        digitwiseList.add(new BidPointModel("229", "3", "dp"));

        digitwiseList.add(new BidPointModel("300", "3", "dp"));
        digitwiseList.add(new BidPointModel("337", "3", "dp"));
        digitwiseList.add(new BidPointModel("355", "3", "dp"));
        digitwiseList.add(new BidPointModel("445", "3", "dp"));

        digitwiseList.add(new BidPointModel("599", "3", "dp"));
        digitwiseList.add(new BidPointModel("779", "3", "dp"));
        digitwiseList.add(new BidPointModel("788", "3", "dp"));
        digitwiseList.add(new BidPointModel("112", "4", "dp"));

        digitwiseList.add(new BidPointModel("220", "4", "dp"));
        digitwiseList.add(new BidPointModel("266", "4", "dp"));
        digitwiseList.add(new BidPointModel("338", "4", "dp"));
        digitwiseList.add(new BidPointModel("400", "4", "dp"));

        digitwiseList.add(new BidPointModel("446", "4", "dp"));
        digitwiseList.add(new BidPointModel("455", "4", "dp"));
        digitwiseList.add(new BidPointModel("699", "4", "dp"));
        digitwiseList.add(new BidPointModel("770", "4", "dp"));

        digitwiseList.add(new BidPointModel("113", "5", "dp"));
        digitwiseList.add(new BidPointModel("122", "5", "dp"));
        digitwiseList.add(new BidPointModel("177", "5", "dp"));
        digitwiseList.add(new BidPointModel("339", "5", "dp"));

        digitwiseList.add(new BidPointModel("366", "5", "dp"));
        digitwiseList.add(new BidPointModel("447", "5", "dp"));
        digitwiseList.add(new BidPointModel("500", "5", "dp"));
        digitwiseList.add(new BidPointModel("799", "5", "dp"));

        digitwiseList.add(new BidPointModel("889", "5", "dp"));
        digitwiseList.add(new BidPointModel("114", "6", "dp"));
        digitwiseList.add(new BidPointModel("277", "6", "dp"));
        digitwiseList.add(new BidPointModel("330", "6", "dp"));

        digitwiseList.add(new BidPointModel("448", "6", "dp"));
        digitwiseList.add(new BidPointModel("466", "6", "dp"));
        digitwiseList.add(new BidPointModel("556", "6", "dp"));
        digitwiseList.add(new BidPointModel("600", "6", "dp"));

        digitwiseList.add(new BidPointModel("880", "6", "dp"));
        digitwiseList.add(new BidPointModel("899", "6", "dp"));
        digitwiseList.add(new BidPointModel("115", "7", "dp"));
        digitwiseList.add(new BidPointModel("133", "7", "dp"));

        digitwiseList.add(new BidPointModel("188", "7", "dp"));
        digitwiseList.add(new BidPointModel("223", "7", "dp"));
        digitwiseList.add(new BidPointModel("377", "7", "dp"));
        digitwiseList.add(new BidPointModel("449", "7", "dp"));

        digitwiseList.add(new BidPointModel("557", "7", "dp"));
        digitwiseList.add(new BidPointModel("566", "7", "dp"));
        digitwiseList.add(new BidPointModel("700", "7", "dp"));
        digitwiseList.add(new BidPointModel("116", "8", "dp"));

        digitwiseList.add(new BidPointModel("224", "8", "dp"));
        digitwiseList.add(new BidPointModel("233", "8", "dp"));
        digitwiseList.add(new BidPointModel("288", "8", "dp"));
        digitwiseList.add(new BidPointModel("440", "8", "dp"));

        digitwiseList.add(new BidPointModel("477", "8", "dp"));
        digitwiseList.add(new BidPointModel("558", "8", "dp"));
        digitwiseList.add(new BidPointModel("800", "8", "dp"));
        digitwiseList.add(new BidPointModel("990", "8", "dp"));

        digitwiseList.add(new BidPointModel("117", "9", "dp"));
        digitwiseList.add(new BidPointModel("144", "9", "dp"));
        digitwiseList.add(new BidPointModel("199", "9", "dp"));
        digitwiseList.add(new BidPointModel("225", "9", "dp"));

        digitwiseList.add(new BidPointModel("388", "9", "dp"));
        digitwiseList.add(new BidPointModel("559", "9", "dp"));
        digitwiseList.add(new BidPointModel("577", "9", "dp"));
        digitwiseList.add(new BidPointModel("667", "9", "dp"));

        digitwiseList.add(new BidPointModel("900", "9", "dp"));
        digitwiseList.add(new BidPointModel("118", "0", "dp"));
        digitwiseList.add(new BidPointModel("226", "0", "dp"));
        digitwiseList.add(new BidPointModel("244", "0", "dp"));

        digitwiseList.add(new BidPointModel("299", "0", "dp"));
        digitwiseList.add(new BidPointModel("334", "0", "dp"));
        digitwiseList.add(new BidPointModel("488", "0", "dp"));
        digitwiseList.add(new BidPointModel("550", "0", "dp"));

        digitwiseList.add(new BidPointModel("668", "0", "dp"));
        digitwiseList.add(new BidPointModel("677", "0", "dp"));

        return digitwiseList;
    }

    /**
     * Serialises the rows as digit-points-session, each followed by a pipe; two rows of 50 points
     * in the open session give "128-50-open|138-50-open|", trailing pipe included. An empty list
     * gives an empty string.
     */
    private String bidValue() {
        StringBuilder bidPointData = new StringBuilder();

        for (BidPointModel bidPointModel : mPointList) {
            bidPointData.append(bidPointModel.getBidDigit()).append("-").append(bidPointModel.getBidValue()).append("-").append(bidPointModel.getBidType()).append("|");
        }

        String rValue;

        if (mPointList.isEmpty()) {
            rValue = "";
        } else {
            rValue = "" + bidPointData;
        }

        return rValue;
    }

    /**
     * Sums the points of all rows as a double and returns the total as text: four rows of "50"
     * give "200.0". An empty list gives "0.0".
     */
    private String bidPoint() {
        double value = 0.0;
        for (BidPointModel bidPointModel : mPointList) {
            // Empty values are skipped before parsing, and values that fail to parse are caught,
            // so both add nothing.
            if (!bidPointModel.getBidValue().isEmpty()) {
                try {
                    value += Double.parseDouble(bidPointModel.getBidValue());
                } catch (NumberFormatException e) {
                }
            }
        }
        return "" + value;
    }

    /**
     * Rebuilds serverBid and serverPoints from the current rows, then checks the cost before
     * asking for confirmation. Cost is point_price (default "1") times the points total, so 200
     * points at a price of 1 is 200.0, refused if uWallet parses to less. A wallet not yet loaded
     * counts as 0, so any positive cost is refused until walletBalance has answered.
     */
    private void serverData() {
        serverBid = ""; serverPoints = "";
        serverBid = bidValue();
        serverPoints = bidPoint();

        String game_point_price  = getSharedPreferences("orgDetails", MODE_PRIVATE).getString("point_price", "1");

        double dpoints = 0;
        try {
            dpoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }

        double dppoints = 0;
        try {
            dppoints = Double.parseDouble(game_point_price);
        } catch (NumberFormatException e) {
        }

        double dpamount = dppoints * dpoints;

        double dwAmt = 0;
        try {
            dwAmt = Double.parseDouble(uWallet);
        } catch (NumberFormatException e) {
        }


        // An empty list is reported before the funds check, so a zero cost never opens the dialog.
        if (mPointList.size() == 0) {
            Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (dpamount > dwAmt) {
            Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            walletAlert();
        }
    }

    /**
     * Posts the serialised rows with the game details and swaps the submit button for a progress
     * bar until a reply or error arrives. When error is "false", it shows bid_error if that is
     * non-empty, else msg, and starts this activity's own intent again. Both the reply and the
     * error handler re-read the wallet afterwards.
     */
    private void bidNow(final Button btn_submit, final ProgressBar pbar_submit) {
        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);

        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        String stCurrentDate = dateFormat.format(date);

        // The submit date is stored as uLDate before the request is queued, so it is saved even
        // when the post fails.
        SharedPreferences preferences = this.getSharedPreferences("teraSession", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("uLDate", stCurrentDate);
        editor.apply();

        String postUrl = "https://bidserver.example/api/multibid_game.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, postUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        jArraySupport = new JArraySupport(response);
                        json = jArraySupport.JSONParseVolley();

                        try {
                            btn_submit.setVisibility(View.VISIBLE);
                            pbar_submit.setVisibility(View.GONE);

                            // A missing error, bid_error or msg key throws JSONException. That
                            // skips to the catch, which only refreshes the wallet; the button has
                            // already been restored by then.
                            if (json.getString("error").equals("false")) {
                                if (!json.getString("bid_error").isEmpty()) {
                                    Toast.makeText(GameMotarPana.this, json.getString("bid_error"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GameMotarPana.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                // Runs after either message, so the screen is started again even
                                // when the server returned a bid_error.
                                startActivity(getIntent());
                            } else {
                                Toast.makeText(GameMotarPana.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            walletBalance(uId);
                        } catch (JSONException e) {
                            walletBalance(uId);
                        }
                    }
                },
                new Response.ErrorListener() {
                    // On a network error the button comes back and only the wallet is re-read; no
                    // message is shown.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        btn_submit.setVisibility(View.VISIBLE);
                        pbar_submit.setVisibility(View.GONE);
                        walletBalance(uId);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Each request in this class sends SavedData's session headers.
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // from_time and to_time carry the raw HH:mm:ss game times, and bid_array carries
                // the pipe string from bidValue.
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

        // Same policy as in gameNumber: one attempt of up to 50 seconds; a timeout is not sent
        // again, because retry() throws.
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

        RequestQueue queue = SavedData.getRequestQueue(this);
        queue.add(stringRequest);
    }

    /**
     * Only enabled, focusable fields are handled. The request to show the keyboard is posted, so
     * it runs after the current touch event has been processed.
     */
    private void forceOpen(final EditText editText) {

        if (editText.isEnabled() && editText.isFocusable()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    Context context = getApplicationContext();
                    InputMethodManager inputMethodManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Null until onCreateOptionsMenu runs, which is why setupBadge checks it; a wallet reply that
     * arrives first only updates mAmtItem.
     */
    TextView textWalletCount;

    /**
     * A menu item with an action view does not call onOptionsItemSelected on its own, so its click
     * is forwarded. The switch there handles only home, so a wallet tap goes to the superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);

        View actionView = menuItem.getActionView();
        // wallet_badge sits inside the item's action layout, so it is found through the action
        // view.
        textWalletCount = (TextView) actionView.findViewById(R.id.wallet_badge);
        setupBadge();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }
    /**
     * Shows the wallet amount on the toolbar badge, or hides the badge at zero; visibility is
     * changed only when it differs from the wanted state.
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
     * Truncates to a whole number and groups the digits. DecimalFormat uses only the last grouping
     * interval, so "#,##,###" groups in threes like "#,###": 1234567.9 becomes "1,234,567" with
     * the default locale's separator.
     */
    public static String formatNumber(Number n) {
        long number = n.longValue();
        return new DecimalFormat("#,##,###").format(number);
    }
    /**
     * Fetches the user's available amount, stores the text in uWallet and the parsed value in
     * mAmtItem, then updates the balance label, the badge and the spinner. A null or "null" amount
     * becomes an empty string. An amount that will not parse leaves the label at 0.0 and keeps the
     * previous mAmtItem. A reply without avail_amount changes nothing.
     */
    private void walletBalance(final String uid) {

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://bidserver.example/api/check_avail_amount.php", new Response.Listener<String>() {
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("avail_amount")) {
                        uWallet = obj.getString("avail_amount");
                        if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                            uWallet = "";
                        }

                        // The label is reset first, so a non-numeric amount shows zero rather than
                        // an old balance.
                        wal_avl_price.setText("Balance : \u20B90.0");

                        try {
                            mAmtItem = Double.parseDouble(uWallet);
                            wal_avl_price.setText("Balance : \u20B9" + formatNumber(mAmtItem));
                        } catch (NumberFormatException e) {

                        }

                        // On success the spinner is stopped only here, which means only when the
                        // reply had an avail_amount.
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
        // The attempt waits up to 5,000,000 ms, over 80 minutes; a timed-out attempt is not sent
        // again because retry() throws.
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
     * Up opens GameType1 with the four game extras but, unlike onBackPressed, does not finish this
     * activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(GameMotarPana.this, GameType1.class);
                intent.putExtra("gameId", stGameId);
                intent.putExtra("gameTitle", stGameTitle);
                intent.putExtra("gameOpen", stGameOpen);
                intent.putExtra("gameClose", stGameClose);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back opens the same screen as Up, then finishes this one. super.onBackPressed() is not
     * called.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GameMotarPana.this, GameType1.class);
        intent.putExtra("gameId", stGameId);
        intent.putExtra("gameTitle", stGameTitle);
        intent.putExtra("gameOpen", stGameOpen);
        intent.putExtra("gameClose", stGameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    /**
     * Confirmation dialog showing the bid count, cost, current balance and balance after bidding;
     * with 500 in the wallet and a cost of 200 it shows 200.0, 500.0 and 300.0. The cost uses
     * serverPoints as set by serverData, and the balance uses mAmtItem. Confirming dismisses it
     * and starts the server time check; back and outside taps cannot close it.
     */
    private void walletAlert() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_bids = (TextView) dialog.findViewById(R.id.tv_bids);
        TextView tv_amount = (TextView) dialog.findViewById(R.id.tv_amount);
        TextView tv_bwallet = (TextView) dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet = (TextView) dialog.findViewById(R.id.tv_awallet);

        String game_point_price  = getSharedPreferences("orgDetails", MODE_PRIVATE).getString("point_price", "1");

        double dpoints = 0;
        try {
            dpoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }

        double dppoints = 0;
        try {
            dppoints = Double.parseDouble(game_point_price);
        } catch (NumberFormatException e) {
        }

        double damount = dppoints * dpoints;

        double dwAmt = mAmtItem;


        double remaining_amount = dwAmt - damount;


        tv_title.setText(stGameTitle + " (" + stTypeTitle + ")");
        tv_bids.setText("" + mPointList.size());
        tv_amount.setText(" " + round(damount));
        tv_bwallet.setText(" " + round(dwAmt));
        tv_awallet.setText(" " + round(remaining_amount));

        Button btt_submit = (Button) dialog.findViewById(R.id.btt_submit);
        btt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                systemTime(mSession);
            }
        });

        Button btt_cancel = (Button) dialog.findViewById(R.id.btt_cancel);
        btt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A full-screen flag with a transparent window background, so only the layout's own shapes
        // are drawn.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Formats with one decimal place and a dot as the decimal point whatever the device locale;
     * for example 199.96 gives "200.0".
     */
    public String round(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", symbols);
            return myFormatter.format(value);
        } catch (NumberFormatException e) {
            return "" + value;
        }
    }

    /**
     * True only when endDate is strictly later than startDate, both as yyyy-MM-dd HH:mm:ss, so
     * equal times give false. Any failure, such as a null or malformed game time, also gives
     * false, so callers treat bad input as a closed window.
     */
    public static boolean isDateAfter(String startDate, String endDate) {
        try {
            String myFormatString = "yyyy-MM-dd HH:mm:ss";

            SimpleDateFormat df = new SimpleDateFormat(myFormatString);

            Date date1 = df.parse(endDate);
            Date startingDate = df.parse(startDate);

            return date1.after(startingDate);

        } catch (Exception e) {

            return false;
        }

    }

    /**
     * Called by the adapter with the index of the row to remove. The row leaves the list the
     * adapter shares, and the bid area is hidden once the list is empty.
     */
    @Override
    public void onDelete(int i) {
        mPointList.remove(i);
        mLAdapter.notifyItemRemoved(i);
        mLAdapter.notifyDataSetChanged();

        if (mPointList.size() == 0) {
            ll_bid.setVisibility(View.GONE);
            points_list.setVisibility(View.GONE);
        } else {
            ll_bid.setVisibility(View.VISIBLE);
            points_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last check before sending. It reads date and time from the server and compares them with the
     * server's date plus the session's game time, so the device clock does not decide. An open or
     * empty session uses the open time, and close uses the close time. A closed window, an error
     * or an unparseable reply shows displayAlert; otherwise bidNow runs with the submit button and
     * progress bar.
     */
    private void systemTime(final String ttype) {
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://bidserver.example/api/date_time.php", new Response.Listener<String>() {
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("date") && obj.has("time")) {

                        String tdate = obj.getString("date");
                        String ttime = obj.getString("time");


                        // Trimming removes stray spaces around the joined value; a value that
                        // still does not match the pattern fails isDateAfter and shows the alert.
                        String datettime = (tdate + " " + ttime).trim();
                        String tserverTime = datettime.trim();

                        String gametime = "";

                        if (ttype.isEmpty()) {
                            gametime = (tdate + " " + stGameOpen).trim();
                        } else if (ttype.equalsIgnoreCase("open")) {
                            gametime = (tdate + " " + stGameOpen).trim();
                        } else if (ttype.equalsIgnoreCase("close")) {
                            gametime = (tdate + " " + stGameClose).trim();
                        }
                        String tgameTime = gametime.trim();

                        // Equal server and game times count as closed, the same strict test the
                        // device-side checks use.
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                displayAlert();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No form fields: the request carries only the session headers.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // The same single long attempt as in walletBalance, with no resend after a failure.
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
     * Blocking alert for a closed window. OK opens the Dashboard, and this activity is not
     * finished.
     */
    private void displayAlert() {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GameMotarPana.this, Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                    }
                })
                .setCancelable(false)
                .show();
    }


    /**
     * Drops the seconds from a yyyy-MM-dd HH:mm:ss value, so a time part of 14:30:45 becomes
     * 14:30. Returns null when parsing fails.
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
     * Today's date from the device clock in the default time zone; callers append an HH:mm:ss game
     * time to get a value isDateAfter can parse.
     */
    private String getDate() {
        String myFormatString = "yyyy-MM-dd";
        DateFormat dateFormat = new SimpleDateFormat(myFormatString);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * The current device time in the same pattern isDateAfter parses, so the two can be compared
     * directly.
     */
    private String getDateTime() {
        String myFormatString = "yyyy-MM-dd HH:mm:ss";
        DateFormat dateFormat = new SimpleDateFormat(myFormatString);
        Date date = new Date();
        return dateFormat.format(date);
    }
}
