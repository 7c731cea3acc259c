/*
 * Screen for placing one bid of a paired-number type. It reads the user id from the "teraSession"
 * preferences and the game and type from the launching intent, then fetches the allowed numbers
 * into auto-complete fields and the wallet balance from the server. Type id "17" pairs a single
 * digit with a three-character pana, and the open/close radio buttons choose which side is which;
 * type "18" pairs two panas and has no session. Submitting runs local checks, shows a confirmation
 * dialog, re-checks the time against the server clock and only then posts the bid. The values
 * captured by serverData are the ones bidNow sends, and the balance from walletBalance feeds
 * validation, the toolbar badge and the dialog.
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

public class GameHFSangam extends AppCompatActivity {
    /**
     * User fields come from the "teraSession" preferences and game/type fields from intent extras;
     * the game and type fields start as "" so they hold a string when the activity is launched
     * without extras. mSession starts as "open" to match the layout shown first for type "17", is
     * switched by the radio buttons and is sent as the "session" parameter of the bid.
     */
    String uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile, stGameId = "", stGameTitle = "", stGameOpen = "", stGameClose = "", stTypeId = "", stTypeTitle = "", stTypeImage = "", mSession = "open";
    SwipeRefreshLayout s_rlayout;
    TextView wal_avl_price, internet_not, tv_date;
    boolean isNetAvailable;
    LinearLayout ll_session, ll_dt_ty;
    RadioButton rb_open, rb_close;
    ImageView iv_type;
    AutoCompleteTextView ac_opendigit, ac_closepana, ac_openPana, ac_closeDigit;
    EditText et_points;
    Button btn_subm;
    /**
     * Each auto-complete field gets its own list and adapter, although the open and close lists of
     * one kind are filled with the same numbers from one response. The lists are rebuilt on every
     * fetch and are the lists serverData searches to accept a typed number.
     */
    private ArrayList<HNumberModel> mArrayList_open, mArrayListPana_open, mArrayListPana_close, mArrayList_close;
    private HNumberAdapter mAdapter_openDigit, mAdapter_openPana, mAdapter_closePana, mAdapter_closeDigit;
    ProgressBar pbar_subm;
    /**
     * Last wallet balance that parsed as a number. It is 0 until walletBalance succeeds; zero
     * hides the toolbar badge, and the confirmation dialog uses it as the balance before the bid.
     */
    double mAmtItem = 0;
    /**
     * uWallet is the raw balance text from the server, parsed again in serverData, where an empty
     * or unparseable value counts as 0. The server* strings are captured from the fields when
     * Submit is validated and are reused unchanged by walletAlert and by the request built in
     * bidNow.
     */
    String uWallet = "", serverOpenDigits = "", serverCloseDigits = "", serverOpenPana = "", serverClosePana = "", serverPoints = "";
    TextView textWalletCount;


    /**
     * 24 Hour to 12 Hour Conversion hh:mm a
     */
    public String parseTimehhmmss2(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        // For "13:45:00" the input parses and formats as "01:45" followed by the default locale's
        // AM/PM marker. A string that does not match HH:mm:ss is only logged, so the method then
        // returns null.
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 24 Hour to 12 Hour Conversion hh:mm
     */
    public String parseTimehhmmss1(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        // Same conversion without the marker: "13:45:00" becomes "01:45" and "09:05:00" becomes
        // "09:05". A parse failure is logged and null is returned.
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Counts down from start to end, then refreshes the bid status.
     */

    public void sessionTimer(TextView ttv_timer, String start, String end) {
        ttv_timer.setText("00s");

        // Both arguments must match this pattern; onCreate passes the current device time and
        // today's date joined to the game's open time.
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

        // A parse failure returns above with "00s" shown, so both have parsed here.
        long diff = d2.getTime() - d1.getTime();
        // The difference is split into day, hour, minute and second parts. For start 10:00:00 and
        // end 11:30:15 on the same day, diff is 5415000 ms, giving 15 s, 90 % 60 = 30 min, 1 h and
        // 0 days.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        DecimalFormat formatter = new DecimalFormat("00");
        // Recombining the parts gives back the original difference: for the 5415000 ms example,
        // 3600000 + 1800000 + 15000 = 5415000. When the open time has already passed, the
        // difference is not positive and the Android timer finishes straight away, so gameStaus
        // runs at once.
        long totalmi = TimeUnit.DAYS.toMillis(diffDays) + TimeUnit.MINUTES.toMillis(diffMinutes)
                + TimeUnit.HOURS.toMillis(diffHours) + TimeUnit.SECONDS.toMillis(diffSeconds);


        // Ticks once per 1000 ms and rewrites the label with the time left; onFinish reruns the
        // bid status check so the submit button closes when the countdown reaches the open time.
        CountDownTimer countDownTimer = new CountDownTimer(totalmi, 1000) {

            public void onTick(long millisUntilFinished) {

                String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));


                long hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mm = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                String hms = "";
                // The widest unit that is non-zero picks the format: 5415000 ms left shows "01h
                // 30m 15s", 95000 ms shows "01m 35s" and 9000 ms shows "09s". Hours are not
                // wrapped at 24, so a span longer than a day shows more than 24 hours.
                if (hh > 0) {
                    hms = String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else if (mm > 0) {
                    hms = String.format("%02dm %02ds", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else {
                    hms = String.format("%02ds", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }
                ttv_timer.setText(hms);//set text
            }

            public void onFinish() {
                // gameStaus touches the submit button, so it is posted to the UI thread.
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
        setContentView(R.layout.view_bid_half_full_sangam);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Session Data Start************************************************************
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = sessionPreferences.getString("uId", "");
        uFullName = sessionPreferences.getString("uFullName", "");
        uUserName = sessionPreferences.getString("uUserName", "");
        uMobile = sessionPreferences.getString("uMobile", "");
        uEmail = sessionPreferences.getString("uEmail", "");
        uRCode = sessionPreferences.getString("uRCode", "");
        uProfile = sessionPreferences.getString("uProfile", "");
        // Session Data End************************************************************

        s_rlayout = (SwipeRefreshLayout) findViewById(R.id.s_rlayout);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        wal_avl_price = (TextView) findViewById(R.id.wal_avl_price);
        internet_not = (TextView) findViewById(R.id.internet_not);

        // Each extra is read only when the intent carries a Bundle; without one, the "" defaults
        // from the field declarations remain.
        if (getIntent().getExtras() != null) {
            stGameId = getIntent().getStringExtra("gameId");
            stGameTitle = getIntent().getStringExtra("gameTitle");
            stGameOpen = getIntent().getStringExtra("gameOpen");
            stGameClose = getIntent().getStringExtra("gameClose");
            stTypeId = getIntent().getStringExtra("typeId");
            stTypeTitle = getIntent().getStringExtra("typeTitle");
            stTypeImage = getIntent().getStringExtra("typeIcon");
        }

        TextView tv_timer = (TextView) findViewById(R.id.tv_timer);
        String s = ", " + parseTimehhmmss1(stGameOpen) + "-" + parseTimehhmmss2(stGameClose);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(stGameTitle + ", " + stTypeTitle);
        tv_title.setSelected(true);

        Date tdate = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(tdate);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setText(formattedDate);

        final LinearLayout ll_opendigit = (LinearLayout) findViewById(R.id.ll_opendigit);
        final LinearLayout ll_closepana = (LinearLayout) findViewById(R.id.ll_closepana);
        final LinearLayout ll_openpana = (LinearLayout) findViewById(R.id.ll_openpana);
        final LinearLayout ll_closedigit = (LinearLayout) findViewById(R.id.ll_closedigit);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        ll_dt_ty = (LinearLayout) findViewById(R.id.ll_dt_ty);
        et_points = (EditText) findViewById(R.id.et_points);
        ac_opendigit = (AutoCompleteTextView) findViewById(R.id.ac_opendigit);
        ac_closepana = (AutoCompleteTextView) findViewById(R.id.ac_closepana);
        ac_openPana = (AutoCompleteTextView) findViewById(R.id.ac_openPana);
        ac_closeDigit = (AutoCompleteTextView) findViewById(R.id.ac_closeDigit);
        // A threshold of 1 lets suggestions appear after one typed character, which suits the
        // one-character digit fields.
        ac_opendigit.setThreshold(1);
        ac_closepana.setThreshold(1);
        ac_openPana.setThreshold(1);
        ac_closeDigit.setThreshold(1);
        // Each listener asks for the soft keyboard and returns false, so the touch still reaches
        // the field's own handling for focus, cursor and the suggestion drop-down.
        ac_opendigit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                forceOpen(ac_opendigit);
                return false;
            }
        });

        ac_closepana.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                forceOpen(ac_closepana);
                return false;
            }
        });

        ac_openPana.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                forceOpen(ac_openPana);
                return false;
            }
        });

        ac_closeDigit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                forceOpen(ac_closeDigit);
                return false;
            }
        });

        ll_session = (LinearLayout) findViewById(R.id.ll_session);
        rb_open = (RadioButton) findViewById(R.id.rb_open);
        rb_close = (RadioButton) findViewById(R.id.rb_close);
        btn_subm = (Button) findViewById(R.id.btn_subm);
        pbar_subm = (ProgressBar) findViewById(R.id.pbar_subm);

        // The icon extra holds a drawable resource id written as a decimal string, so it is parsed
        // with Integer.parseInt; an empty value hides the image.
        if (!stTypeImage.isEmpty()) {
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        } else {
            iv_type.setVisibility(View.GONE);
        }

        // Type "17" starts in the open session: open digit and close pana are shown and the other
        // two fields are hidden. Digit fields are limited to 1 character and pana fields to 3,
        // matching the length checks in serverData.
        if (stTypeId.equalsIgnoreCase("17")) {
            ll_opendigit.setVisibility(View.VISIBLE);
            ll_closepana.setVisibility(View.VISIBLE);
            ll_openpana.setVisibility(View.GONE);
            ll_closedigit.setVisibility(View.GONE);
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(1);
            ac_opendigit.setFilters(FilterArray);
            ac_closeDigit.setFilters(FilterArray);

            InputFilter[] FilterArray1 = new InputFilter[1];
            FilterArray1[0] = new InputFilter.LengthFilter(3);
            ac_openPana.setFilters(FilterArray1);
            ac_closepana.setFilters(FilterArray1);
            // The sub-game name is placed into the query string as given, so its space is already
            // percent-encoded here.
            gameNumber_openclosedigit("Single%20Digits", ac_opendigit, ac_closeDigit);
            gameNumber_openclosePana("sangam", ac_openPana, ac_closepana);
        } else if (stTypeId.equalsIgnoreCase("18")) {
            ll_opendigit.setVisibility(View.GONE);
            ll_closepana.setVisibility(View.VISIBLE);
            ll_openpana.setVisibility(View.VISIBLE);
            ll_closedigit.setVisibility(View.GONE);
            InputFilter[] FilterArray1 = new InputFilter[1];
            FilterArray1[0] = new InputFilter.LengthFilter(3);
            ac_openPana.setFilters(FilterArray1);
            ac_closepana.setFilters(FilterArray1);
            // Type "18" has no session: mSession becomes "" and the radio row is hidden, so the
            // "session" parameter sent with the bid is empty. Only the pana list is fetched, since
            // both fields take panas.
            mSession = "";
            ll_session.setVisibility(View.GONE);

            gameNumber_openclosePana("sangam", ac_openPana, ac_closepana);
        }
        // Open session: the bid is open digit plus close pana. The button pair is kept exclusive
        // by hand, and gameStaus runs again so the button state is fresh after switching.
        rb_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(true);
                rb_close.setChecked(false);
                ll_opendigit.setVisibility(View.VISIBLE);
                ll_closepana.setVisibility(View.VISIBLE);
                ll_openpana.setVisibility(View.GONE);
                ll_closedigit.setVisibility(View.GONE);
                mSession = "open";
                gameStaus();
            }
        });

        // Close session: the fields swap to open pana plus close digit, which serverData and
        // bidNow read when mSession is "close".
        rb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_open.setChecked(false);
                rb_close.setChecked(true);
                ll_opendigit.setVisibility(View.GONE);
                ll_closepana.setVisibility(View.GONE);
                ll_openpana.setVisibility(View.VISIBLE);
                ll_closedigit.setVisibility(View.VISIBLE);
                mSession = "close";
                gameStaus();
            }
        });

        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First check uses the device clock: the bid goes on only while the current time
                // is strictly before today's open time. systemTime later repeats the check with
                // the server's time before posting.
                if (isDateAfter(getDateTime(), getDate() + " " + stGameOpen)) {
                    serverData();
                } else {
                    Toast.makeText(GameHFSangam.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Pull-to-refresh reloads the status, the balance and the number lists when a connection
        // is reported. Each callback stops the spinner, and an unknown type id stops it at once
        // since no list fetch starts.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    internet_not.setVisibility(View.VISIBLE);
                    s_rlayout.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);
                    gameStaus();
                    walletBalance(uId);
                    // Filters are set again and the lists refetched; each fetch creates new empty
                    // lists first, so until the response arrives a typed number is not found in
                    // them.
                    if (stTypeId.equalsIgnoreCase("17")) {
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(1);
                        ac_opendigit.setFilters(FilterArray);
                        ac_closeDigit.setFilters(FilterArray);

                        InputFilter[] FilterArray1 = new InputFilter[1];
                        FilterArray1[0] = new InputFilter.LengthFilter(3);
                        ac_openPana.setFilters(FilterArray1);
                        ac_closepana.setFilters(FilterArray1);
                        gameNumber_openclosedigit("Single%20Digits", ac_opendigit, ac_closeDigit);
                        gameNumber_openclosePana("sangam", ac_openPana, ac_closepana);
                    } else if (stTypeId.equalsIgnoreCase("18")) {
                        InputFilter[] FilterArray1 = new InputFilter[1];
                        FilterArray1[0] = new InputFilter.LengthFilter(3);
                        ac_openPana.setFilters(FilterArray1);
                        ac_closepana.setFilters(FilterArray1);
                        gameNumber_openclosePana("sangam", ac_openPana, ac_closepana);
                    } else {
                        s_rlayout.setRefreshing(false);
                    }
                }

            }
        });

        // The first load is posted through the refresh layout so it runs on the UI thread after
        // the current setup pass; with no connection only the offline notice is shown and nothing
        // is fetched.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            s_rlayout.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    gameStaus();
                    walletBalance(uId);
                    // Counts down from the device's current time to today's open time; when it
                    // reaches zero the submit button is switched to "Bidding Closed".
                    sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameOpen);
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A value of 0 for the automatic date-and-time setting constructs SecureApp with this
            // activity; a device without the setting throws SettingNotFoundException, which is
            // ignored.
            if (0 == Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME))
                new SecureApp(this);
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    /**
     * Returns "find" when the value equals a number in the list ignoring case, else "". For the
     * list ["1", "2"], "2" gives "find" and "7" gives ""; an empty list always gives "". Callers
     * treat "" as invalid input.
     */
    private String numberCurrentStatus(String value, List<HNumberModel> mtempList) {
        String status = "";
        for (HNumberModel hNumberModel : mtempList) {
            if (value.equalsIgnoreCase(hNumberModel.getNumber())) {
                status = "find";
                break;
            }
        }
        return status;
    }

    private void gameStaus() {
        // The button is enabled only while the device time is strictly before today's date plus
        // stGameOpen. If either string fails to parse, isDateAfter returns false and bidding shows
        // as closed; at exactly the open time it is also closed.
        if (!isDateAfter(getDateTime(), getDate() + " " + stGameOpen)) {
            btn_subm.setEnabled(false);
            btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
            btn_subm.setText("Bidding Closed");
        } else {
            btn_subm.setEnabled(true);
            btn_subm.setText("Submit Bid");
            btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_1));
        }
    }


    private void gameNumber_openclosedigit(String type, AutoCompleteTextView ac_opendigit, AutoCompleteTextView ac_closeDigit) {
        mArrayList_open = new ArrayList<>();
        mArrayList_close = new ArrayList<>();
        // Fetches the numbers for a sub-game and fills the open- and close-digit lists from the
        // same response. Both lists are replaced at call time, before the request completes.
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://bidapp.example/api/number_master.php?sub_game=" + type,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Each element must hold a "number" string; an element that fails to read
                        // is logged and skipped, so the lists can be shorter than the response.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                //getting json object from current index
                                JSONObject obj = response.getJSONObject(i);
                                String number = obj.getString("number");
                                mArrayList_open.add(new HNumberModel(number));
                                mArrayList_close.add(new HNumberModel(number));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // New adapters replace any previous ones, so a refresh swaps in the latest
                        // lists. The refresh spinner is stopped on success and on error.
                        mAdapter_openDigit = new HNumberAdapter(GameHFSangam.this, R.layout.custom_row, mArrayList_open);
                        ac_opendigit.setAdapter(mAdapter_openDigit);
                        mAdapter_closeDigit = new HNumberAdapter(GameHFSangam.this, R.layout.custom_row, mArrayList_close);
                        ac_closeDigit.setAdapter(mAdapter_closeDigit);
                        s_rlayout.setRefreshing(false);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        s_rlayout.setRefreshing(false);
                    }

                });

        // Timeout is 50000 ms. retry rethrows the error, so a failed request is not resent and
        // goes straight to the error listener; the reported retry count does not lead to any
        // retry.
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
        //getting the app's request queue
        RequestQueue requestQueue = SavedData.getRequestQueue(GameHFSangam.this);
        //adding the request to request queue
        requestQueue.add(jsonArrayRequest);

    }

    /**
     * Same flow as the digit fetch, but the query uses the "type" parameter instead of "sub_game",
     * and the results fill the two pana lists used by both types.
     */
    private void gameNumber_openclosePana(String type, AutoCompleteTextView ac_openPana, AutoCompleteTextView ac_closepana) {
        mArrayListPana_open = new ArrayList<>();
        mArrayListPana_close = new ArrayList<>();
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://bidapp.example/api/number_master.php?type=" + type,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                //getting json object from current index
                                JSONObject obj = response.getJSONObject(i);
                                String number = obj.getString("number");
                                mArrayListPana_open.add(new HNumberModel(number));
                                mArrayListPana_close.add(new HNumberModel(number));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mAdapter_openPana = new HNumberAdapter(GameHFSangam.this, R.layout.custom_row, mArrayListPana_open);
                        ac_openPana.setAdapter(mAdapter_openPana);
                        mAdapter_closePana = new HNumberAdapter(GameHFSangam.this, R.layout.custom_row, mArrayListPana_close);
                        ac_closepana.setAdapter(mAdapter_closePana);
                        s_rlayout.setRefreshing(false);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        s_rlayout.setRefreshing(false);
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
        //getting the app's request queue
        RequestQueue requestQueue = SavedData.getRequestQueue(GameHFSangam.this);
        //adding the request to request queue
        requestQueue.add(jsonArrayRequest);

    }

    /**
     * Single-field form of the digit fetch: it rebuilds only the open-digit list and adapter and
     * attaches them to the given field, with the same 50000 ms timeout and no retry.
     */
    private void gameNumber_opendigit(String type, AutoCompleteTextView tv) {
        mArrayList_open = new ArrayList<HNumberModel>();
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://bidapp.example/api/number_master.php?sub_game=" + type,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                //getting json object from current index
                                JSONObject obj = response.getJSONObject(i);
                                String number = obj.getString("number");
                                mArrayList_open.add(new HNumberModel(number));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mAdapter_openDigit = new HNumberAdapter(GameHFSangam.this, R.layout.custom_row, mArrayList_open);
                        tv.setAdapter(mAdapter_openDigit);
                        s_rlayout.setRefreshing(false);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        s_rlayout.setRefreshing(false);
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
        //getting the app's request queue
        RequestQueue requestQueue = SavedData.getRequestQueue(this);
        //adding the request to request queue
        requestQueue.add(jsonArrayRequest);

    }

    private void serverData() {
        // These trimmed values are stored in fields because bidNow sends them after the dialog and
        // the server time check, not at this call.
        serverOpenDigits = ac_opendigit.getText().toString().trim();
        serverCloseDigits = ac_closeDigit.getText().toString().trim();
        serverOpenPana = ac_openPana.getText().toString().trim();
        serverClosePana = ac_closepana.getText().toString().trim();
        serverPoints = et_points.getText().toString().trim();

        // Organisation settings supply the price per point and the minimum points, defaulting to
        // "1" and "10" when not stored.
        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointPrice = orgPreferences.getString("point_price", "1");
        String gamePointMinimum = orgPreferences.getString("point_minimum", "10");

        // Any number that fails to parse becomes 0: empty or non-numeric points give 0 and then
        // fail the minimum check, an unparseable minimum allows any points, and an unparseable
        // wallet makes any positive amount too large.
        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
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
        // Cost of the bid in wallet units, for example point_price "2" and 25 points give 50.
        double bidAmt = bidPrice * bidPoints;
        double wAmt = 0;
        try {
            wAmt = Double.parseDouble(uWallet);
        } catch (NumberFormatException e) {

        }
        // Which fields are validated depends on the type and session; the checks run in order and
        // only the first failure shows a message and focuses its field, so the user fixes one
        // problem per tap.
        if (stTypeId.equalsIgnoreCase("17")) {
            if (mSession.equalsIgnoreCase("open")) {
                String validNumber1 = numberCurrentStatus(serverOpenDigits, mArrayList_open);
                String validNumber2 = numberCurrentStatus(serverClosePana, mArrayListPana_close);
                // Open session of type "17": open digit must be non-empty, exactly 1 character and
                // in the fetched digit list; close pana must be non-empty, 3 characters and in the
                // fetched pana list; then the points rules apply.
                if (serverOpenDigits.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Open Digit", Toast.LENGTH_SHORT).show();
                    ac_opendigit.setCursorVisible(true);
                    ac_opendigit.requestFocus();
                } else if (serverOpenDigits.length() != 1) {
                    Toast.makeText(GameHFSangam.this, "Invalid Open Digit", Toast.LENGTH_SHORT).show();
                    ac_opendigit.setCursorVisible(true);
                    ac_opendigit.requestFocus();
                } else if (validNumber1.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Invalid Open Digit", Toast.LENGTH_SHORT).show();
                    ac_opendigit.setCursorVisible(true);
                    ac_opendigit.requestFocus();
                } else if (serverClosePana.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Close Pana", Toast.LENGTH_SHORT).show();
                    ac_closepana.setCursorVisible(true);
                    ac_closepana.requestFocus();
                } else if (serverClosePana.length() != 3) {
                    Toast.makeText(GameHFSangam.this, "Invalid Close Pana", Toast.LENGTH_SHORT).show();
                    ac_closepana.setCursorVisible(true);
                    ac_closepana.requestFocus();
                } else if (validNumber2.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Invalid Close Pana", Toast.LENGTH_LONG).show();
                    ac_closepana.setCursorVisible(true);
                    ac_closepana.requestFocus();
                } else if (serverPoints.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Points", Toast.LENGTH_SHORT).show();
                    et_points.setCursorVisible(true);
                    et_points.requestFocus();
                } else if (bidPoints < bidMinimum) {
                    Toast.makeText(GameHFSangam.this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
                    et_points.setCursorVisible(true);
                    et_points.requestFocus();
                } else if (bidAmt > wAmt) {
                    Toast.makeText(GameHFSangam.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
                } else {
                    walletAlert();
                }
            } else if (mSession.equalsIgnoreCase("close")) {
                // Close session of type "17": open pana from the pana list and close digit from
                // the digit list, with the same 3 and 1 character rules as above.
                String validNumber1 = numberCurrentStatus(serverOpenPana, mArrayListPana_open);
                String validNumber2 = numberCurrentStatus(serverCloseDigits, mArrayList_close);
                if (serverOpenPana.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Open Pana", Toast.LENGTH_SHORT).show();
                    ac_openPana.setCursorVisible(true);
                    ac_openPana.requestFocus();
                } else if (serverOpenPana.length() != 3) {
                    Toast.makeText(GameHFSangam.this, "Invalid Open Pana", Toast.LENGTH_SHORT).show();
                    ac_openPana.setCursorVisible(true);
                    ac_openPana.requestFocus();
                } else if (validNumber1.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Invalid Open Pana", Toast.LENGTH_SHORT).show();
                    ac_openPana.setCursorVisible(true);
                    ac_openPana.requestFocus();
                } else if (serverCloseDigits.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Close Digit", Toast.LENGTH_SHORT).show();
                    ac_closeDigit.setCursorVisible(true);
                    ac_closeDigit.requestFocus();
                } else if (serverCloseDigits.length() != 1) {
                    Toast.makeText(GameHFSangam.this, "Invalid Close Digit", Toast.LENGTH_SHORT).show();
                    ac_closeDigit.setCursorVisible(true);
                    ac_closeDigit.requestFocus();
                } else if (validNumber2.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Invalid Close Digit", Toast.LENGTH_SHORT).show();
                    ac_closeDigit.setCursorVisible(true);
                    ac_closeDigit.requestFocus();
                } else if (serverPoints.isEmpty()) {
                    Toast.makeText(GameHFSangam.this, "Enter Points", Toast.LENGTH_SHORT).show();
                    et_points.setCursorVisible(true);
                    et_points.requestFocus();
                } else if (bidPoints < bidMinimum) {
                    Toast.makeText(GameHFSangam.this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
                    et_points.setCursorVisible(true);
                    et_points.requestFocus();
                } else if (bidAmt > wAmt) {
                    Toast.makeText(GameHFSangam.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
                } else {
                    walletAlert();
                }
            }
        } else if (stTypeId.equalsIgnoreCase("18")) {
            // Type "18" checks both panas against the pana lists and ignores mSession. Any other
            // type id falls through every branch, so Submit does nothing.
            String validNumber1 = numberCurrentStatus(serverOpenPana, mArrayListPana_open);
            String validNumber2 = numberCurrentStatus(serverClosePana, mArrayListPana_close);
            if (serverOpenPana.isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Enter Open Pana", Toast.LENGTH_SHORT).show();
                ac_openPana.setCursorVisible(true);
                ac_openPana.requestFocus();
            } else if (serverOpenPana.length() != 3) {
                Toast.makeText(GameHFSangam.this, "Invalid Open Pana", Toast.LENGTH_SHORT).show();
                ac_openPana.setCursorVisible(true);
                ac_openPana.requestFocus();
            } else if (validNumber1.isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Invalid Open Pana", Toast.LENGTH_SHORT).show();
                ac_openPana.setCursorVisible(true);
                ac_openPana.requestFocus();
            } else if (serverClosePana.isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Enter Close Pana", Toast.LENGTH_SHORT).show();
                ac_closepana.setCursorVisible(true);
                ac_closepana.requestFocus();
            } else if (serverClosePana.length() != 3) {
                Toast.makeText(GameHFSangam.this, "Invalid Close Pana", Toast.LENGTH_SHORT).show();
                ac_closepana.setCursorVisible(true);
                ac_closepana.requestFocus();
            } else if (validNumber2.isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Invalid Close Pana", Toast.LENGTH_SHORT).show();
                ac_closepana.setCursorVisible(true);
                ac_closepana.requestFocus();
            } else if (serverPoints.isEmpty()) {
                Toast.makeText(GameHFSangam.this, "Enter Points", Toast.LENGTH_SHORT).show();
                et_points.setCursorVisible(true);
                et_points.requestFocus();
            } else if (bidPoints < bidMinimum) {
                Toast.makeText(GameHFSangam.this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
                et_points.setCursorVisible(true);
                et_points.requestFocus();
            } else if (bidAmt > wAmt) {
                Toast.makeText(GameHFSangam.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
            } else {
                walletAlert();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The wallet item's custom action view carries the badge text view; setupBadge runs right
        // away so a balance fetched before the menu existed still shows.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        textWalletCount = (TextView) actionView.findViewById(R.id.wallet_badge);
        setupBadge();
        // Taps on the custom action view are forwarded to onOptionsItemSelected, which handles
        // only the home id, so the wallet item goes on to the superclass handler.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    private void setupBadge() {
        // textWalletCount stays null until the menu is built, so a balance that arrives earlier
        // only updates mAmtItem. A zero balance hides the badge; any other value shows it
        // formatted.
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

    public static String formatNumber(Number number) {
        // The value is cut to a long before formatting, so 99.9 shows as "99"; grouping follows
        // the pattern with the default locale's symbols.
        long numValue = number.longValue();
        return new DecimalFormat("#,##,###").format(numValue);
    }

    private void walletBalance(final String uid) {
        // Posts type "wallet" and the user id with the session headers from SavedData. Only a
        // response carrying "avail_amount" updates the balance, stops the spinner and refreshes
        // the badge.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://bidapp.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("avail_amount")) {
                        uWallet = json.getString("avail_amount");
                        // A JSON null read as a string arrives as "null", so it is turned into "",
                        // which later parses as 0 in serverData.
                        if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                            uWallet = "";
                        }
                        // The zero label is written first and replaced only when the amount
                        // parses. On a parse failure mAmtItem keeps its previous value.
                        wal_avl_price.setText("Balance : ₹0.0");
                        try {
                            mAmtItem = Double.parseDouble(uWallet);
                            wal_avl_price.setText("Balance : ₹" + formatNumber(mAmtItem));
                        } catch (NumberFormatException nfe) {
                        }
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

        // Timeout here is 5000000 ms; retry rethrows, so a failure reaches the error listener once
        // and is not resent.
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

    private void walletAlert() {
        // Confirmation dialog that cannot be dismissed by Back or outside taps; only its two
        // buttons close it.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_bids = (TextView) dialog.findViewById(R.id.tv_bids);
        TextView tv_amount = (TextView) dialog.findViewById(R.id.tv_amount);
        TextView tv_bwallet = (TextView) dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet = (TextView) dialog.findViewById(R.id.tv_awallet);

        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointPrice = orgPreferences.getString("point_price", "1");

        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {

        }
        double bidPrice = 0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException e) {

        }
        double bidAmt = bidPrice * bidPoints;
        // The balance before the bid comes from mAmtItem, not from uWallet. With price 1, 50
        // points and a balance of 120, the dialog shows amount 50.0, before 120.0 and after 70.0.
        double wAmt = mAmtItem;
        double rWAmt = wAmt - bidAmt;

        tv_title.setText(stGameTitle + " (" + stTypeTitle + ")");
        // A single bid is always placed from this screen, so the bid count is fixed at "1".
        tv_bids.setText("1");
        tv_amount.setText(" " + round(bidAmt));
        tv_bwallet.setText(" " + round(wAmt));
        tv_awallet.setText(" " + round(rWAmt));

        Button btt_submit = (Button) dialog.findViewById(R.id.btt_submit);
        btt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog and starts the server time check; the bid itself is
                // sent only if that check passes.
                dialog.dismiss();
                systemTime();
            }
        });

        Button btt_cancel = (Button) dialog.findViewById(R.id.btt_cancel);
        btt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The window is made full-screen with a transparent background so only the dialog's layout
        // is visible.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }


    private void systemTime() {
        // The button is hidden and the progress bar shown while the server time is fetched, which
        // blocks a second tap during the request.
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://bidapp.example/api/date_time.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("date") && json.has("time")) {
                        String tdate = json.getString("date");
                        String ttime = json.getString("time");
                        // The server's date and time are joined as "date time"; the game's open
                        // time is joined to the server's date, so both strings are compared
                        // against the same day in isDateAfter.
                        String datettime = (tdate + " " + ttime).trim();
                        String tserverTime = datettime.trim();

                        String gametime = (tdate + " " + stGameOpen).trim();
                        String tgameTime = gametime.trim();


                        // Not strictly before the open time by the server clock means closed: the
                        // alert leads to the dashboard. Otherwise bidNow sends the bid.
                        if (!isDateAfter(tserverTime, tgameTime)) {
                            displayAlert();
                        } else {
                            bidNow(btn_subm, pbar_subm);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed response and a network error are both treated as closed bidding.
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
                Map<String, String> params = new HashMap<String, String>();
                // The time request sends no form parameters; only the session headers go with it.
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
        SavedData.getRequestQueue(getBaseContext()).add(strReq);
    }

    private void displayAlert() {
        // The alert cannot be cancelled; its one button opens the dashboard with a slide animation
        // and does not finish this activity.
        new AlertDialog.Builder(GameHFSangam.this, R.style.AppCompatAlertDialogStyle)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(GameHFSangam.this, Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                    }
                }).setCancelable(false)

                .show();

    }

    private void bidNow(final Button btn_submit, final ProgressBar pbar_submit) {
        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);
        // Today's date in dd-MMM-yyyy form is stored as "uLDate" in the session preferences before
        // the bid request is sent.
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        final String stCurrentDate = dateFormat.format(date);
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor sessionEditor = sessionPreferences.edit();
        sessionEditor.putString("uLDate", stCurrentDate);
        sessionEditor.apply();

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://bidapp.example/api/game.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // JArraySupport turns the raw response into the JSONObject read below. A
                        // missing "error" or "msg" key throws JSONException, which skips the
                        // toasts and only refreshes the wallet.
                        JArraySupport jArraySupport = new JArraySupport(response);
                        JSONObject json = jArraySupport.JSONParseVolley();
                        try {
                            btn_submit.setVisibility(View.VISIBLE);
                            pbar_submit.setVisibility(View.GONE);

                            // "error" is compared as the string "false"; on success the message is
                            // shown and this screen is started again from its own intent, giving
                            // empty fields for the same game and type.
                            if (json.getString("error").equals("false")) {
                                Toast.makeText(GameHFSangam.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                startActivity(getIntent());
                            } else {
                                Toast.makeText(GameHFSangam.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            // The wallet is refreshed after success, after a reported error and
                            // after a network failure, so the balance reflects whatever the server
                            // recorded.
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
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "start");
                params.put("u_id", uId);
                params.put("g_id", stGameId);
                params.put("from_time", stGameOpen);
                params.put("to_time", stGameClose);
                params.put("game_name", stGameTitle);
                params.put("sub_game", stTypeTitle);
                // For type "17" the digits and digits2 parameters follow the session: open sends
                // open digit then close pana, close sends open pana then close digit. Type "18"
                // sends the two panas; no other type fills these parameters.
                if (stTypeId.equalsIgnoreCase("17")) {
                    if (mSession.equalsIgnoreCase("open")) {
                        params.put("digits", serverOpenDigits);
                        params.put("digits2", serverClosePana);
                    } else if (mSession.equalsIgnoreCase("close")) {
                        params.put("digits", serverOpenPana);
                        params.put("digits2", serverCloseDigits);
                    }
                } else if (stTypeId.equalsIgnoreCase("18")) {
                    params.put("digits", serverOpenPana);
                    params.put("digits2", serverClosePana);
                }
                params.put("points", serverPoints);
                // session is mSession as it stands: "open" or "close" for type "17" and "" for
                // type "18".
                params.put("session", mSession);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // The bid request has a 50000 ms timeout and no retry, so one failed attempt
                // restores the button and refreshes the wallet.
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

    public String round(double value) {
        // US symbols keep a dot as the decimal separator on every locale; one decimal is always
        // shown, so 12.345 gives "12.3", 5 gives "5.0" and -5 gives "-5.0".
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", symbols);
            return myFormatter.format(value);
        } catch (NumberFormatException nfe) {
            return "" + value;
        }
    }

    private String getDate() {
        // Produces today's date as yyyy-MM-dd from the device clock; it is joined with the game's
        // open time for the isDateAfter checks.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    private String getDateTime() {
        // Current device time in the same pattern isDateAfter parses, so the two strings can be
        // compared directly.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Returns true only when endDate is strictly later than startDate. Any parse failure,
     * including a null or badly formed string, returns false, which callers read as bidding
     * closed: now 09:59:59 against open 10:00:00 gives true, and 10:00:00 against 10:00:00 gives
     * false.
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

    private void forceOpen(final EditText editText) {
        // Fields that are disabled or cannot take focus get no keyboard request.
        if (!editText.isEnabled() || !editText.isFocusable()) {
            return;
        }

        // Posting lets the touch be handled first so the field has focus before the keyboard is
        // requested; SHOW_IMPLICIT makes it a non-forced request.
        editText.post(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * Control Home Key Click action event
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar Up button opens the game-type screen for the same game with a slide
        // animation and finishes this one; other items go to the superclass handler.
        if (menuItem.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, GameType1.class);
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
     * Control Android Back Button action event
     */
    @Override
    public void onBackPressed() {
            // super is not called: Back opens the game-type screen, then finishes this one.
            Intent intent = new Intent(this, GameType1.class);
            // The same four game extras as the Up handler are passed, so both exits land on the
            // same game's type list.
            intent.putExtra("gameId", stGameId);
            intent.putExtra("gameTitle", stGameTitle);
            intent.putExtra("gameOpen", stGameOpen);
            intent.putExtra("gameClose", stGameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
    }
}
