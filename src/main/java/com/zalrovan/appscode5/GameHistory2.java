/*
 * Shows a user's bid history for one game in a market as a single-column list, optionally filtered
 * to one picked day. onCreate reads the game and market values from the launching intent and the
 * user id from shared preferences. It then wires the date label, the calendar button, the reset
 * link and swipe-to-refresh to fetchData, and starts a first load only when a connection is found.
 * fetchData installs a fresh empty list and adapter, requests a JSON array for the user, date,
 * market and game, and fills the list from the reply unless a newer fetch has replaced it. Back
 * and the up arrow both go through backToActivity, which reopens the calling screen by its class
 * name.
 */
package com.zalrovan.appscode5;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode1.UtilityService;
import com.zalrovan.appscode10.JPArrayVolley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHistory2 extends AppCompatActivity {

    /**
     * User id from shared preferences, or empty when no session value is stored; it is sent in the
     * query either way.
     */
    String uId;
    TextView internet_not, tv_date;
    boolean isNetAvailable;
    SwipeRefreshLayout sl_data;
    /**
     * Row holding the picked date and the reset link: changeDate shows it and reset hides it
     * again.
     */
    LinearLayout ll_date;
    RecyclerView mLRView;
    RecyclerView.LayoutManager mLlManager;
    HGameAdapter2 mlAdapter;
    /**
     * Rows for the current fetch. fetchData swaps in a new list on each call, and onResponse
     * checks identity against this field to drop replies that belong to an older request.
     */
    List<HGameModel> mLAList = new ArrayList<>();

    /**
     * These keep their empty defaults only when the launching intent carries no extras at all.
     */
    String gameId="", gameTitle="";
    /**
     * The market key goes into the query and back to the caller as type_key; the market title is
     * the action bar title and goes back as type_name.
     */
    String gameMarketKey="", gameMarketTitle="";
    /**
     * Converts a 24-hour time to a 12-hour time with an AM/PM marker, so "14:05:00" gives "02:05
     * PM" (the marker text follows the default locale); input that fails to parse returns null,
     * because str keeps its starting value.
     */
    public String parseTimehhmmss(String time){
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String str = null;
        try {
            Date date = inputFormat.parse(time);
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
        setContentView(R.layout.view_game_history);

        if(getIntent().getExtras() != null){
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameMarketKey = getIntent().getStringExtra("gameMarketKey");
            gameMarketTitle = getIntent().getStringExtra("gameMarketTitle");
        }
        // The action bar shows the market title, not the game title.
        getSupportActionBar().setTitle(gameMarketTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences stpref = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId = stpref.getString("uId", "");

        internet_not = findViewById(R.id.internet_not);
        sl_data = findViewById(R.id.sl_data);
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        tv_date = findViewById(R.id.tv_date);
        // Starts blank; a blank label is the signal used below to load without a date filter.
        tv_date.setText("");
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label and the floating calendar button both open the same picker.
                changeDate(tv_date);
            }
        });

        ll_date = findViewById(R.id.ll_date);
        FloatingActionButton fb_calendar = findViewById(R.id.fb_calendar);
        fb_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDate(tv_date);
            }
        });
        TextView tv_reset = findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears the label and hides the date row, then reloads with an empty date,
                // so the next pull to refresh also sends no date.
                String cDate = "";
                tv_date.setText(cDate);
                ll_date.setVisibility(View.GONE);
                fetchData(uId, cDate, gameId);
            }
        });

        mLRView = findViewById(R.id.rv_list);
        // A grid with a span of 1 lays the rows out as a plain single-column list.
        mLlManager = new GridLayoutManager(this,1);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);

        sl_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Connectivity is checked on every pull; when offline the spinner stops at once
                // and no request is sent.
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if(!isNetAvailable) {
                    internet_not.setVisibility(View.VISIBLE);
                    sl_data.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);
                    // The label holds either nothing or a yyyy-MM-dd date written by changeDate,
                    // so its trimmed text is passed straight through as the date.
                    if(tv_date.getText().toString().trim().isEmpty()){
                        fetchData(uId, "", gameId);
                    } else {
                        fetchData(uId, tv_date.getText().toString().trim(), gameId);
                    }
                }
            }
        });

        // First load happens only when online; offline, no adapter is set and the list stays empty
        // until a pull to refresh succeeds.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if(!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            sl_data.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // Posting defers both the spinner and the first fetch until the swipe layout has been
            // laid out.
            sl_data.post(new Runnable() {
                @Override
                public void run() {
                    sl_data.setRefreshing(true);
                    if(tv_date.getText().toString().trim().isEmpty()){
                        fetchData(uId, "", gameId);
                    } else {
                        fetchData(uId, tv_date.getText().toString().trim(), gameId);
                    }
                }
            });
        }
    }


    /**
     * Takes the user id, a yyyy-MM-dd date or an empty string, and the game id, while the market
     * key comes from the field; inside onResponse each row's id reuses the name gameId and shadows
     * the parameter.
     */
    private void fetchData(String stUId, String stDate, String gameId){
        // The new list and an empty adapter go in before the request, so old rows vanish at once
        // and this list becomes the token for the stale check.
        mLAList = new ArrayList<>();
        final List<HGameModel> list = mLAList;
        mlAdapter = new HGameAdapter2(GameHistory2.this, mLAList);
        mLRView.setAdapter(mlAdapter);
        String HistoryApi = "https://backend.example/api/starline_game.php?type=view&u_id="+stUId+"&date="+stDate+"&market="+gameMarketKey+"&g_id="+gameId;
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(HistoryApi, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A later fetch (date pick, reset, refresh) has replaced the list: this answer is stale.
                if (list != mLAList) { return; }
                // Each element is one bid; a missing key makes getString throw JSONException,
                // which skips only that element and keeps the rest.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String gameId = jsonObject.getString("id");
                        String gameOpen = jsonObject.getString("from_time");
                        String gameClose = jsonObject.getString("to_time");
                        String gameName = jsonObject.getString("game_name");
                        String gameType = jsonObject.getString("sub_game");
                        String gameSession = "";
                        String gameDigits = jsonObject.getString("digits_view");
                        String gamePoints = jsonObject.getString("points");
                        String gamePerPrice = jsonObject.getString("point_per_price");
                        String gameTotal = jsonObject.getString("total_amt");
                        // without a usable total, compute it as points times price per point
                        if(gameTotal==null || gameTotal.equalsIgnoreCase("null") || gameTotal.equalsIgnoreCase("0") || gameClose.isEmpty()){
                            double bidPoints = 0.00;
                            try {
                                bidPoints = Double.parseDouble(gamePoints);
                            } catch (NumberFormatException nume) {
                            }
                            double bidPrice = 0.00;
                            try {
                                bidPrice = Double.parseDouble(gamePerPrice);
                            } catch (NumberFormatException nume) {
                            }
                            double bidAmt = bidPrice * bidPoints;
                            gameTotal = bidAmt+"";
                        }

                        // The key is Winamt with a capital W; a JSON null read back as the text
                        // "null" becomes "0".
                        String winamt = jsonObject.getString("Winamt");
                        if(winamt == null ||winamt.equalsIgnoreCase("null")) { winamt = "0"; }

                        String declare = jsonObject.getString("declare");
                        if(declare==null||declare.equalsIgnoreCase("null")) {declare = "0"; }
                        // Only a declare of "1", in any case, marks the bid as declared; every
                        // other value, including a null turned into "0", maps to "0".
                        String dclareStatus = "0";
                        if(declare.equalsIgnoreCase("1")) { dclareStatus = "1"; }
                        String gameTime = jsonObject.getString("date_time");
                        // add to arraylist
                        mLAList.add(new HGameModel(gameId,gameOpen,gameClose,gameName,gameType,gameSession,gameDigits,gamePoints,gamePerPrice,
                                gameTotal,winamt,dclareStatus,gameTime));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // recreate an instance of mlAdapter
                mlAdapter = new HGameAdapter2(GameHistory2.this, mLAList);
                // set adapter on recycler view
                mLRView.setAdapter(mlAdapter);
                // On failure the error listener also stops the spinner, which leaves on screen the
                // empty list installed at the start of fetchData.
                sl_data.setRefreshing(false);
            }
        }, new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error) { sl_data.setRefreshing(false); } });
        // Each attempt may wait up to 50000 ms; retry rethrows the error, so a timeout or failure
        // goes straight to the error listener with no second attempt, whatever count
        // getCurrentRetryCount reports.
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
        RequestQueue requestQueue = SavedData.getRequestQueue(GameHistory2.this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Opens a dark holo date picker preset to today; confirming a day writes it into dateTView,
     * shows the date row and reloads for that day, while cancelling changes nothing.
     */
    public void changeDate(final TextView dateTView){
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(GameHistory2.this, AlertDialog.THEME_HOLO_DARK,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, so 1 is added, and day and month are
                        // zero-padded to build yyyy-MM-dd; for example, monthOfYear 2 and
                        // dayOfMonth 7 become "03" and "07".
                        int tmonth = monthOfYear + 1;
                        int tYear = year;
                        String stDay = "" + dayOfMonth;
                        if (dayOfMonth < 10) { stDay = "0" + dayOfMonth; }
                        String stMonth = tmonth+"";
                        if (tmonth < 10) { stMonth = "0" + tmonth; }
                        String stYear = tYear+"";

                        String tempDate = stYear+"-" + stMonth + "-" + stDay;
                        ll_date.setVisibility(View.VISIBLE);
                        dateTView.setText(tempDate);
                        // The date is read back from the label, so this request sends the same
                        // text a later pull to refresh will read.
                        fetchData(uId, dateTView.getText().toString().trim(), gameId);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home navigates back, after which super still runs and its result is returned.
        if(item.getItemId()==android.R.id.home){
            backToActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back opens the calling screen and finishes this one; when the class lookup fails it
        // only finishes.
        backToActivity();
    }

    /**
     * Reopens the class named in the "from" extra, or the dashboard class when that key is absent.
     * It hands back the market key, the market title and the class name itself as "from", plays
     * the slide-in-left animation and finishes.
     */
    private void backToActivity() {
        String mActivity = "com.zalrovan.appscode4.Dashboard";
        if(getIntent().getExtras() != null){
            if(getIntent().getExtras().containsKey("from")) {
                mActivity = getIntent().getStringExtra("from");
            }
        }
        try {
            Class mclass = Class.forName(mActivity);
            Intent sIntent = new Intent(GameHistory2.this, mclass);
            sIntent.putExtra("type_key", gameMarketKey);
            sIntent.putExtra("type_name", gameMarketTitle);
            sIntent.putExtra("from", mActivity);
            startActivity(sIntent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        } catch (ClassNotFoundException e) {
            finish();
        }
    }
}
