/*
 * Runs the screen for placing pair-digit bids on one game, where the user picks a half or full set
 * of ten two-digit pairs, enters points, and submits them until the game's open time. The screen
 * identity comes from launch extras and the user from the "teraSession" preferences, while point
 * price and minimum come from "orgDetails". Tapping a mode fills the pick list; Add copies every
 * pair into the queued-bid list with the typed points. Submit checks the wallet and shows a
 * confirmation dialog. Confirming fetches server time, then posts the bids and refreshes the
 * balance. Every time check compares a clock against today's date plus the open time, and bidding
 * stays possible only while that open time is still ahead.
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

public class GameRBracket extends AppCompatActivity implements Action1 {
    /**
     * Only uWallet starts as an empty string; the other user fields stay null until onCreate reads
     * them from preferences, falling back to "" when a key is missing.
     */
    String uId,uFullName,uUserName,uMobile,uEmail,uRCode,uProfile,uWallet="";
    /**
     * Last parsed bid-submission response, replaced on each reply in bidNow.
     */
    JSONObject json;
    JArraySupport jArraySupport;
    /**
     * Numeric wallet balance parsed by walletBalance; it feeds the toolbar badge and the "before"
     * amount in the confirmation dialog, and keeps its previous value when a reply cannot be
     * parsed.
     */
    double mAmtItem=0;
    String stGameId="",stGameTitle="",stGameOpen="",stGameClose="";
    String stTypeId="",stTypeTitle="",stTypeImage="";
    /**
     * Current pair mode, "half" or "full", passed to halffullList whenever the pick list is
     * rebuilt.
     */
    String mType="half";
    /**
     * Pairs offered for the current mode; pointAdd refuses to add bids while it is empty, and
     * addValueToBid expands every entry into a queued bid.
     */
    List<BidPointModel> mLAList = new ArrayList<>();
    /**
     * Numbers appended by gameNumber; refresh and first load reset it to a new list before
     * reloading the pairs.
     */
    private ArrayList<HNumberModel> mArrayList = new ArrayList<>();
    RecyclerView mLRView;
    BidPointAdapter1 mLAdapter;
    LinearLayout ll_dt_ty,ll_bid,ll_half_full;
    TextView tv_digits,tv_date,wal_avl_price,internet_not;
    ImageView iv_type;
    Button btn_add,btn_subm;
    RadioButton rb_half,rb_full;
    EditText ed_points;
    String mSession="";
    boolean isNetAvailable;
    SwipeRefreshLayout s_rlayout;
    TextView textWalletCount;
    ProgressBar pbar_subm;
    // point
    List<BidPointModel> mPointList = new ArrayList<>();
    RecyclerView mPointRView;
    BidPointAdapter2 mPointAdapter;
    //server
    String serverBid="",serverPoints="";

    /**
     * Converts a 24-hour "HH:mm:ss" time into 12-hour text with a marker, e.g. "14:05:00" becomes
     * "02:05 PM" in an English locale; input that does not parse yields null.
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
     * Same conversion without the AM/PM marker, so "14:05:00" becomes "02:05"; returns null when
     * the input does not parse.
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
     * Counts down from start to end on the given label and calls gameStaus when it reaches zero,
     * so the buttons lock once the open time passes. Example: start 10:15:30 and end 12:00:00 on
     * the same day give 1h 44m 30s, shown as "01h 44m 30s", then as "44m 30s" once under an hour,
     * and as "30s" once under a minute.
     */
    public void sessionTimer(TextView ttv_timer,String start, String end) {
        ttv_timer.setText("00s");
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

        // Both dates have parsed here: a time that does not parse leaves the timer at "00s".
        long diff = d2.getTime() - d1.getTime();

        // The gap is split into second, minute, hour and day parts, and totalmi adds them back
        // together, which gives the original gap less any leftover milliseconds.
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        DecimalFormat timerFormat = new DecimalFormat("00");
        long totalmi=TimeUnit.DAYS.toMillis(diffDays)+TimeUnit.MINUTES.toMillis(diffMinutes)+TimeUnit.HOURS.toMillis(diffHours)+TimeUnit.SECONDS.toMillis(diffSeconds);
        CountDownTimer countDownTimer=new CountDownTimer(totalmi,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                long hh = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                long mm = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)-TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                String hms="";
                // The format drops the hour part when it is zero and the minute part when hours
                // and minutes are both zero.
                if (hh >0 ) {
                    hms = String.format("%02dh %02dm %02ds", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else if (mm >0){
                    hms = String.format("%02dm %02ds", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                } else {
                    hms = String.format("%02ds", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                }
                ttv_timer.setText(hms);
            }

            @Override
            public void onFinish() {
                // Runs gameStaus on the main thread because it changes button state and text.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gameStaus();
                    }
                });
            }
        };
        countDownTimer.start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_red_bracket);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        btn_add=findViewById(R.id.btn_add);
        wal_avl_price=findViewById(R.id.wal_avl_price);
        // The user id read here is the one sent with every wallet and bid request.
        SharedPreferences sessionPreferences=getSharedPreferences("teraSession",MODE_PRIVATE);
        uId = sessionPreferences.getString("uId","");
        uFullName = sessionPreferences.getString("uFullName","");
        uUserName = sessionPreferences.getString("uUserName","");
        uMobile = sessionPreferences.getString("uMobile","");
        uEmail = sessionPreferences.getString("uEmail","");
        uRCode = sessionPreferences.getString("uRCode","");
        uProfile = sessionPreferences.getString("uProfile","");
        // Game id, title, open and close times, and the type fields all come from the launching
        // screen; the same game fields are sent back when navigating up or back.
        if (getIntent().getExtras()!=null) {
            stGameId=getIntent().getStringExtra("gameId");
            stGameTitle=getIntent().getStringExtra("gameTitle");
            stGameOpen=getIntent().getStringExtra("gameOpen");
            stGameClose=getIntent().getStringExtra("gameClose");
            stTypeId=getIntent().getStringExtra("typeId");
            stTypeTitle=getIntent().getStringExtra("typeTitle");
            stTypeImage=getIntent().getStringExtra("typeIcon");
        }

        TextView tv_timer=findViewById(R.id.tv_timer);
        String s=", "+parseTimehhmmss1(stGameOpen)+"-"+parseTimehhmmss2(stGameClose);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(stGameTitle+", " +stTypeTitle);
        tv_title.setSelected(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // For type "5" the title is replaced, and the new title is what the dialog shows and what
        // bidNow sends as sub_game.
        if (stTypeId.equalsIgnoreCase("5")){
            stTypeTitle="Jodi Digits";
        }
        Date tdate = Calendar.getInstance().getTime();
        // Display-only date with a localized month name, e.g. "Mar, 07  2025" style; bid date
        // checks use the fixed formats in getDate and getDateTime instead.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        String formattedDate = simpleDateFormat.format(tdate);
        tv_digits=findViewById(R.id.tv_digits);
        tv_date=findViewById(R.id.tv_date);
        tv_date.setText(formattedDate);
        iv_type=findViewById(R.id.iv_type);
        ll_half_full  = findViewById(R.id.ll_half_full);
        rb_half = findViewById(R.id.rb_half);
        rb_full = findViewById(R.id.rb_full);
        ll_dt_ty=findViewById(R.id.ll_dt_ty);
        ll_bid=findViewById(R.id.ll_bid);
        //point
        mPointRView = findViewById(R.id.bid_list);
        RecyclerView.LayoutManager mPointLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mPointRView.setLayoutManager(mPointLayoutManager);
        mPointList = new ArrayList<>();
        // This activity is passed as the Action1 listener, so row deletions from the adapter come
        // back through onDelete.
        mPointAdapter = new BidPointAdapter2(GameRBracket.this,mPointList,GameRBracket.this);
        mPointRView.setAdapter(mPointAdapter);

        // The type icon arrives as a drawable resource id in string form and is parsed back to an
        // int; an empty extra hides the icon.
        if (!stTypeImage.isEmpty()) {
            iv_type.setImageResource(Integer.parseInt(stTypeImage));
            iv_type.setVisibility(View.VISIBLE);
        } else {
            iv_type.setVisibility(View.GONE);
        }
        // Switching mode discards any queued bids and hides the bid section, so half and full
        // pairs are never submitted together; then it refreshes the button state and loads the ten
        // pairs for the chosen mode.
        rb_half.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_half.setChecked(true);
                rb_full.setChecked(false);
                mType = "half";
                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameRBracket.this, mPointList, GameRBracket.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStaus();
                halffullList(mType);
            }
        });
        rb_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_half.setChecked(false);
                rb_full.setChecked(true);
                mType = "full";
                mPointList = new ArrayList<>();
                mPointAdapter = new BidPointAdapter2(GameRBracket.this, mPointList, GameRBracket.this);
                mPointRView.setAdapter(mPointAdapter);
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
                gameStaus();
                halffullList(mType);
            }
        });

        btn_subm =findViewById(R.id.btn_subm);
        pbar_subm=findViewById(R.id.pbar_subm);
        // Initializing Views
        s_rlayout= (SwipeRefreshLayout) findViewById(R.id.s_rlayout);
        internet_not =(TextView) findViewById(R.id.internet_not);
        s_rlayout.setColorSchemeColors(Color.RED,Color.GREEN,Color.BLUE,Color.CYAN);
        // set layout Manager
        mLRView = findViewById(R.id.points_list);
        final RecyclerView.LayoutManager mLLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        mLRView.setLayoutManager(mLLayoutManager);
        mLAList = new ArrayList<>();
        ed_points  = findViewById(R.id.ed_points);
        // Requests the soft keyboard on each touch; returning false lets the field still handle
        // the touch itself, which moves focus and the cursor.
        ed_points.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                forceOpen(ed_points);
                return false;
            }
        });
        // Pull-to-refresh repeats the first-load work when online: it updates the buttons and the
        // balance, and for type "5" it resets the number list and rebuilds the pairs for the
        // current mode. When offline it only shows the banner and stops the spinner.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isNetAvailable=UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    internet_not.setVisibility(View.VISIBLE);
                    s_rlayout.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);
                    gameStaus();
                    walletBalance(uId);
                    mLRView.setVisibility(View.VISIBLE);
                    ll_half_full.setVisibility(View.VISIBLE);
                    if (stTypeId.equalsIgnoreCase("5")){
                        mArrayList = new ArrayList<>();
                        halffullList(mType);
                    }
                }
            }
        });
        isNetAvailable=UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            s_rlayout.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);

            // Posting to the layout delays the first load until the view is attached, so the
            // refresh spinner can be shown. The countdown runs from the device time to today's
            // date plus the game open time.
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    gameStaus();
                    walletBalance(uId);
                    s_rlayout.setRefreshing(true);
                    mLRView.setVisibility(View.VISIBLE);
                    ll_half_full.setVisibility(View.VISIBLE);
                    if (stTypeId.equalsIgnoreCase("5")){
                        mArrayList = new ArrayList<>();
                        halffullList(mType);
                    }
                    sessionTimer(tv_timer,getDateTime(),getDate()+" "+stGameOpen);
                }
            });
        }
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is checked again on tap because it can close while the screen stays
                // open; isDateAfter returns true only while the open time is still in the future.
                boolean timeStart = isDateAfter(getDateTime(),getDate()+" "+stGameOpen);
                if (!timeStart) {
                    Toast.makeText(GameRBracket.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    pointAdd();
                }
            }
        });
        btn_subm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean timeStart = isDateAfter(getDateTime(),getDate()+" "+stGameOpen);
                if (!timeStart) {
                    Toast.makeText(GameRBracket.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                } else {
                    serverData();
                }
            }
        });
    }

    /**
     * Validates the typed points against the minimum from "orgDetails" (default "10"), then queues
     * one bid per pair after a one-second spinner. Text that does not parse counts as 0. A value
     * equal to the minimum passes, so with the default, "10" is accepted and "9" is refused. The
     * multiplication by 1.0 leaves the value unchanged, and the raw trimmed text, not the parsed
     * number, is what gets queued.
     */
    private void pointAdd() {
        SharedPreferences orgPref=getSharedPreferences("orgDetails",MODE_PRIVATE);
        String gamePointMinimum=orgPref.getString("point_minimum","10");
        String serverSession=mSession;
        String s=""+mLAList.size();
        String serverPoints=ed_points.getText().toString().trim();
        double bidPoints=0.0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }
        double bidValue=1.0;
        bidPoints = bidPoints * bidValue;
        double bidMinimum=0.0;
        try {
            bidMinimum = Double.parseDouble(gamePointMinimum);
        } catch (NumberFormatException e) {
        }
        // The pick list is empty only before halffullList has run, so this message appears until a
        // mode is chosen.
        if (mLAList.size()==0) {
            Toast.makeText(GameRBracket.this,"Select Bid Type",Toast.LENGTH_SHORT).show();
        } else if (bidPoints<bidMinimum) {
            Toast.makeText(GameRBracket.this,"Points should be greater than "+gamePointMinimum,Toast.LENGTH_SHORT).show();
            ed_points.setCursorVisible(true);
            ed_points.requestFocus();
        } else {
            hideKeyboard(ed_points);
            Handler handler = new Handler(Looper.getMainLooper());
            final ProgressDialog progressDialog = new ProgressDialog(GameRBracket.this, R.style.StyledDialog);
            progressDialog.setMessage(getString(R.string.pro_loading));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The bid is added only after the one-second spinner is dismissed; the points and
            // session were captured before the delay, so edits made in that second are not used.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    addValueToBid(serverPoints,serverSession);
                }
            }, 1000);
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Rebuilds the queued list from scratch, so pressing Add again replaces the earlier bids
     * instead of appending. Each of the ten pairs gets the same points and session value; for
     * example, points "20" in half mode produce ten entries, one for each pair from "05" to "94".
     */
    private void addValueToBid(String tserverPoints, String tserverSession) {
        mPointList = new ArrayList<>();
        mPointAdapter = new BidPointAdapter2(GameRBracket.this,mPointList,GameRBracket.this);
        mPointRView.setAdapter(mPointAdapter);
        for (BidPointModel bidPointModel : mLAList) {
            String tserverDigits = bidPointModel.getBidValue();
            mPointList.add(new BidPointModel(tserverDigits,tserverPoints,tserverSession));
        }
        mPointAdapter = new BidPointAdapter2(GameRBracket.this,mPointList,GameRBracket.this);
        mPointRView.setAdapter(mPointAdapter);
        mPointRView.setVisibility(View.VISIBLE);
        ll_bid.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The bidding checks on this screen use the device clock. When automatic time is off
            // (setting value 0), a SecureApp is constructed with this activity, and a missing
            // setting is ignored.
            if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME)==0){
                // AUTO TIME DISABLE
                SecureApp secureApp = new SecureApp(this);
            }
        }
        catch (Settings.SettingNotFoundException e) {}
    }

    /**
     * Prepares the submission strings, then gates the dialog on a non-empty queue and on funds.
     * The cost is point_price (default "1") times the summed queued values, compared with the
     * balance text in uWallet; an empty or unparseable balance counts as 0, which blocks any
     * positive cost.
     */
    private void serverData() {
        serverBid="";serverPoints="";
        serverBid=bidValue();
        serverPoints=bidPoint();
        SharedPreferences orgPref=getSharedPreferences("orgDetails",MODE_PRIVATE);
        String gamePointPrice=orgPref.getString("point_price","1");
        double bidPoints=0.0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }
        double bidPrice=0.0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException e) {
        }
        double bidAmt=bidPrice*bidPoints;
        double wAmt=0.0;
        try {
            wAmt = Double.parseDouble(uWallet);
        } catch (NumberFormatException e) {
        }
        if (mPointList.size()==0) {
            Toast.makeText(GameRBracket.this,"No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (bidAmt>wAmt) {
            Toast.makeText(GameRBracket.this,"Low points in wallet!", Toast.LENGTH_SHORT).show();
        }  else {
            walletAlert();
        }
    }

    /**
     * Serializes each queued bid as digit, value and type joined by "-" and ended with "|", so two
     * bids give "a-b-c|d-e-f|" with a trailing pipe; an empty queue gives "".
     */
    private String bidValue() {
        StringBuilder bidPointData = new StringBuilder();
        for (BidPointModel bidPointModel : mPointList) {
            bidPointData.append(bidPointModel.getBidDigit()).append("-").append(bidPointModel.getBidValue()).append("-").append(bidPointModel.getBidType()).append("|");
        }
        String rValue="";
        if (mPointList.isEmpty()){
            rValue="";
        } else {
            rValue=""+bidPointData;
        }
        return rValue;
    }
    /**
     * Sums the value field of every queued bid as a double, skipping empty or unparseable entries,
     * and returns it as text such as "200.0".
     */
    private String bidPoint() {
        double value=0.0;
        for (BidPointModel bidPointModel : mPointList) {
            if (!bidPointModel.getBidValue().isEmpty()) {
                try {
                    value = value+Double.parseDouble(bidPointModel.getBidValue());
                } catch (NumberFormatException e) {
                }
            }
        }
        return ""+value;
    }

    //alert
    private void walletAlert() {
        // Confirmation dialog showing the bid count, the cost, and the balance before and after.
        // Example: summed points 200 at price "1" with a balance of 500 shows 200.0, 500.0 and
        // 300.0. Only the submit button continues to systemTime; cancel just closes the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wallet_alert_1);
        dialog.setCancelable(false);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_bids = dialog.findViewById(R.id.tv_bids);
        TextView tv_amount = dialog.findViewById(R.id.tv_amount);
        TextView tv_bwallet = dialog.findViewById(R.id.tv_bwallet);
        TextView tv_awallet = dialog.findViewById(R.id.tv_awallet);
        SharedPreferences orgPref=getSharedPreferences("orgDetails",MODE_PRIVATE);
        String gamePointPrice=orgPref.getString("point_price","1");
        double bidPoints=0.0;
        try {
            bidPoints = Double.parseDouble(serverPoints);
        } catch (NumberFormatException e) {
        }
        double bidPrice=0.0;
        try {
            bidPrice = Double.parseDouble(gamePointPrice);
        } catch (NumberFormatException e) {
        }
        double bidAmt = bidPrice*bidPoints;
        double wAmt=mAmtItem;
        double rWAmt=wAmt-bidAmt;
        tv_title.setText(stGameTitle + " ("+stTypeTitle+")");
        tv_bids.setText(mPointList.size()+"");
        tv_amount.setText(" "+round(bidAmt));
        tv_bwallet.setText(" "+round(wAmt));
        tv_awallet.setText(" "+round(rWAmt));
        Button btt_submit = dialog.findViewById(R.id.btt_submit);
        btt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                systemTime(mSession);
            }
        });
        Button btt_cancel = dialog.findViewById(R.id.btt_cancel);
        btt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        dialog.show();
    }

    /**
     * Asks the server for its current date and time and compares them with the server date plus
     * the game open time, so the final window check does not depend on the device clock. The
     * submit button is swapped for the progress bar before the request is sent.
     */
    private void systemTime(String ttype) {
        btn_subm.setVisibility(View.GONE);
        pbar_subm.setVisibility(View.VISIBLE);
        String URL = "https://bidding-api.example/api/date_time.php";
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("date") && json.has("time")) {
                        String tdate = json.getString("date");
                        String ttime = json.getString("time");
                        String datettime=(tdate+" "+ttime).trim();
                        String tserverTime=datettime.trim();
                        String gametime=(tdate+" "+stGameOpen).trim();
                        String tgameTime=gametime.trim();
                        boolean timeStart = isDateAfter(tserverTime,tgameTime);
                        // A closed window, an unparseable reply or a network error all end in the
                        // closed-bid alert instead of a submission.
                        if (!timeStart) {
                            displayAlert();
                        } else {
                            bidNow(btn_subm,pbar_subm);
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
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Each attempt gets a 5,000,000 ms timeout; retry rethrows the error at once, so a timeout
        // or failure goes straight to the error listener without a second attempt.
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
     * Blocking alert whose only button opens the dashboard with a slide animation; it is not
     * cancelable, so the user cannot stay on this screen through it.
     */
    private void displayAlert() {
        new AlertDialog.Builder(GameRBracket.this,R.style.AppCompatAlertDialogStyle)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent=new Intent(GameRBracket.this,Dashboard.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1);
                    }
                })
                .setCancelable(false)
                .show();
    }
    //api call
    private void bidNow(Button btn_submit, ProgressBar pbar_submit) {
        // Stores today's date as "uLDate" in "dd-MMM-yyyy" form in the session preferences before
        // posting the bid.
        btn_submit.setVisibility(View.GONE);
        pbar_submit.setVisibility(View.VISIBLE);
        DateFormat dateFormat=new SimpleDateFormat("dd-MMM-yyyy");
        Date date=new Date();
        String stCurrentDate=dateFormat.format(date);
        SharedPreferences tPreferences=getSharedPreferences("teraSession",MODE_PRIVATE);
        SharedPreferences.Editor tEditor=tPreferences.edit();
        tEditor.putString("uLDate",stCurrentDate);
        tEditor.apply();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://bidding-api.example/api/multibid_game.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                jArraySupport=new JArraySupport(response);
                json=jArraySupport.JSONParseVolley();
                try {
                    btn_submit.setVisibility(View.VISIBLE);
                    pbar_submit.setVisibility(View.GONE);
                    // On success the server's bid_error text is shown when present, otherwise its
                    // msg, and then the same intent is started again to reload a fresh copy of
                    // this screen; every outcome refreshes the balance.
                    if (json.getString("error").equals("false")) {
                        if (!json.getString("bid_error").isEmpty()) {
                            Toast.makeText(GameRBracket.this,json.getString("bid_error"),Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(GameRBracket.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                        startActivity(getIntent());
                    } else {
                        Toast.makeText(GameRBracket.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                    walletBalance(uId);
                } catch (JSONException ex) {
                    walletBalance(uId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The submit button is restored so the user can try again after a network failure.
                btn_submit.setVisibility(View.VISIBLE);
                pbar_submit.setVisibility(View.GONE);
                walletBalance(uId);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return SavedData.sessionHeader();
            }
            @Override
            protected Map<String,String> getParams() throws AuthFailureError{
                // The bid_array field carries the string built by bidValue, and sub_game carries
                // the type title, which is "Jodi Digits" for type "5".
                Map<String,String> params= new HashMap<String,String>();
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
        // 50,000 ms per attempt, and the rethrow in retry means no request is repeated.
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
        RequestQueue requestQueue= SavedData.getRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * The keyboard request is posted so it runs after the current touch has been handled; fields
     * that are disabled or not focusable are left alone.
     */
    private void forceOpen(final EditText editText) {
        if (editText.isEnabled() && editText.isFocusable()) {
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

    /**
     * Fetches the available balance for the user and updates uWallet, mAmtItem, the balance label
     * and the badge. A literal "null" reply is turned into "", which fails to parse, so mAmtItem
     * and the label keep their old values while the badge is still refreshed.
     */
    private void walletBalance(final String uid) {
        String URL = "https://bidding-api.example/api/check_avail_amount.php";
        StringRequest strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.has("avail_amount")){
                        uWallet = json.getString("avail_amount");
                        if ((uWallet == null) || (uWallet.equalsIgnoreCase("null"))) {
                            uWallet = "";
                        }
                        try {
                            mAmtItem = Double.parseDouble(uWallet);
                            // The label uses the rupee sign and formatNumber, so fractional
                            // balances are shown without their fraction.
                            wal_avl_price.setText("Balance : " + "\u20B9" + formatNumber(mAmtItem));
                        } catch (NumberFormatException e) {
                        }
                        // The refresh spinner stops here and also in the error listener.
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
        }
        ) {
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
    //topmenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The badge view exists only after the menu is inflated, so setupBadge is called both here
        // and after each balance reply, and whichever runs last shows the current amount.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        textWalletCount =actionView.findViewById(R.id.wallet_badge);
        setupBadge();
        // A tap on the wallet's custom action view is forwarded manually, because action views do
        // not trigger item selection on their own.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    /**
     * Does nothing before the menu exists; a zero balance hides the badge, and any other value
     * shows it formatted.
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
     * Truncates to a whole number through longValue before formatting, so 1234.99 is shown as 1234
     * with grouping separators; the fraction is dropped, not rounded.
     */
    public static String formatNumber(Number number) {
        final long numValue = number.longValue();
        DecimalFormat myFormatter = new DecimalFormat("#,##,###");
        return myFormatter.format(numValue);
    }
    /**
     * Adapter callback that removes a queued bid; it acts only while the queue is visible, and
     * hides the queue and bid section once the last entry is gone.
     */
    @Override
    public void onDelete(int position) {
        if (mPointRView.getVisibility()==View.VISIBLE) {
            mPointList.remove(position);
            mPointAdapter.notifyItemRemoved(position);
            mPointAdapter.notifyDataSetChanged();
            if (mPointList.size()==0) {
                mPointRView.setVisibility(View.GONE);
                ll_bid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Downloads the number list for the given sub_game and appends each entry's "number" to
     * mArrayList, skipping malformed items. For type "2" it then rebuilds the pair list for the
     * current mode; the spinner stops on success and on error.
     */
    private void gameNumber(String type) {
        s_rlayout.setRefreshing(true);
        String url = "https://bidding-api.example/api/number_master.php?sub_game="+type;
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(url,new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Process the json
                for (int i=0; i<response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        String number = obj.getString("number");
                        mArrayList.add(new HNumberModel(number));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                s_rlayout.setRefreshing(false);
                if (stTypeId.equalsIgnoreCase("2")){
                    halffullList(mType);
                }
            }
        }, new Response.ErrorListener() {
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
        RequestQueue requestQueue = SavedData.getRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }
    /**
     * Builds the ten pairs for the mode and installs a new adapter. Half pairs have a second digit
     * five more than the first, modulo 10 (0 and 5, 1 and 6, up to 9 and 4). Full pairs repeat one
     * digit, from "00" to "99". Any other mode leaves the list empty.
     */
    private void halffullList(String mType) {
        mLAList = new ArrayList<>();
        if (mType.equalsIgnoreCase("half")) {
            mLAList.add(new BidPointModel("05","half"));
            mLAList.add(new BidPointModel("16","half"));
            mLAList.add(new BidPointModel("27","half"));
            mLAList.add(new BidPointModel("38","half"));
            mLAList.add(new BidPointModel("49","half"));
            mLAList.add(new BidPointModel("50","half"));
            mLAList.add(new BidPointModel("61","half"));
            mLAList.add(new BidPointModel("72","half"));
            mLAList.add(new BidPointModel("83","half"));
            mLAList.add(new BidPointModel("94","half"));
        } else if (mType.equalsIgnoreCase("full")) {
            mLAList.add(new BidPointModel("00","full"));
            mLAList.add(new BidPointModel("11","full"));
            mLAList.add(new BidPointModel("22","full"));
            mLAList.add(new BidPointModel("33","full"));
            mLAList.add(new BidPointModel("44","full"));
            mLAList.add(new BidPointModel("55","full"));
            mLAList.add(new BidPointModel("66","full"));
            mLAList.add(new BidPointModel("77","full"));
            mLAList.add(new BidPointModel("88","full"));
            mLAList.add(new BidPointModel("99","full"));
        }
        tv_digits.setVisibility(View.VISIBLE);
        mLRView.setVisibility(View.VISIBLE);
        mLAdapter = new BidPointAdapter1(GameRBracket.this,mLAList,GameRBracket.this);
        mLRView.setAdapter(mLAdapter);
    }

    /**
     * Formats with one decimal place using US symbols, so 300 becomes "300.0" and 12.34 becomes
     * "12.3" whatever the device locale.
     */
    public String round(double value) {
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", otherSymbols);
            return myFormatter.format(value);
        } catch (NumberFormatException e) {
            return ""+value;
        }
    }
    /**
     * Enables both buttons with their normal labels while the open time is still ahead on the
     * device clock; otherwise disables them, labels them "Bidding Closed" and uses the closed
     * background. It is called on load, on refresh, on mode change and when the countdown ends.
     */
    private void gameStaus() {
        boolean timeStart =isDateAfter(getDateTime(),getDate()+" "+stGameOpen);
        if (!timeStart) {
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
     * Today's date as "yyyy-MM-dd"; callers append the "HH:mm:ss" open time to make a timestamp
     * that isDateAfter can parse.
     */
    private String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }
    /**
     * Returns true only when endDate is strictly later than startDate, both in "yyyy-MM-dd
     * HH:mm:ss". Equal times return false, and any parse failure also returns false, which the
     * callers treat as a closed window.
     */
    public static boolean isDateAfter(String startDate,String endDate)
    {
        try
        {
            String myFormatString = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(myFormatString);
            Date date1 = df.parse(endDate);
            Date startingDate = df.parse(startDate);
            return date1.after(startingDate);
        }
        catch (Exception e)
        {
            return false;
        }
    }
    //top menu
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Up navigation opens the game-type screen with this game's extras and finishes this one,
        // the same as the back button; other items, including the forwarded wallet tap, go only to
        // the default handling.
        if (id == android.R.id.home) {
            Intent intent=new Intent(GameRBracket.this, GameType1.class);
            intent.putExtra("gameId",stGameId);
            intent.putExtra("gameTitle",stGameTitle);
            intent.putExtra("gameOpen",stGameOpen);
            intent.putExtra("gameClose",stGameClose);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    //on back
    @Override
    public void onBackPressed() {
        // Back does not simply pop the stack; it opens the game-type screen with the game extras,
        // uses a slide animation and finishes this screen.
        Intent intent=new Intent(GameRBracket.this, GameType1.class);
        intent.putExtra("gameId",stGameId);
        intent.putExtra("gameTitle",stGameTitle);
        intent.putExtra("gameOpen",stGameOpen);
        intent.putExtra("gameClose",stGameClose);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1);
        finish();
    }
}
