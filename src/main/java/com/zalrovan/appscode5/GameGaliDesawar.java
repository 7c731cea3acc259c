/*
 * Lets a signed-in user build a list of digit bids for one game and one sub-game type, check each
 * digit against numbers fetched from the server, and submit the whole list in one POST. onCreate
 * reads session values from shared preferences and game details from the launching intent. It
 * picks the digit length and number list from the type id, starts a countdown to the open time,
 * and loads the button state and wallet balance. Adding and submitting are allowed only while the
 * device clock is before today's open time. Submitting checks the wallet, shows a confirmation
 * dialog, fetches the server time, and posts the bids only if that time is also before the open
 * time. The list mPointList is shared by the adapter, the bid string and total builders, and the
 * delete callback.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.zalrovan.appscode3.GameType3;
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
 * Implements Action1 so that BidPointAdapter3, which receives this activity, can call onDelete
 * with the position of a row the user removes.
 */
public class GameGaliDesawar extends AppCompatActivity implements Action1 {
    TextView internet_not;
    LinearLayout ll_bid, ll_dt_ty;
    EditText ed_points;
    AutoCompleteTextView ac_digits;
    Button btn_add;
    CountDownTimer mCountDownTimer;
    BidPointAdapter3 mLAdapter;
    RecyclerView points_list;
    ImageView iv_type;
    /**
     * Suggestion adapter for ac_digits, rebuilt over mArrayList each time a number list arrives.
     */
    private HNumberAdapter mAdapter;
    /**
     * Numbers the server allows for the current type. gameNumber replaces this with a new empty
     * list before its request, so until the response arrives pointAdd finds no match and rejects
     * every digit as invalid.
     */
    private ArrayList<HNumberModel> mArrayList = new ArrayList<>();
    SwipeRefreshLayout s_rlayout;
    /**
     * Last wallet balance that parsed as a number. A value of 0 hides the badge, and walletAlert
     * uses it as the balance before the bid.
     */
    double mAmtItem = 0;

    Button btn_subm;
    TextView wal_avl_price;
    TextView tv_date;
    ProgressBar pbar_subm;
    boolean isNetAvailable;
    TextView textWalletCount;
    /**
     * Raw balance string from the server, set to "" when the key holds "null". serverData parses
     * it, and a failed parse counts as 0.
     */
    String uId, uWallet = "";
    String uFullName;
    String uUserName;
    String uMobile;
    String uEmail;
    String uRCode;
    String uProfile;

    //DataHolder Variables
    String stGameId = "", stGameTitle = "", stGameOpen = "", stGameClose = "";
    /**
     * stTypeId selects the digit rules (27, 28 or 29) and stTypeImage must hold a decimal drawable
     * resource id.
     */
    String stTypeId = "", stTypeTitle = "", stTypeImage = "";

    /**
     * Converts a 24-hour "HH:mm:ss" time to 12-hour text with an AM/PM marker, so "18:30:00"
     * becomes "06:30 PM" in an English locale. Returns null when parsing fails.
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
     * Same conversion without the marker, so "18:30:00" and "06:30:00" both become "06:30".
     * Returns null when parsing fails.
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
     * Shows a live countdown in ttv_timer from start to end, both given as "yyyy-MM-dd HH:mm:ss",
     * and runs gameStaus when it reaches zero.
     */
    public void sessionTimer(final TextView ttv_timer, String start, String end) {

        ttv_timer.setText("00s");

        // Only one countdown may run: a timer left from an earlier call would keep writing to the
        // same view and fire gameStaus again.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = format.parse(start);
            date2 = format.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // Both strings have parsed as "yyyy-MM-dd HH:mm:ss": a failed parse returns above, with
        // "00s" shown and no timer.
        long diff = date2.getTime() - date1.getTime();
        // Splits the gap into parts, e.g. start 10:15:30 and end 12:00:00 on the same day give
        // diff 6270000 ms, which is 0 days, 1 h, 44 m and 30 s.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        DecimalFormat formatter = new DecimalFormat("00");

        // Adding the parts back gives the gap cut to whole seconds, so the example above yields
        // 6270000 again. For a negative gap Java's truncating division and % keep every part
        // negative, so the sum stays negative.
        long totalmi = (TimeUnit.DAYS.toMillis(diffDays) + TimeUnit.MINUTES.toMillis(diffMinutes) + TimeUnit.HOURS.toMillis(diffHours) + TimeUnit.SECONDS.toMillis(diffSeconds));
        // Ticks once a second, and each tick rewrites the label from the time that remains.
        mCountDownTimer = new CountDownTimer(totalmi, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // hh and mm decide how many units to show, so leading zero units are dropped.
                long hh =TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mm = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));

                String hms;

                // For example 3725000 ms shows "01h 02m 05s", 125000 ms shows "02m 05s" and 9000
                // ms shows "09s".
                if (hh > 0) {
                    hms = String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else if (mm > 0) {
                    hms = String.format("%02dm %02ds", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else {
                    hms = String.format("%02ds", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }

                ttv_timer.setText(hms);
            }

            @Override
            public void onFinish() {
                // When the countdown ends the open time has been reached, so gameStaus disables
                // both buttons and labels them closed.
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
        super.onCreate(savedInstanceState);

        // SavedData gets the application context before its request queue and session headers are
        // used below.
        SavedData.setMyappContext(this.getApplicationContext());
        setContentView(R.layout.view_bid_gali_desawar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Session values saved at sign-in; any missing key reads as "". uId is sent with the
        // wallet and bid requests.
        SharedPreferences Pref = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId = Pref.getString("uId", "");
        uFullName = Pref.getString("uFullName", "");
        uUserName = Pref.getString("uUserName", "");
        uMobile = Pref.getString("uMobile", "");
        uEmail = Pref.getString("uEmail", "");
        uRCode = Pref.getString("uRCode", "");
        uProfile = Pref.getString("uProfile", "");

        s_rlayout = findViewById(R.id.s_rlayout);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        internet_not = findViewById(R.id.internet_not);

        //DataHolder
        if (this.getIntent().getExtras() != null) {
            stGameId = getIntent().getStringExtra("gameId");
            stGameTitle = getIntent().getStringExtra("gameTitle");
            stGameOpen = getIntent().getStringExtra("gameOpen");
            stGameClose = getIntent().getStringExtra("gameClose");
            stTypeId = getIntent().getStringExtra("typeId");
            stTypeTitle = getIntent().getStringExtra("typeTitle");
            stTypeImage = getIntent().getStringExtra("typeIcon");
        }

        //Main Header
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(stGameTitle + ", " + stTypeTitle);
        tv_title.setSelected(true);

        //Main Header : Timer
        TextView tv_timer = findViewById(R.id.tv_timer);


        wal_avl_price = findViewById(R.id.wal_avl_price);

        // Today's device date shown in tv_date, written as the month abbreviation, the day, two
        // spaces and the year in the default locale.
        final Date tdate = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        final String formattedDate = simpleDateFormat.format(tdate);

        ll_bid = findViewById(R.id.ll_bid);
        btn_add = findViewById(R.id.btn_add);

        points_list = findViewById(R.id.points_list);
        points_list.setLayoutManager(new LinearLayoutManager(GameGaliDesawar.this, LinearLayoutManager.VERTICAL, false));
        // The adapter is bound to this same list instance, and pointAdd and onDelete change that
        // instance in place.
        mPointList = new ArrayList<>();
        mLAdapter = new BidPointAdapter3(GameGaliDesawar.this, mPointList, this);
        points_list.setAdapter(mLAdapter);

        iv_type = findViewById(R.id.iv_type);
        ac_digits = findViewById(R.id.ac_digits);
        ed_points = findViewById(R.id.ed_points);
        ll_dt_ty = findViewById(R.id.ll_dt_ty);

        // Suggestions from the number list appear after the first typed character.
        ac_digits.setThreshold(1);

        if (!stTypeImage.isEmpty()) {
            // The extra is parsed as an integer resource id; a non-numeric value throws
            // NumberFormatException.
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        } else {
            iv_type.setVisibility(View.GONE);
        }

        // Both touch listeners return false, so the normal touch handling (focus, cursor,
        // suggestions) still runs after the keyboard request.
        ed_points.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                forceOpen(ed_points);
                return false;
            }
        });

        ac_digits.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                forceOpen(ac_digits);
                return false;
            }
        });

        // The type id sets the digit length and the sub_game sent for the number list: 27 allows
        // one character with "Left Digit", 28 one with "Right Digit", and 29 two with "Jodi". Any
        // other id sets no filter and loads no list, so every add is rejected as invalid.
        if (stTypeId.equalsIgnoreCase("27")) {

            ll_dt_ty.setWeightSum(1);

            int maxLength = 1;

            InputFilter[] FilterArray = new InputFilter[1];

            FilterArray[0] = new InputFilter.LengthFilter(maxLength);

            ac_digits.setFilters(FilterArray);

            // "%20" is a URL-encoded space, because the value is appended directly to the query
            // string.
            gameNumber("Left%20Digit");

        } else if (stTypeId.equalsIgnoreCase("28")) {

            ll_dt_ty.setWeightSum(1);

            int maxLength = 1;

            InputFilter[] FilterArray = new InputFilter[1];

            FilterArray[0] = new InputFilter.LengthFilter(maxLength);

            ac_digits.setFilters(FilterArray);

            gameNumber("Right%20Digit");

        } else if (stTypeId.equalsIgnoreCase("29")) {

            ll_dt_ty.setWeightSum(1);

            int maxLength = 2;

            InputFilter[] FilterArray = new InputFilter[1];

            FilterArray[0] = new InputFilter.LengthFilter(maxLength);

            ac_digits.setFilters(FilterArray);

            gameNumber("Jodi");

        }

        ll_dt_ty.setWeightSum(1);

        tv_date = findViewById(R.id.tv_date);
        btn_subm = findViewById(R.id.btn_subm);
        pbar_subm = findViewById(R.id.pbar_subm);
        // Counts down from the device's current time to today's date joined with stGameOpen, so
        // stGameOpen must be "HH:mm:ss". It runs once both buttons exist, because a passed open
        // time finishes it at once.
        sessionTimer(tv_timer, getDateTime(), getDate()+" "+stGameOpen);

        tv_date.setText(formattedDate);

        // A pull-to-refresh repeats the start-up loading. The spinner is stopped by whichever of
        // the number or wallet responses arrives first, or directly when no request is made.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {

                    internet_not.setVisibility(View.VISIBLE);
                    s_rlayout.setRefreshing(false);

                } else {

                    internet_not.setVisibility(View.GONE);
                    gameStaus();
                    walletBalance(uId);
                    // This branch repeats the type setup from onCreate, so any change to the digit
                    // rules must be made in both places.
                    if (stTypeId.equalsIgnoreCase("27")) {

                        int maxLength = 1;

                        InputFilter[] FilterArray = new InputFilter[1];

                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);

                        ac_digits.setFilters(FilterArray);

                        gameNumber("Left%20Digit");

                    } else if (stTypeId.equalsIgnoreCase("28")) {

                        int maxLength = 1;

                        InputFilter[] FilterArray = new InputFilter[1];

                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);

                        ac_digits.setFilters(FilterArray);

                        gameNumber("Right%20Digit");

                    } else if (stTypeId.equalsIgnoreCase("29")) {

                        int maxLength = 2;

                        InputFilter[] FilterArray = new InputFilter[1];

                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);

                        ac_digits.setFilters(FilterArray);

                        gameNumber("Jodi");

                    } else {

                        // An unknown type sends no number request, so the spinner has to be
                        // stopped here.
                        s_rlayout.setRefreshing(false);

                    }


                }

            }
        });


        // Start-up load: with no connection only the notice is shown, and both buttons keep their
        // layout state until a refresh.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {

            internet_not.setVisibility(View.VISIBLE);
            s_rlayout.setRefreshing(false);

        } else {

            internet_not.setVisibility(View.GONE);
            // Posting to the refresh layout runs the two calls after onCreate returns, once the
            // views are attached.
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {

                    gameStaus();
                    walletBalance(uId);

                }
            });

        }


        // This check uses the device clock; systemTime repeats it against the server clock before
        // anything is posted.
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isDateAfter returns true only when the open time is strictly later than now, so
                // an unparsable open time also counts as closed.
                if(isDateAfter(getDateTime(), getDate()+" "+stGameOpen)) {
                    serverData();
                }else {
                    Toast.makeText(GameGaliDesawar.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDateAfter(getDateTime(), getDate()+" "+stGameOpen)) {
                    pointAdd();
                }else {
                    Toast.makeText(GameGaliDesawar.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                }
            }
        });



    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The open-time checks read the device clock, and an AUTO_TIME value of 0 means the
            // clock is set by hand. In that case SecureApp is constructed with this activity. A
            // missing setting is ignored.
            int isAutoTime = Settings.Global.getInt(GameGaliDesawar.this.getContentResolver(), Settings.Global.AUTO_TIME);

            if (isAutoTime == 0) {

                new SecureApp(GameGaliDesawar.this);

            }
        } catch (Settings.SettingNotFoundException e) {
        }

    }

    //List of Bid Points
    List<BidPointModel> mPointList = new ArrayList<>();

    /**
     * Checks the typed digits and points and, if they pass, appends one bid row. The checks run in
     * order and the first one that fails shows a toast and focuses its field. For example, type 29
     * with digits "7" fails the length check, and points "5" against a minimum of "10" fail the
     * last check.
     */
    private void pointAdd() {

        String gamePointMinimum = "";
        String serverSession = "";
        String serverDigits = "";
        String serverPoints = "";

        SharedPreferences orgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
        // The minimum bid comes from the "orgDetails" preferences and is "10" when no value is
        // stored.
        gamePointMinimum = orgDetails.getString("point_minimum", "10");

        serverDigits = ac_digits.getText().toString().trim();
        // This local hides the serverPoints field, so adding a bid never changes the total that
        // serverData computed.
        serverPoints = ed_points.getText().toString().trim();
        // Kept in the validNumber field: "find" when the digits are in the server list, ""
        // otherwise.
        validNumber = numberCurrentStatus(serverDigits, mArrayList);

        double bidPoints = 0.0;
        // Points that do not parse stay 0.0 and therefore fail the minimum check unless the
        // minimum is 0 or less.
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }


        double bidMinimum = 0.0;
        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        } catch (NumberFormatException e) {
        }

        if (serverDigits.isEmpty()) {
            Toast.makeText(GameGaliDesawar.this, "Enter Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (stTypeId.equalsIgnoreCase("27") && serverDigits.length() != 1) {
            Toast.makeText(GameGaliDesawar.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (stTypeId.equalsIgnoreCase("28") && serverDigits.length() != 1) {
            Toast.makeText(GameGaliDesawar.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (stTypeId.equalsIgnoreCase("29") && serverDigits.length() != 2) {
            Toast.makeText(GameGaliDesawar.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        }else if (validNumber.isEmpty()) {
            Toast.makeText(GameGaliDesawar.this, "Invalid Digits", Toast.LENGTH_LONG).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (serverPoints.isEmpty()) {
            Toast.makeText(GameGaliDesawar.this, "Enter Points", Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else if (bidPoints < bidMinimum) {
            Toast.makeText(GameGaliDesawar.this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else {


            // The inputs are cleared only after a successful add, so on a failed check the user
            // can correct the value in place.
            ed_points.setText("");
            ac_digits.setText("");

            // No duplicate check is made: adding the same digits twice gives two separate rows.
            mPointList.add(new BidPointModel(serverDigits, serverPoints, serverSession));

            // A fresh adapter is built over the same list for each add, which redraws every row.
            mLAdapter = new BidPointAdapter3(GameGaliDesawar.this, mPointList, this);
            points_list.setAdapter(mLAdapter);
            points_list.setVisibility(View.VISIBLE);
            ll_bid.setVisibility(View.VISIBLE);
        }




    }
    /**
     * Case-insensitive linear search of value in the list. Returns "find" on the first match and
     * "" when nothing matches or the list is empty.
     */
    private String numberCurrentStatus(String value, List<HNumberModel> mtempList) {

        String status = "";

        for (final HNumberModel hNumberModel : mtempList) {

            if (value.equalsIgnoreCase(hNumberModel.getNumber())) {
                status = "find";
                break;
            }
        }

        return status;
    }
    /**
     * Enables or disables both buttons from the device clock and today's open time. It runs at
     * start-up, on refresh and when the countdown ends, and never on its own otherwise.
     */
    private void gameStaus() {

        if(!isDateAfter(getDateTime(), getDate()+" "+stGameOpen)) {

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
    /**
     * Loads the allowed numbers for one sub_game into mArrayList and attaches them as suggestions
     * to ac_digits. The list is emptied at once and filled only when the response arrives.
     */
    private void gameNumber(String type) {


        mArrayList = new ArrayList<>();

        JPArrayVolley jsonArrayRequest = new JPArrayVolley(

                "https://play.example/api/number_master.php?sub_game=" + type,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A row without a readable "number" string is skipped, and the loop
                        // continues with the next row.
                        for (int th = 0; th < response.length(); th++) {

                            try {

                                String number = response.getJSONObject(th).getString("number");
                                mArrayList.add(new HNumberModel(number));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The adapter is rebuilt so the suggestions use the new list object.
                        mAdapter = new HNumberAdapter(GameGaliDesawar.this, R.layout.custom_row, mArrayList);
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

        // Waits up to 50000 ms. retry rethrows the error, so Volley stops after the first failure
        // whatever getCurrentRetryCount reports.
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
        RequestQueue requestQueue = SavedData.getRequestQueue(GameGaliDesawar.this);
        requestQueue.add(jsonArrayRequest);

    }

    /**
     * serverBid and serverPoints are set by serverData and read afterwards by walletAlert and by
     * bidNow's request parameters.
     */
    String validNumber="";
    String serverBid = "";
    String serverPoints = "";

    //serverData
    private String bidValue() {

        String rValue = "";
        StringBuilder bidPointData = new StringBuilder();

        for (BidPointModel bidPointModel : mPointList) {
            bidPointData.append(bidPointModel.getBidDigit()).append("-").append(bidPointModel.getBidValue()).append("|");
        }

        if (mPointList.isEmpty()) {
            rValue = "";

        } else {

            rValue = rValue + bidPointData;

        }

        return rValue;
    }
    /**
     * Sums the points of every row as doubles and returns the total as text, so "20" and "10" give
     * "30.0". Empty or unparsable values add nothing.
     */
    private String bidPoint() {

        double value = 0.0;

        for (BidPointModel bidPointModel : mPointList) {

            if(!bidPointModel.getBidValue().isEmpty()) {

                try {
                    value = value + Double.parseDouble(bidPointModel.getBidValue());
                } catch (NumberFormatException e) {
                }

            }
        }

        return ("" + value);
    }
    /**
     * Computes the bid total, prices it and decides whether to show the confirmation dialog.
     */
    private void serverData() {

        serverBid = "";
        serverPoints = "";

        serverBid = bidValue();
        serverPoints = bidPoint();

        String gamePointPrice = "";
        SharedPreferences orgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
        // The price per point comes from "orgDetails" and is "1" when no value is stored. For
        // example 30 points at price 1 cost 30.0, and with a wallet of "25" the user sees "Low
        // points in wallet!".
        gamePointPrice = orgDetails.getString("point_price", "1");

        double bidPoints = 0.0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }

        double bidPrice = 0.0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException e) {
        }

        double bidAmt = bidPrice * bidPoints;

        double wAmt = 0.0;
        try {
            // An empty or unparsable wallet string stays 0.0, so any positive cost is refused
            // until a balance has loaded.
            wAmt = Double.parseDouble(uWallet);
        } catch (NumberFormatException e) {
        }

        if (mPointList.size() == 0) {
            Toast.makeText(GameGaliDesawar.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (bidAmt > wAmt) {
            Toast.makeText(GameGaliDesawar.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            walletAlert();
        }

    }
    /**
     * Posts the bid list and swaps the given button for the progress bar while the request runs.
     */
    private void bidNow(final Button btn_submit, final ProgressBar pbar_submit) {

        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);

        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();

        String stCurrentDate = dateFormat.format(date);

        SharedPreferences session = getSharedPreferences("teraSession", MODE_PRIVATE);
        SharedPreferences.Editor sessionEditor = session.edit();
        // Today's date, as dd-MMM-yyyy, is written to the session under "uLDate" before the
        // request is sent, whatever the outcome.
        sessionEditor.putString("uLDate", stCurrentDate);
        sessionEditor.apply();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://play.example/api/game_gd.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JArraySupport jArraySupport = new JArraySupport(response);
                        JSONObject json = jArraySupport.JSONParseVolley();
                        try {

                            // The button is restored before "error" is read, so it comes back even
                            // when that key is missing.
                            btn_submit.setVisibility(View.VISIBLE);
                            pbar_submit.setVisibility(View.GONE);

                            if (json.getString("error").equals("false")) {

                                Toast.makeText(GameGaliDesawar.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                                // On success this activity's own intent is started again, which
                                // opens the screen anew with the same extras and an empty bid
                                // list.
                                startActivity(GameGaliDesawar.this.getIntent());

                            } else {

                                Toast.makeText(GameGaliDesawar.this, json.getString("msg"), Toast.LENGTH_SHORT).show();

                            }

                            // The balance is reloaded after every response so the label and badge
                            // show the amount after the bids.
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
                }) {

            @Override
            public  Map<String, String> getHeaders() throws AuthFailureError {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // The fixed from_time of "00:00:00" and the close time bound the bid. bid_array
                // carries the bidValue string, read when Volley builds the request body.
                params.put("type", "start");
                params.put("u_id", uId);
                params.put("g_id", stGameId);
                params.put("from_time", "00:00:00");
                params.put("to_time", stGameClose);
                params.put("game_name", stGameTitle);
                params.put("sub_game", stTypeTitle);
                params.put("bid_array", serverBid);
                return params;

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
        SavedData.getRequestQueue(GameGaliDesawar.this).add(stringRequest);

    }

    /**
     * Asks for the soft keyboard on a field that is enabled and focusable. The call is posted so
     * it runs after the current touch has given the field focus. AutoCompleteTextView is an
     * EditText, so ac_digits is also accepted.
     */
    private void forceOpen(EditText editText){
        if (editText.isEnabled() && editText.isFocusable()) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    Context context = getApplicationContext();
                    InputMethodManager imm =
                            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    //Option Menu Item 2
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Binds the wallet badge and applies the current mAmtItem, so a balance that arrived
        // before the menu existed is still shown.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);

        //Wallet Menu
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        textWalletCount = (TextView) actionView.findViewById(R.id.wallet_badge);

        setupBadge();

        // A custom action view does not pass clicks to the menu by itself, so they are forwarded
        // here. onOptionsItemSelected handles only home, so this click ends in the superclass.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }

    /**
     * Hides the badge while the balance is 0 and otherwise shows it formatted. It does nothing
     * until onCreateOptionsMenu has set textWalletCount.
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
     * Drops any fraction before formatting, so 1250.75 is shown as "1,250".
     */
    public static String formatNumber(Number number) {
        long numValue = number.longValue();
        return new DecimalFormat("#,##,###").format(numValue);
    }
    /**
     * Fetches the available balance and updates uWallet, mAmtItem, the balance label and the
     * badge.
     */
    private void walletBalance(final String uid) {

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://play.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);

                    // Nothing changes unless the response has an "avail_amount" key.
                    if (json.has("avail_amount")) {

                        uWallet = json.getString("avail_amount");

                        if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                            uWallet = "";
                        }

                        // The label is first reset to zero, so a value that does not parse leaves
                        // "₹0.0" while mAmtItem keeps its previous amount. For example "1500.5"
                        // sets mAmtItem to 1500.5 and shows "₹1,500".
                        wal_avl_price.setText("Balance : \u20b90.0");

                        try {
                            mAmtItem = Double.parseDouble(uWallet);
                            wal_avl_price.setText("Balance : \u20b9" + formatNumber(mAmtItem));
                        } catch (NumberFormatException e) {
                        }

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
                        s_rlayout.setRefreshing(false);
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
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
        // Waits up to 5000000 ms per attempt, and the rethrow in retry means there is no second
        // attempt.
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

    // Navigation Bar Home, Actions
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // Home returns to GameType3 with the four game extras only, and finishes this screen so
        // the back stack does not grow.
        if (id == android.R.id.home) {
            Intent intent = new Intent(GameGaliDesawar.this, GameType3.class);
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

    // BackPressed
    @Override
    public void onBackPressed() {

        // Back works like home, so the bid list is discarded in both cases.
        Intent intent = new Intent(GameGaliDesawar.this, GameType3.class);
        intent.putExtra("gameId", stGameId);
        intent.putExtra("gameTitle", stGameTitle);
        intent.putExtra("gameOpen", stGameOpen);
        intent.putExtra("gameClose", stGameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();

    }

    //Show Custom Alert
    private void walletAlert() {

        //Available Wallet
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);

        TextView tv_title = dialog.findViewById(R.id.tv_title);

        TextView tv_bids = dialog.findViewById(R.id.tv_bids);
        TextView tv_amount = dialog.findViewById(R.id.tv_amount);

        TextView tv_bwallet = dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet = dialog.findViewById(R.id.tv_awallet);

        String gamePointPrice = "";
        SharedPreferences orgDetails = getSharedPreferences("orgDetails", MODE_PRIVATE);
        gamePointPrice = orgDetails.getString("point_price", "1");

        double bidPoints = 0.0;
        try {
            // Reads the total that serverData stored just before. For example 30 points at price 1
            // with a balance of 100 shows " 30.0", " 100.0" and " 70.0".
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }

        double bidPrice = 0.0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException e) {
        }

        double bidAmt = bidPrice * bidPoints;

        double wAmt = 0.0;
        try {
            // The balance is taken from mAmtItem, the last value that parsed, not from the raw
            // uWallet string that serverData checked.
            wAmt = Double.parseDouble(String.valueOf(mAmtItem));
        } catch (NumberFormatException e) {
        }

        double rWAmt = wAmt - bidAmt;

        tv_title.setText(stGameTitle + " (" + stTypeTitle + ")");

        tv_bids.setText("" + mPointList.size());
        tv_amount.setText(" " + round(bidAmt));

        tv_bwallet.setText(" " + round(wAmt));
        tv_awallet.setText(" " + round(rWAmt));

        Button btt_submit = dialog.findViewById(R.id.btt_submit);
        btt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // Server Time
                systemTime();

            }
        });

        Button btt_cancel = dialog.findViewById(R.id.btt_cancel);
        btt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The fullscreen flag and transparent window background let the layout's own shape appear
        // on its own.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        dialog.show();

    }
    /**
     * Formats with one decimal place and US symbols, so the separator is always a dot and there is
     * no grouping, e.g. 5 gives "5.0" and 1234.56 gives "1234.6".
     */
    public String round(double value) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", symbols);
            return myFormatter.format(value);
        } catch (NumberFormatException e) {
        }

        return "" + value;
    }

    //Chk Current Time
    public static boolean isDateAfter(final String startDate, final String endDate ) {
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
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called by the adapter when a row is removed. The list is changed in place, and
     * notifyDataSetChanged rebinds the remaining rows so their positions match the list again.
     */
    @Override
    public void onDelete(int position) {
        mPointList.remove(position);
        mLAdapter.notifyItemRemoved(position);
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
     * Asks the server for its date and time, and posts the bids only if that time is still before
     * the open time on the server's date. The submit button is hidden and the progress bar shown
     * while this runs.
     */
    private void systemTime() {

        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://play.example/api/date_time.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject json = new JSONObject(response);

                            if (json.has("date") && json.has("time")) {

                                String tdate = json.getString("date");
                                String ttime = json.getString("time");
                                // Example: a server time of 09:59:59 and an open time of
                                // "10:00:00" on the same date lead to bidNow, while 10:00:00 leads
                                // to the closed alert.
                                String tserverTime = (tdate+" "+ttime).trim();
                                String tgameTime = (tdate+" "+stGameOpen).trim();

                                if(!isDateAfter(tserverTime,tgameTime)) {

                                    displayAlert();

                                }else{

                                    bidNow(btn_subm,pbar_subm);

                                }

                            }

                        } catch (JSONException e) {

                            // A reply that is not JSON, or a failed request, is treated as closed
                            // bidding.
                            displayAlert();

                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        displayAlert();

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The request sends no parameters beyond the session headers.
                Map<String, String> params = new HashMap<String, String>();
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
        SavedData.getRequestQueue(this.getBaseContext()).add(strReq);

    }
    /**
     * Non-cancelable notice that bidding has closed. Its Ok button opens Dashboard.
     */
    private void displayAlert() {
        new AlertDialog.Builder(GameGaliDesawar.this, R.style.AppCompatAlertDialogStyle)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(GameGaliDesawar.this, Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);

                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Removes the seconds from a "yyyy-MM-dd HH:mm:ss" value. Returns null when parsing fails.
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
     * Device date in the default time zone. It is joined to stGameOpen to form today's open time,
     * in the format isDateAfter parses.
     */
    private String getDate() {

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();

        return df.format(date);

    }
    /**
     * Device date and time in the same format, used as "now" in every device-side open-time check.
     */
    private String getDateTime() {

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        return df.format(date);

    }
}
