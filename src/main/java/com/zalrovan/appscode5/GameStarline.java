/*
 * Runs one bidding screen. It reads the signed-in user from the teraSession preferences and the
 * game from intent extras, loads the allowed numbers and the wallet balance over Volley, and lets
 * the user build a list of bid rows that are sent in one request. Types 19 and 24 add rows in bulk
 * from a candidate list in mLAList through pointAdd2: odd or even numbers, or fixed three-digit
 * tables picked by one digit. Every other type adds one typed number at a time through pointAdd1.
 * Each add and submit is gated by isDateAfter on today's date plus stGameTime, first on the device
 * clock and, at submit, again on the server's clock. Submission runs serverData, walletAlert,
 * systemTime and bidNow in that order, sharing mPointList, serverBid and serverPoints along the
 * way.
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
import android.widget.RelativeLayout;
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
import com.zalrovan.appscode3.GameType2;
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
 * Both bid adapters receive this activity as their third constructor argument. onDelete is the
 * override it supplies, and it always edits mPointList and bidAdapter, whichever adapter calls it.
 */
public class GameStarline extends AppCompatActivity implements Action1 {

    /**
     * Only uWallet starts as an empty string. The other user fields stay null until onCreate
     * copies them from teraSession, where each missing key becomes an empty string.
     */
    String uId, uUserName, uFullName, uMobile, uEmail, uRCode, uProfile, uWallet = "";
    TextView internet_not, textWalletCount, wal_avl_price, tv_date;
    SwipeRefreshLayout s_rlayout;
    boolean isNetAvailable;
    RelativeLayout rl_bid;
    LinearLayout lln_bid;
    /**
     * Balance as last parsed by walletBalance. walletAlert shows it as the before-bid amount, and
     * setupBadge hides the badge while it is exactly 0.
     */
    double mAmtItem = 0.00;
    Button btn_subm, btn_add;
    ProgressBar pbar_subm;
    RadioButton rb_sp, rb_dp, rb_tp, rb_odd, rb_even;
    /**
     * Game details are copied from intent extras in onCreate. stGameTime has to be in HH:mm:ss
     * form, because it is appended to a yyyy-MM-dd date and parsed as yyyy-MM-dd HH:mm:ss;
     * otherwise every isDateAfter check returns false and bidding shows as closed.
     */
    String stGameId = "", stGameTitle = "", stGameMarket = "", stGameTime = "";
    /**
     * stTypeId picks the screen mode. The pana radio buttons overwrite stTypeTitle, and
     * stTypeImage is parsed as an int drawable resource id.
     */
    String stGameOpen = "", stGameClose = "", stTypeId = "", stTypeTitle= "", stTypeImage= "";
    String stBidAmt = "";
    LinearLayout ll_game, ll_rb, ll_sp_dp_tp;
    /**
     * Current selection: odd or even for type 19, or sp, dp or tp once a pana button is pressed.
     * evenoddList and dpdptpList branch on it.
     */
    String mType = "odd";
    private HNumberAdapter mAdapter;
    AutoCompleteTextView ac_digits;
    EditText ed_points;
    /**
     * Numbers the server allows for this type, filled by gameNumber. pointAdd1 rejects digits not
     * found here, and evenoddList filters this list by parity.
     */
    private ArrayList<HNumberModel> mArrayList = new ArrayList<>();
    /**
     * Sent as sub_game by bidNow. onCreate sets it from stTypeId, and for type 24 addValueToBid
     * replaces it with stTypeTitle.
     */
    String mSubgameName = "";
    RecyclerView mLRView;
    BidPointAdapter1 mLAdapter;
    /**
     * Rows to be submitted: bidValue serialises them, bidPoint totals them and onDelete removes
     * from them.
     */
    List<BidPointModel> mPointList = new ArrayList<>();
    /**
     * Candidate rows for a bulk add, shown in mLRView. addValueToBid copies each one into
     * mPointList with the entered points.
     */
    List<BidPointModel> mLAList = new ArrayList<>();
    //bid layout
    LinearLayout ll_bid, ll_bid_list, ll_digits;
    //display timer
    CountDownTimer mCountDownTimer;
    //bid report
    RecyclerView bid_list;
    ImageView iv_type;
    BidPointAdapter3 bidAdapter;
    /**
     * serverData fills these from bidPoint and bidValue, and walletAlert and bidNow read them
     * later, so serverData must run before either of them.
     */
    String serverPoints = "", serverBid = "";

    /**
     * Linear, case-insensitive search of mtempList. It returns "find" on the first match and an
     * empty string when nothing matches or the list is empty, and pointAdd1 treats the empty
     * string as an invalid number.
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

    /**
     * Converts a 24-hour time to 12-hour form with the default locale's am/pm marker, so 13:05:00
     * becomes 01:05 followed by the pm marker. Text that fails to parse prints a stack trace and
     * returns null.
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

    /**
     * Starts a countdown in ttv_timer from start to end, both in yyyy-MM-dd HH:mm:ss. Any running
     * timer is cancelled first, so only one timer ever writes to the view. When time runs out,
     * onFinish re-runs gameStaus so the buttons switch to closed.
     */
    public void sessionTimer(TextView ttv_timer, String start, String end) {
        ttv_timer.setText("00s");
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
        }
        // The difference is split into days, hours, minutes and seconds and then summed back, so
        // totalmi equals diff in whole seconds. For example, 10:00:00 to 11:30:15 on the same day
        // gives 5,415,000 ms, split as 0 d, 1 h, 30 m and 15 s, and totalmi of 5,415,000.
        long diff = d2.getTime() - d1.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        DecimalFormat formatter = new DecimalFormat("00");
        long totalmi = TimeUnit.DAYS.toMillis(diffDays) + TimeUnit.MINUTES.toMillis(diffMinutes) + TimeUnit.HOURS.toMillis(diffHours) + TimeUnit.SECONDS.toMillis(diffSeconds);


        // Ticks once a second. When end is not after start, totalmi is zero or negative;
        // CountDownTimer then calls onFinish straight away, so the display stays at 00s and
        // gameStaus runs once.
        mCountDownTimer = new CountDownTimer(totalmi, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // This first format is always replaced below. Hours are not reduced modulo 24, so
                // 26 hours left shows as 26h.
                String hms = String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                long hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mm = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));

                // Leading zero units are dropped. For example, 5,415,000 ms left shows 01h 30m
                // 15s, 905,000 ms shows 15m 05s and 9,000 ms shows 09s.
                if (hh > 0) {
                    hms = String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else if (mm > 0) {
                    hms = String.format("%02dm %02ds", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else {
                    hms = String.format("%02ds", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }

                ttv_timer.setText(hms);
            }

            // When the time is over, refresh the bid button state
            public void onFinish() {
                // The timer is created on the main thread, so runOnUiThread runs gameStaus there
                // directly.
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
        // SavedData is given the application context before super.onCreate and before any other
        // SavedData call in this class.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_starline);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Session values come from teraSession; bidNow later writes uLDate back to the same file.
        final SharedPreferences ssp = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        uId = ssp.getString("uId", "");
        uFullName = ssp.getString("uFullName", "");
        uUserName = ssp.getString("uUserName", "");
        uMobile = ssp.getString("uMobile", "");
        uEmail = ssp.getString("uEmail", "");
        uRCode = ssp.getString("uRCode", "");
        uProfile = ssp.getString("uProfile", "");
        // Extras are read only when the intent carries some; without extras every game field keeps
        // its empty-string start value.
        if (getIntent().getExtras() != null) {
            stGameId = getIntent().getStringExtra("gameId");
            stGameTitle = getIntent().getStringExtra("gameTitle");
            stGameMarket = getIntent().getStringExtra("gameMarket");
            stGameTime = getIntent().getStringExtra("gameTime");
            stGameOpen = getIntent().getStringExtra("gameOpen");
            stGameClose = getIntent().getStringExtra("gameClose");
            stTypeId = getIntent().getStringExtra("typeId");
            stTypeTitle = getIntent().getStringExtra("typeTitle");
            stTypeImage = getIntent().getStringExtra("typeIcon");
        }
        // Kept local because only the deferred setup runnable below needs it, to start the
        // countdown.
        TextView tv_timer = findViewById(R.id.tv_timer);

        String s = ", " + parseTimehhmmss(stGameOpen).toUpperCase();
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(stGameTitle + ", " + stTypeTitle);
        tv_title.setSelected(true);
        rl_bid = findViewById(R.id.rl_bid);
        lln_bid = findViewById(R.id.lln_bid);

        // Maps the type id to the sub_game name sent with bids. 19 and 20 share "Digit", and 21
        // and 24 start at "Single Pana" (24 takes its pana kind on add). Any other id leaves it "".
        if (stTypeId.equalsIgnoreCase("19")) {
            mSubgameName = "Digit";
        } else if (stTypeId.equalsIgnoreCase("20")) {
            mSubgameName = "Digit";
        } else if (stTypeId.equalsIgnoreCase("21")) {
            mSubgameName = "Single Pana";
        } else if (stTypeId.equalsIgnoreCase("22")) {
            mSubgameName = "Double Pana";
        } else if (stTypeId.equalsIgnoreCase("23")) {
            mSubgameName = "Triple Pana";
        } else if (stTypeId.equalsIgnoreCase("24")) {
            mSubgameName = "Single Pana";
        }

        // Shows today's date from the device clock in the default locale, as month abbreviation,
        // comma, day, two spaces and year, matching the pattern.
        Date tdate = Calendar.getInstance().getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(tdate);
        wal_avl_price = findViewById(R.id.wal_avl_price);
        tv_date = findViewById(R.id.tv_date);
        tv_date.setText(formattedDate);

        ll_game = findViewById(R.id.ll_game);
        ll_rb = findViewById(R.id.ll_rb);
        rb_odd = findViewById(R.id.rb_odd);
        rb_even = findViewById(R.id.rb_even);
        ll_sp_dp_tp = findViewById(R.id.ll_sp_dp_tp);
        rb_sp = findViewById(R.id.rb_sp);
        rb_dp = findViewById(R.id.rb_dp);
        rb_tp = findViewById(R.id.rb_tp);


        ll_bid = findViewById(R.id.ll_bid);

        btn_add = findViewById(R.id.btn_add);

        bid_list = findViewById(R.id.bid_list);
        // bid_list shows mPointList through BidPointAdapter3. Each add builds a new adapter rather
        // than notifying the old one.
        bid_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mPointList = new ArrayList<>();
        bidAdapter = new BidPointAdapter3(this, mPointList,this);
        bid_list.setAdapter(bidAdapter);

        iv_type = findViewById(R.id.iv_type);
        // stTypeImage has to be empty or a whole number, because it is parsed as a drawable
        // resource id; any other text throws NumberFormatException here.
        if (!stTypeImage.isEmpty()) {
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        } else {
            iv_type.setVisibility(View.GONE);
        }
        // The odd and even buttons set mType, refresh the button state and rebuild mLAList from
        // mArrayList. Before gameNumber has loaded, mArrayList is empty and no rows appear.
        rb_odd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_odd.setChecked(true);
                rb_even.setChecked(false);
                mType = "odd";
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
                gameStaus();
                evenoddList(mType);
            }
        });
        btn_subm = findViewById(R.id.btn_subm);
        pbar_subm = findViewById(R.id.pbar_subm);
        s_rlayout = findViewById(R.id.s_rlayout);
        internet_not = findViewById(R.id.internet_not);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        mLRView = findViewById(R.id.points_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLRView.setLayoutManager(layoutManager);
        // This replaces the list that bidAdapter was built on. The rows shown still follow
        // mPointList, because pointAdd1 and addValueToBid build a new adapter on the current list
        // at every add.
        mPointList = new ArrayList<>();


        ll_bid_list = findViewById(R.id.ll_bid_list);
        ll_digits = findViewById(R.id.ll_digits);
        ed_points = findViewById(R.id.ed_points);
        ac_digits = findViewById(R.id.ac_digits);
        // Suggestions from the HNumberAdapter appear after one typed character.
        ac_digits.setThreshold(1);
        // The touch listeners only request the soft keyboard and return false, so normal focus and
        // cursor handling still happen.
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

        // Each pana button clears the candidates and hides mLRView before rebuilding, so switching
        // kind never leaves rows of the old kind. With no digit typed, the button unchecks itself
        // and shows a toast, but mType and stTypeTitle have already changed.
        rb_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_sp.setChecked(true);
                rb_dp.setChecked(false);
                rb_tp.setChecked(false);
                mType = "sp";
                stTypeTitle = "Single Pana";
                mLAList = new ArrayList<>();
                mLRView.setVisibility(View.GONE);
                mLAdapter = new BidPointAdapter1(GameStarline.this, mLAList, GameStarline.this);
                mLRView.setAdapter(mLAdapter);
                gameStaus();
                String digits = ac_digits.getText().toString().trim();
                if (digits.isEmpty()){
                    rb_sp.setChecked(false);
                    Toast.makeText(GameStarline.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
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
                stTypeTitle = "Double Pana";
                mLAList = new ArrayList<>();
                mLRView.setVisibility(View.GONE);
                mLAdapter = new BidPointAdapter1(GameStarline.this, mLAList, GameStarline.this);
                mLRView.setAdapter(mLAdapter);
                gameStaus();
                String digits = ac_digits.getText().toString().trim();
                if (digits.isEmpty()){
                    rb_dp.setChecked(false);
                    Toast.makeText(GameStarline.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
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
                stTypeTitle = "Triple Pana";
                mLAList = new ArrayList<>();
                mLRView.setVisibility(View.GONE);
                mLAdapter = new BidPointAdapter1(GameStarline.this, mLAList, GameStarline.this);
                mLRView.setAdapter(mLAdapter);
                gameStaus();
                String digits = ac_digits.getText().toString().trim();
                if (digits.isEmpty()){
                    rb_tp.setChecked(false);
                    Toast.makeText(GameStarline.this, "Enter Digits", Toast.LENGTH_SHORT).show();
                } else {
                    dpdptpList();
                }
            }
        });
        // This checks the device clock; systemTime checks the server clock again after the user
        // confirms.
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean currentTime = isDateAfter(getDateTime(), getDate() + " " + stGameTime);
                if (currentTime) {
                    serverData();
                } else {
                    Toast.makeText(GameStarline.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Types 19 and 24 add every candidate in mLAList at once. All other types add the single
        // number typed in ac_digits.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean currentTime = isDateAfter(getDateTime(), getDate() + " " + stGameTime);
                if (currentTime) {
                    if (stTypeId.equalsIgnoreCase("19") || stTypeId.equalsIgnoreCase("24")) {
                        pointAdd2();
                    } else {
                        pointAdd1();
                    }

                } else {
                    Toast.makeText(GameStarline.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Pull-to-refresh repeats the setup from onCreate, except that it does not restart the
        // countdown. The spinner is stopped later by the walletBalance or gameNumber callbacks.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    internet_not.setVisibility(View.VISIBLE);
                    s_rlayout.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);
                    //Internet is connected
                    gameStaus();
                    walletBalance(uId);

                    // Type 19 shows the odd/even row and the candidate list with no digit box.
                    // Type 24 shows the digit box and the sp/dp/tp row, and keeps candidates
                    // hidden until a kind is picked.
                    if (stTypeId.equalsIgnoreCase("19") || stTypeId.equalsIgnoreCase("24")) {
                        ll_bid.setVisibility(View.VISIBLE);
                        if (stTypeId.equalsIgnoreCase("19")) {
                            mLRView.setVisibility(View.VISIBLE);
                            ll_game.setVisibility(View.VISIBLE);
                            ll_digits.setVisibility(View.GONE);
                            ll_rb.setVisibility(View.VISIBLE);
                            ll_sp_dp_tp.setVisibility(View.GONE);
                        } else if (stTypeId.equalsIgnoreCase("24")) {
                            ll_game.setVisibility(View.VISIBLE);
                            mLRView.setVisibility(View.GONE);
                            ll_digits.setVisibility(View.VISIBLE);
                            ll_rb.setVisibility(View.GONE);
                            ll_sp_dp_tp.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_bid.setVisibility(View.VISIBLE);
                        ll_game.setVisibility(View.GONE);
                        mLRView.setVisibility(View.GONE);
                        ll_digits.setVisibility(View.VISIBLE);
                        // For single-number types, mPointList is replaced here, which empties the
                        // rows serverData will count. bid_list keeps its current adapter until the
                        // next add.
                        mPointList = new ArrayList<>();
                        mLAdapter = new BidPointAdapter1(GameStarline.this, mPointList, GameStarline.this);
                        mLRView.setAdapter(mLAdapter);
                    }
                    // The input length filter is one character for types 19, 20 and 24 and three
                    // for types 21 to 23. mArrayList is reset before gameNumber because that
                    // request appends to it. Type 24 loads no number list.
                    if (stTypeId.equalsIgnoreCase("19") || stTypeId.equalsIgnoreCase("20")) {
                        int maxLength = 1;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);
                        mArrayList = new ArrayList<>();
                        gameNumber("Single%20Digits");
                    } else if (stTypeId.equalsIgnoreCase("21")) {
                        int maxLength = 3;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);
                        mArrayList = new ArrayList<>();
                        gameNumber("Single%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("22")) {
                        int maxLength = 3;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);
                        mArrayList = new ArrayList<>();
                        gameNumber("Double%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("23")) {
                        int maxLength = 3;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);
                        mArrayList = new ArrayList<>();
                        gameNumber("Triple%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("24")) {
                        int maxLength = 1;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);
                        mArrayList = new ArrayList<>();
                    }
                }
            }
        });

        // Without a connection only the notice is shown, and nothing loads until a refresh finds
        // one.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            s_rlayout.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            //Internet is connected
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    gameStaus();
                    walletBalance(uId);
                    sessionTimer(tv_timer, getDateTime(), getDate() + " " + stGameTime);
                    s_rlayout.setRefreshing(true);
                    if (stTypeId.equalsIgnoreCase("19") || stTypeId.equalsIgnoreCase("24")) {
                        ll_bid.setVisibility(View.VISIBLE);
                        if (stTypeId.equalsIgnoreCase("19")) {
                            mLRView.setVisibility(View.VISIBLE);
                            ll_game.setVisibility(View.VISIBLE);
                            ll_digits.setVisibility(View.GONE);
                            ll_rb.setVisibility(View.VISIBLE);
                            ll_sp_dp_tp.setVisibility(View.GONE);
                        } else if (stTypeId.equalsIgnoreCase("24")) {
                            ll_game.setVisibility(View.VISIBLE);
                            mLRView.setVisibility(View.GONE);
                            ll_digits.setVisibility(View.VISIBLE);
                            ll_rb.setVisibility(View.GONE);
                            ll_sp_dp_tp.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ll_bid.setVisibility(View.VISIBLE);
                        ll_game.setVisibility(View.GONE);
                        mLRView.setVisibility(View.GONE);
                        ll_digits.setVisibility(View.VISIBLE);
                        mPointList = new ArrayList<>();
                        mLAdapter = new BidPointAdapter1(GameStarline.this, mPointList, GameStarline.this);
                        mLRView.setAdapter(mLAdapter);
                    }
                    if (stTypeId.equalsIgnoreCase("19") || stTypeId.equalsIgnoreCase("20")) {
                        int maxLength = 1;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);
                        mArrayList = new ArrayList<>();
                        gameNumber("Single%20Digits");
                    } else if (stTypeId.equalsIgnoreCase("21")) {
                        int maxLength = 3;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);
                        mArrayList = new ArrayList<>();
                        gameNumber("Single%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("22")) {
                        int maxLength = 3;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);
                        mArrayList = new ArrayList<>();
                        gameNumber("Double%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("23")) {
                        int maxLength = 3;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);
                        mArrayList = new ArrayList<>();
                        gameNumber("Triple%20Pana");
                    } else if (stTypeId.equalsIgnoreCase("24")) {
                        int maxLength = 1;
                        InputFilter[] FilterArray = new InputFilter[1];
                        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
                        ac_digits.setFilters(FilterArray);
                        mArrayList = new ArrayList<>();
                    }
                }
            });
        }
    }

    /**
     * When the device's automatic time setting is off, a SecureApp is constructed with this
     * activity, because the bid window checks before systemTime rely on the device clock. A
     * missing setting is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new SecureApp(this);
            }
        } catch (Settings.SettingNotFoundException e) {

        }
    }

    /**
     * Validates one typed number and its points in this order: digits present, length for types 20
     * to 23, membership in mArrayList, points present, and points at least point_minimum. The
     * first failing check shows a toast and focuses its field, and the session is always open.
     * With a minimum of 10, 5 points is rejected and 10 is accepted, since only strictly smaller
     * values fail.
     */
    private void pointAdd1() {
        //Shared Preference
        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointMinimum = orgPreferences.getString("point_minimum", "10");
        String serverSession = "open";
        String serverDigits = ac_digits.getText().toString().trim();
        String serverPoints = ed_points.getText().toString().trim();
        String validNumber = numberCurrentStatus(serverDigits, mArrayList);
        // Points that do not parse stay 0, and so does a minimum that does not parse, so
        // non-numeric points fail the minimum check unless the minimum is 0 or less.
        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException nfe) {

        }
        double bidMinimum = 0;
        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        } catch (NumberFormatException nfe) {

        }

        if (serverDigits.isEmpty()) {
            Toast.makeText(this, "Enter Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (stTypeId.equalsIgnoreCase("20") && serverDigits.length() != 1) {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (stTypeId.equalsIgnoreCase("21") && serverDigits.length() != 3) {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (stTypeId.equalsIgnoreCase("22") && serverDigits.length() != 3) {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (stTypeId.equalsIgnoreCase("23") && serverDigits.length() != 3) {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (validNumber.isEmpty()) {
            Toast.makeText(this, "Invalid Digits", Toast.LENGTH_LONG).show();
            ac_digits.setCursorVisible(true);
            ac_digits.requestFocus();
        } else if (serverPoints.isEmpty()) {
            Toast.makeText(this, "Enter Points", Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else if (bidPoints < bidMinimum) {
            Toast.makeText(this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else {
            // The values were already read into locals, so clearing the fields does not affect the
            // row being stored.
            ed_points.setText("");
            ac_digits.setText("");
            mPointList.add(new BidPointModel(serverDigits, serverPoints, serverSession));
            bidAdapter = new BidPointAdapter3(this, mPointList,this);
            bid_list.setAdapter(bidAdapter);
            bid_list.setVisibility(View.VISIBLE);
            ll_bid_list.setVisibility(View.VISIBLE);
            rl_bid.setVisibility(View.VISIBLE);
            lln_bid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bulk add for types 19 and 24. It needs at least one candidate in mLAList and points not
     * below point_minimum. It then hides the keyboard and shows a non-cancellable spinner for one
     * second on the main looper, after which addValueToBid applies the points to every candidate.
     */
    private void pointAdd2() {
        //Shared Preference
        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointMinimum = orgPreferences.getString("point_minimum", "10");
        String serverSession = "open";
        String serverDigits = mLAList.size() + "";
        String serverPoints = ed_points.getText().toString().trim();
        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException nfe) {

        }
        double bidMinimum = 0;
        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        } catch (NumberFormatException nfe) {

        }
        // An empty mLAList means no odd/even list has loaded, or no pana kind with a matching
        // digit has been picked.
        if (mLAList.size() == 0) {
            Toast.makeText(this, "Select Bid Type", Toast.LENGTH_SHORT).show();
        } else if (bidPoints < bidMinimum) {
            Toast.makeText(this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else {
            hideKeyboard(ed_points);
            final Handler handler = new Handler(Looper.getMainLooper());
            final ProgressDialog progressDialog = new ProgressDialog(this, R.style.StyledDialog);
            progressDialog.setMessage(getString(R.string.pro_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The runnable captures the local serverPoints, not the field of the same name.
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                    addValueToBid(serverPoints, serverSession);
                }
            }, 1000);
        }
    }

    /**
     * Replaces mPointList with one row per candidate, each with the same points and session, so
     * rows from any earlier add are discarded. For example, three candidates at 20 points give
     * three rows of 20, and bidPoint later totals 60.0.
     */
    private void addValueToBid(String tserverPoints, String tserverSession) {
        // Type 24 sends the pana kind (sp, dp or tp) these rows were made from.
        if (stTypeId.equalsIgnoreCase("24")) {
            mSubgameName = stTypeTitle;
        }
        // An empty adapter is set first and a filled one afterwards; the second is the one
        // bid_list keeps.
        mPointList = new ArrayList<>();
        bidAdapter = new BidPointAdapter3(this, mPointList,this);
        bid_list.setAdapter(bidAdapter);
        for (BidPointModel bidPointModel : mLAList) {
            // The getBidValue of each candidate becomes the first argument of the new row.
            String tserverDigits = bidPointModel.getBidValue();
            mPointList.add(new BidPointModel(tserverDigits, tserverPoints, tserverSession));
        }
        bidAdapter = new BidPointAdapter3(this, mPointList,this);
        bid_list.setAdapter(bidAdapter);
        bid_list.setVisibility(View.VISIBLE);
        ll_bid_list.setVisibility(View.VISIBLE);
        rl_bid.setVisibility(View.VISIBLE);
        lln_bid.setVisibility(View.VISIBLE);
    }

    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds and checks a submission. serverBid gets the serialised rows and serverPoints the
     * points total. It then requires at least one row, a cost (point_price times the total) not
     * above the wallet, and a total not below point_minimum, before opening walletAlert. With
     * price 1, rows totalling 50 and a wallet of 40, it shows Low points in wallet!; a wallet of
     * 50 passes.
     */
    private void serverData() {
        serverPoints = "";
        serverBid = "";
        serverBid = bidValue();
        serverPoints = bidPoint();
        //Shared Preference
        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointPrice = orgPreferences.getString("point_price", "1");
        String gamePointMinimum = orgPreferences.getString("point_minimum", "10");
        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException nfe) {

        }
        double bidPrice = 0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException nfe) {

        }
        double bidMinimum = 0;
        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        } catch (NumberFormatException nfe) {

        }
        // Missing preferences default to price 1 and minimum 10. Any value that does not parse
        // counts as 0, so an empty uWallet counts as a wallet of 0.
        double bidAmt = bidPrice * bidPoints;
        double wAmt = 0;
        try {
            wAmt = Double.parseDouble(uWallet);
        } catch (NumberFormatException nfe) {

        }
        if (mPointList.size() == 0) {
            Toast.makeText(this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (bidAmt > wAmt) {
            Toast.makeText(this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else if (bidPoints < bidMinimum) {
            Toast.makeText(this, "Points should be greater than " + gamePointMinimum, Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else {
            walletAlert();
        }
    }

    /**
     * Shows a confirmation with the bid count, the cost, and the balance before and after, taking
     * the balance from mAmtItem rather than uWallet. Only the submit button goes on to systemTime;
     * cancel just closes, and the dialog cannot be dismissed any other way.
     */
    private void walletAlert() {
        stBidAmt = "";
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_bids = dialog.findViewById(R.id.tv_bids);
        TextView tv_amount = dialog.findViewById(R.id.tv_amount);
        TextView tv_bwallet = dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet = dialog.findViewById(R.id.tv_awallet);

        //Shared Preference
        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String gamePointPrice = orgPreferences.getString("point_price", "1");
        double bidPoints = 0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException nfe) {

        }
        double bidPrice = 0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException nfe) {

        }
        // The cost is recomputed from serverPoints, and stBidAmt keeps the double's text, so 50
        // points at price 1 give 50.0.
        double bidAmt = bidPrice * bidPoints;
        stBidAmt = bidAmt + "";
        double wAmt = 0;
        try {
            wAmt = Double.parseDouble(mAmtItem + "");
        } catch (NumberFormatException nfe) {

        }
        // The after-bid balance is the before balance minus the cost: 120 before and 50 cost show
        // 120.0, 50.0 and 70.0 through round.
        double rWAmt = wAmt - bidAmt;
        tv_title.setText(stGameTitle + " (" + stTypeTitle + ")");
        tv_bids.setText(mPointList.size() + "");
        tv_amount.setText(" " + round(bidAmt));
        tv_bwallet.setText(" " + round(wAmt));
        tv_awallet.setText(" " + round(rWAmt));

        Button btt_submit = dialog.findViewById(R.id.btt_submit);
        btt_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                systemTime();
            }
        });
        Button btt_cancel = dialog.findViewById(R.id.btt_cancel);
        btt_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The fullscreen flag and transparent window background leave only the dialog layout's own
        // drawing visible.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }
    
    // Checks the server time before placing the bid
    private void systemTime() {
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);
        // The submit button is hidden and the spinner shown before the request goes out. The
        // server's date and time replace the device clock: the bid goes ahead only if the server's
        // date plus stGameTime is strictly after the server time. Otherwise, and on malformed JSON
        // or a network error, displayAlert runs.
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://starline.example/api/date_time.php", new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("date") && json.has("time")) {
                        String tdate = json.getString("date");
                        String ttime = json.getString("time");
                        String tserverTime = (tdate + " " + ttime).trim();

                        String tgameTime = (tdate + " " + stGameTime).trim();

                        Boolean currentTime = isDateAfter(tserverTime, tgameTime);
                        if (!currentTime) {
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
            public void onErrorResponse(VolleyError error) {
                displayAlert();
            }
        }) {
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            // The POST carries no form fields; only the session headers from SavedData are sent.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Each attempt may wait up to 5,000,000 ms. retry rethrows the error, so a failed attempt
        // is not repeated and the large count is only reported.
        strReq.setRetryPolicy(new RetryPolicy() {
            public int getCurrentTimeout() {
                return 5000000;
            }

            public int getCurrentRetryCount() {
                return 5000000;
            }

            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue requestQueue = SavedData.getRequestQueue(getBaseContext());
        requestQueue.add(strReq);
    }

    /**
     * The dialog cannot be cancelled. Ok starts Dashboard with a slide animation but does not
     * finish this activity.
     */
    private void displayAlert() {
        AlertDialog alertDialog = new AlertDialog.Builder(GameStarline.this, R.style.AppCompatAlertDialogStyle).setTitle("App Alert!").setMessage("Bid Time Closed").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(GameStarline.this, Dashboard.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            }
        }).setCancelable(false).show();
    }

    /**
     * Sends all rows in one POST and restores the button and spinner states on both a response and
     * an error. When the error field is the text false, it shows the message and starts this
     * activity's own intent again, reloading the screen with the same extras without finishing the
     * current one.
     */
    private void bidNow(final Button btn_submit, final ProgressBar pbar_submit) {
        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);

        // uLDate is written from the device clock in dd-MMM-yyyy before the request is sent,
        // whatever its outcome.
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Date date = new Date();
        String stCurrentDate = dateFormat.format(date);

        final SharedPreferences ssp = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        SharedPreferences.Editor sspe = ssp.edit();
        sspe.putString("uLDate", stCurrentDate);
        sspe.apply();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://starline.example/api/multibid_starlinegame.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JArraySupport jArraySupport = new JArraySupport(response);
                JSONObject json = jArraySupport.JSONParseVolley();
                try {
                    btn_submit.setVisibility(View.VISIBLE);
                    pbar_submit.setVisibility(View.GONE);
                    // A parsed object without error or msg keys throws JSONException, and that
                    // branch only refreshes the wallet.
                    if (json.getString("error").equals("false")) {
                        Toast.makeText(GameStarline.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        startActivity(getIntent());

                    } else {
                        Toast.makeText(GameStarline.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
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
                // bid_array is serverBid from bidValue. from_time and game_name both carry
                // stGameTime, to_time is sent empty, and type is always start.
                Map<String, String> params = new HashMap<>();
                params.put("type", "start");
                params.put("u_id", uId);
                params.put("g_id", stGameId);
                params.put("from_time", stGameTime);
                params.put("to_time", "");
                params.put("game_name", stGameTime);
                params.put("sub_game", mSubgameName);
                params.put("bid_array", serverBid);
                params.put("market", stGameMarket);
                return params;
            }
        };
        // Each attempt may wait up to 50,000 ms, and retry rethrows, so there is a single attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            public int getCurrentTimeout() {
                return 50000;
            }

            public int getCurrentRetryCount() {
                return 50000;
            }

            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue requestQueue = SavedData.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Serialises mPointList as digit-value-type triples, each followed by a pipe, including a
     * trailing one. Rows whose getBidDigit, getBidValue and getBidType return 5, 10, open and 7,
     * 20, open yield 5-10-open|7-20-open|. An empty list gives an empty string.
     */
    private String bidValue() {
        StringBuilder bidPointData = new StringBuilder();
        for (BidPointModel bidPointModel : mPointList) {
            bidPointData.append(bidPointModel.getBidDigit()). append("-"). append(bidPointModel.getBidValue()). append("-"). append(bidPointModel.getBidType()). append("|");
        }
        String rValue = "";
        if (!mPointList.isEmpty()) {
            rValue += bidPointData;
        }
        return rValue;
    }

    /**
     * Sums getBidValue over mPointList as doubles, skipping empty or non-numeric values, and
     * returns the double's text. For example, values 10 and 20 give 30.0, and an empty list gives
     * 0.0.
     */
    private String bidPoint() {
        double value = 0;
        for (BidPointModel bidPointModel : mPointList) {
            if (!bidPointModel.getBidValue().isEmpty()) {
                try {
                    value = value + Double.parseDouble(bidPointModel.getBidValue());
                } catch (NumberFormatException nfe) {

                }
            }
        }
        return value + "";
    }

    /**
     * Acts only on enabled, focusable fields. The request is posted to the field's queue so it
     * runs after the current touch event, and SHOW_IMPLICIT lets the system decline to show the
     * keyboard.
     */
    private void forceOpen(final EditText editText) {

        if (editText.isEnabled() && editText.isFocusable()) {

            editText.post(new Runnable() {
                @Override
                public void run() {
                    Context context = GameStarline.this.getApplicationContext();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

                }
            });
        }
    }

    /**
     * Posts type wallet with the user id and reads avail_amount. The value is stored as text in
     * uWallet, with null or the text null becoming empty, and parsed into mAmtItem for the label
     * and badge. If it does not parse, mAmtItem and the label keep their previous values. A reply
     * without avail_amount leaves the spinner running, while an error response stops it.
     */
    private void walletBalance(final String uid) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://starline.example/api/check_avail_amount.php", new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("avail_amount")) {
                        uWallet = json.getString("avail_amount");
                        if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                            uWallet = "";
                        }
                        try {
                            mAmtItem = Double.parseDouble(uWallet);
                            // formatNumber drops the fraction, so 1234.75 shows as 1,234.
                            wal_avl_price.setText("Balance : " + "\u20B9" + formatNumber(mAmtItem));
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
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }

            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }
        };
        strReq.setRetryPolicy(new RetryPolicy() {
            public int getCurrentTimeout() {
                return 5000000;
            }

            public int getCurrentRetryCount() {
                return 5000000;
            }

            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue requestQueue = SavedData.getRequestQueue(getBaseContext());
        requestQueue.add(strReq);
    }

    /**
     * textWalletCount exists only after the menu is inflated, so setupBadge runs here as well as
     * after each wallet reply. Clicks on the action view are forwarded to onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        textWalletCount = actionView.findViewById(R.id.wallet_badge);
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
     * Does nothing before the menu exists. Otherwise it hides the badge for a zero balance and
     * shows the formatted balance for anything else, including negatives.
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
     * Truncates to a long and groups with the default locale's separator. DecimalFormat uses only
     * the last grouping interval, so this pattern groups by threes: 1234567.9 gives 1,234,567
     * under an English locale.
     */
    public static String formatNumber(Number number) {
        long numValue = number.longValue();
        DecimalFormat myFormatter = new DecimalFormat("#,##,###");
        return myFormatter.format(numValue);
    }

    //Delete item in bid list
    @Override
    public void onDelete(int position) {
        // Acts only while bid_list is visible, and position must be valid in mPointList. When the
        // last row is removed, the list and its three containers are hidden again.
        if (bid_list.getVisibility() == View.VISIBLE) {
            mPointList.remove(position);
            bidAdapter.notifyItemRemoved(position);
            bidAdapter.notifyDataSetChanged();
            if (mPointList.size() == 0) {
                bid_list.setVisibility(View.GONE);
                ll_bid_list.setVisibility(View.GONE);
                rl_bid.setVisibility(View.GONE);
                lln_bid.setVisibility(View.GONE);
            }
        }
    }

    //get game number list
    private void gameNumber(final String type) {
        // Fetches the allowed numbers for a sub-game, passed already URL-encoded, such as
        // Single%20Digits. It appends each entry's number to mArrayList, so callers reset the list
        // first, and entries without a number are skipped with a stack trace.
        s_rlayout.setRefreshing(true);
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://starline.example/api/number_master.php?sub_game=" + type, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int th = 0; th < response.length(); th++) {
                    try {
                        JSONObject numberObject = response.getJSONObject(th);
                        String number = numberObject.getString("number");
                        mArrayList.add(new HNumberModel(number));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mAdapter = new HNumberAdapter(GameStarline.this, R.layout.custom_row, mArrayList);
                ac_digits.setAdapter(mAdapter);
                s_rlayout.setRefreshing(false);
                // For type 19 the odd/even candidates are built only once the numbers arrive,
                // because evenoddList reads mArrayList.
                if (stTypeId.equalsIgnoreCase("19")) {
                    evenoddList(mType);
                }
                // A zero dropdown height keeps suggestions hidden for type 24; other types show
                // them at wrap-content height.
                if (stTypeId.equalsIgnoreCase("24")) {
                    ac_digits.setDropDownHeight(0);
                } else {
                    ac_digits.setDropDownHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
            }
        });

        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            public int getCurrentTimeout() {
                return 50000;
            }

            public int getCurrentRetryCount() {
                return 50000;
            }

            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue requestQueue = SavedData.getRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Builds mLAList from mArrayList by parity, keeping odd numbers for any mType other than even.
     * Every entry is parsed with Integer.parseInt, so each has to be an integer. 0 counts as even,
     * and text such as 04 becomes the row 4.
     */
    private void evenoddList(String mType) {
        mLAList = new ArrayList<>();
        if (mType.equalsIgnoreCase("even")) {
            for (HNumberModel hNumberModel : mArrayList) {
                int num = Integer.parseInt(hNumberModel.getNumber());
                if (num % 2 == 0) {
                    mLAList.add(new BidPointModel(num + "", "even"));
                }
            }
        } else {
            for (HNumberModel hNumberModel : mArrayList) {
                int num = Integer.parseInt(hNumberModel.getNumber());
                if (num % 2 != 0) {
                    mLAList.add(new BidPointModel(num + "", "odd"));
                }
            }
        }
        mLRView.setVisibility(View.VISIBLE);
        mLAdapter = new BidPointAdapter1(this, mLAList, this);
        mLRView.setAdapter(mLAdapter);
    }

    /**
     * Clears the candidates, then fills them from the table for mType using the trimmed digit as
     * key; odd or even adds nothing.
     */
    private void dpdptpList() {
        mLAList = new ArrayList<>();
        mLRView.setVisibility(View.GONE);
        mLAdapter = new BidPointAdapter1(this, mLAList, this);
        mLRView.setAdapter(mLAdapter);
        String digits = ac_digits.getText().toString().trim();
        if (mType.equalsIgnoreCase("sp")) {
            spNumber(digits);
        } else if (mType.equalsIgnoreCase("dp")) {
            dpNumber(digits);
        } else if(mType.equalsIgnoreCase("tp")) {
            tpNumber(digits);
        }
    }

    /**
     * A fixed table of 120 rows, twelve for each second value from 0 to 9, all tagged sp. The
     * whole table goes to spbidList, which picks the rows by key.
     */
    private void spNumber(String key) {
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

        spbidList(key, digitwiseList);
    }

    /**
     * A fixed table of 90 rows, nine for each second value from 0 to 9, all tagged dp.
     */
    private void dpNumber(String key) {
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

        dpbidList(key, digitwiseList);
    }

    /**
     * Ten rows, each with a different second value from 0 to 9, so any single digit key matches
     * exactly one row.
     */
    private void tpNumber(String key) {
        List<BidPointModel> digitwiseList = new ArrayList<>();
        digitwiseList.add(new BidPointModel("777", "1", "tp"));
        digitwiseList.add(new BidPointModel("444", "2", "tp"));
        digitwiseList.add(new BidPointModel("111", "3", "tp"));
        digitwiseList.add(new BidPointModel("888", "4", "tp"));
        digitwiseList.add(new BidPointModel("555", "5", "tp"));
        digitwiseList.add(new BidPointModel("222", "6", "tp"));
        digitwiseList.add(new BidPointModel("999", "7", "tp"));
        digitwiseList.add(new BidPointModel("666", "8", "tp"));
        digitwiseList.add(new BidPointModel("333", "9", "tp"));
        digitwiseList.add(new BidPointModel("000", "0", "tp"));

        tpbidList(key, digitwiseList);
    }

    /**
     * Appends to mLAList, which dpdptpList has just emptied, every row whose getBidValue equals
     * key ignoring case, carrying over getBidDigit with type sp. mLRView is shown only if
     * something matched, so a key that fits no row leaves it hidden.
     */
    private void spbidList(String key, List<BidPointModel> mTempList) {
        for (BidPointModel bidPointModel : mTempList) {
            if (bidPointModel.getBidValue().equalsIgnoreCase(key)) {
                mLAList.add(new BidPointModel(bidPointModel.getBidDigit(), "sp"));
            }
        }
        mLAdapter = new BidPointAdapter1(this, mLAList, this);
        mLRView.setAdapter(mLAdapter);
        if (mLAList.size() > 0) {
            mLRView.setVisibility(View.VISIBLE);
        } else {
            mLRView.setVisibility(View.GONE);
        }
    }

    /**
     * Same selection as spbidList, but the copied rows are tagged dp.
     */
    private void dpbidList(String key, List<BidPointModel> mTempList) {
        for (BidPointModel bidPointModel : mTempList) {
            if (bidPointModel.getBidValue().equalsIgnoreCase(key)) {
                mLAList.add(new BidPointModel(bidPointModel.getBidDigit(), "dp"));
            }
        }
        mLAdapter = new BidPointAdapter1(this, mLAList, this);
        mLRView.setAdapter(mLAdapter);
        if (mLAList.size() > 0) {
            mLRView.setVisibility(View.VISIBLE);
        } else {
            mLRView.setVisibility(View.GONE);
        }
    }

    /**
     * Same selection as spbidList, but the copied rows are tagged tp.
     */
    private void tpbidList(String key, List<BidPointModel> mTempList) {
        for (BidPointModel bidPointModel : mTempList) {
            if (bidPointModel.getBidValue().equalsIgnoreCase(key)) {
                mLAList.add(new BidPointModel(bidPointModel.getBidDigit(), "tp"));
            }
        }
        mLAdapter = new BidPointAdapter1(this, mLAList, this);
        mLRView.setAdapter(mLAdapter);
        if (mLAList.size() > 0) {
            mLRView.setVisibility(View.VISIBLE);
        } else {
            mLRView.setVisibility(View.GONE);
        }
    }

    /**
     * Formats with at least one decimal place, no grouping and US symbols, so the decimal mark is
     * always a dot. For example, 50 gives 50.0, 1234.56 gives 1234.6 and -5 gives -5.0.
     */
    public String round(double value) {
        String result = null;
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", symbols);
            result = myFormatter.format(value);
        } catch (NumberFormatException nfe) {
            result = "" + value;
        }
        return result;
    }

    /**
     * While the device time is strictly before today's stGameTime, enables both buttons with their
     * bid labels; otherwise disables them and labels them Bidding Closed. It re-runs on refresh,
     * on radio button changes and when the countdown ends.
     */
    private void gameStaus() {
        Boolean currentTime = isDateAfter(getDateTime(), getDate() + " " + stGameTime);
        if (currentTime) {
            //open
            btn_add.setEnabled(true);
            btn_subm.setEnabled(true);
            btn_add.setText("Bid Add");
            btn_subm.setText("Bid Submit");
            btn_add.setBackground(getResources().getDrawable(R.drawable.button_backgroun_1));
            btn_subm.setBackground(getResources().getDrawable(R.drawable.button_backgroun_1));
        } else {
            //close
            btn_add.setEnabled(false);
            btn_subm.setEnabled(false);
            btn_add.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
            btn_subm.setBackground(getResources().getDrawable(R.drawable.buttonbackground_5));
            btn_add.setText("Bidding Closed");
            btn_subm.setText("Bidding Closed");
        }
    }

    /**
     * Device date in the default time zone, the prefix every bid window check combines with
     * stGameTime.
     */
    private String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Device date and time in the same pattern isDateAfter parses.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Returns true only when endDate is strictly later than startDate, both in yyyy-MM-dd
     * HH:mm:ss. Any failure, including null input, returns false, which every caller reads as
     * bidding closed. For example, 14:59:59 against 15:00:00 on the same day gives true, and equal
     * times give false.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up returns to GameType2 with the game id, title, market, open and close extras, then
        // finishes this screen. The call still falls through to super.
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, GameType2.class);
            intent.putExtra("gameId", stGameId);
            intent.putExtra("gameTitle", stGameTitle);
            intent.putExtra("gameMarket", stGameMarket);
            intent.putExtra("gameOpen", stGameOpen);
            intent.putExtra("gameClose", stGameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // Back follows the same route as Up instead of the default behaviour, since super is not
        // called.
        Intent intent = new Intent(this, GameType2.class);
        intent.putExtra("gameId", stGameId);
        intent.putExtra("gameTitle", stGameTitle);
        intent.putExtra("gameMarket", stGameMarket);
        intent.putExtra("gameOpen", stGameOpen);
        intent.putExtra("gameClose", stGameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }
}
