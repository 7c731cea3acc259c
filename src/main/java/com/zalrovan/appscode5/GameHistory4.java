/*
 * Shows a user's bid history as a one-column list, optionally filtered to a single day. onCreate
 * reads the game id and title from the launching intent and the stored user id. It wires the date
 * picker, reset link and pull-to-refresh, then starts a first load if a connection is present.
 * Every load path ends in fetchData, which swaps in an empty list and adapter, requests a JSON
 * array through Volley, turns each object into an HGameModel and rebinds the list. The text of
 * tv_date holds the current filter: empty means no date, otherwise a yyyy-MM-dd value set by
 * changeDate.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHistory4 extends AppCompatActivity {

    /**
     * Replaced rather than cleared on each fetch, so its identity tells a pending response whether
     * it still belongs to the latest request.
     */
    List<HGameModel> mLAList = new ArrayList<>();
   RecyclerView.LayoutManager mLlManager;
    RecyclerView mLRView;
    HGameAdapter4 mlAdapter;
    /**
     * Read from the "teraSession" preferences in onCreate; it is "" when nothing was stored.
     */
    String uId;
    String gameId = "";
    String gameTitle = "";
    SwipeRefreshLayout sl_data;
    TextView tv_date;
    LinearLayout ll_date;

    /**
     * Recomputed before each load triggered by the network checks.
     */
    boolean isNetAvailable;
    TextView internet_not;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SavedData.setMyappContext(getApplicationContext());
        setContentView(R.layout.view_game_history);

        // Without extras, gameId and gameTitle keep their "" defaults.
        if(getIntent().getExtras()!=null){
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
        }

        //for back
        getSupportActionBar().setTitle(gameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences shp = this.getSharedPreferences("teraSession", MODE_PRIVATE);
        uId = shp.getString("uId", "");

        internet_not = findViewById(R.id.internet_not);
        sl_data = findViewById(R.id.sl_data);
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        tv_date = findViewById(R.id.tv_date);
        // Starting with empty text makes the first load and any refresh run without a date filter.
        tv_date.setText("");
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate(tv_date);
            }
        });

        ll_date = findViewById(R.id.ll_date);
        FloatingActionButton fb_calendar = findViewById(R.id.fb_calendar);
        fb_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate(tv_date);
            }
        });

        TextView tv_reset = findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text to "" also makes later pull-to-refresh calls send no date, so
                // reset lasts beyond this one reload.
                String cDate = "";
                tv_date.setText(cDate);
                ll_date.setVisibility(View.GONE);
                fetchData(uId, cDate, gameId);
            }
        });


        mLRView = findViewById(R.id.rv_list);
        // A span count of 1 lays the grid out as a single vertical column.
        mLlManager = new GridLayoutManager(this, 1);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);

        sl_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());

                // When offline, the spinner started by the gesture must be stopped here, because
                // no request will be sent to stop it.
                if (!isNetAvailable) {
                    internet_not.setVisibility(View.VISIBLE);
                    sl_data.setRefreshing(false);
                } else {
                    internet_not.setVisibility(View.GONE);

                    if (tv_date.getText().toString().trim().isEmpty()) {
                        fetchData(uId,"",gameId);
                    } else {
                        fetchData(uId,tv_date.getText().toString().trim(), gameId);
                    }
                }
            }
        });


        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());

        if (!isNetAvailable) {
            internet_not.setVisibility(View.VISIBLE);
            sl_data.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // Posting defers the work to the view's message queue, so the spinner is switched on
            // after the layout is attached and the load starts from there.
            sl_data.post(new Runnable() {
                @Override
                public void run() {
                    sl_data.setRefreshing(true);
                    if (tv_date.getText().toString().trim().isEmpty()) {
                        fetchData(uId,"",gameId);
                    } else {
                        fetchData(uId,tv_date.getText().toString().trim(), gameId);
                    }
                }
            });
        }

    }

    private void fetchData(String stUId, String stDate, String gameId) {
        // The new empty list and adapter clear the old rows at once while the request is in
        // flight, and the list doubles as this request's token.
        mLAList = new ArrayList<>();
        final List<HGameModel> list = mLAList;
        mlAdapter = new HGameAdapter4(this,mLAList);
        mLRView.setAdapter(mlAdapter);

        // An empty stDate is sent as an empty date parameter, which is how the unfiltered history
        // is requested.
        String HistoryApi = "https://games-api.example/api/game_gd.php?type=view&u_id="+stUId+"&date="+stDate;
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(HistoryApi, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // A later fetch (date pick, reset, refresh) has replaced the list: this answer is stale.
                if (list != mLAList) {
                    return;
                }
                // The try sits inside the loop, so an object missing a key is skipped and logged
                // while the other rows are still added.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        String gameId = jsonObject.getString("id");
                        String gameOpen = jsonObject.getString("from_time");
                        String gameClose = jsonObject.getString("to_time");
                        String gameName = jsonObject.getString("game_name");
                        String gameType = jsonObject.getString("sub_game");
                        String gameSession = "";
                        String gameDigits = jsonObject.getString("digits");
                        String gamePoints = jsonObject.getString("points");
                        String gamePerPrice = jsonObject.getString("point_per_price");
                        String gameTotal = jsonObject.getString("total_amt");
                        // no usable total from the server: compute it from points and price per point
                        if (gameTotal==null || gameTotal.equalsIgnoreCase("null")
                                || gameTotal.equalsIgnoreCase("0") || gameClose.isEmpty()) {
                            // Points that cannot be parsed count as 0, so the computed total falls
                            // to 0 rather than failing the row.
                            double bidPoints  = 0, bidPrice = 0, bidAmt = 0;
                            try {
                                bidPoints = Double.parseDouble(gamePoints);
                            } catch (NumberFormatException nfe) {
                            }
                            try {
                                bidPrice = Double.parseDouble(gamePerPrice);
                            } catch (NumberFormatException nfe) {
                            }
                            // For example, points "10" and price per point "9.5" give 95.0, stored
                            // as the string "95.0".
                            bidAmt = bidPrice * bidPoints;
                            gameTotal = bidAmt+"";
                        }
                        String winamt = jsonObject.getString("Winamt");
                        // The server's literal "null" is shown as a win amount of 0.
                        if (winamt==null || winamt.equalsIgnoreCase("null")) {
                            winamt = "0";
                        }
                        String declare = jsonObject.getString("declare");
                        if (declare==null || declare.equalsIgnoreCase("null")) {
                            declare = "0";
                        }
                        // Only a declare value of "1", in any letter case, marks the bid as
                        // declared; every other value becomes "0".
                        String dclareStatus = "0";
                        if (declare.equalsIgnoreCase("1")) {
                            dclareStatus = "1";
                        }
                        String gameTime = jsonObject.getString("date_time");

                        mLAList.add(new HGameModel(gameId, gameOpen, gameClose, gameName, gameType, gameSession, gameDigits, gamePoints, gamePerPrice, gameTotal, winamt, dclareStatus, gameTime));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A fresh adapter is bound with the filled list instead of notifying the one
                // created at the start of fetchData.
                mlAdapter = new HGameAdapter4(GameHistory4.this, mLAList);
                mLRView.setAdapter(mlAdapter);
                sl_data.setRefreshing(false);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner stops, so the list stays empty as set at the start
                // of fetchData.
                sl_data.setRefreshing(false);
            }
        });
        // Each attempt may take up to 50 seconds, and retry rethrows the error, so the first
        // failure goes straight to the error listener with no second attempt.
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
        // The request goes onto the queue provided by SavedData, which delivers both callbacks.
        RequestQueue requestQueue = SavedData.getRequestQueue(GameHistory4.this);
        requestQueue.add(jsonArrayRequest);

    }


    public void changeDate(final TextView dateTView) {

        // The dialog opens on today's date from the device calendar.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(GameHistory4.this,
                AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so 1 is added before padding; month index 2
                // and day 7 become "03" and "07", giving a yyyy-MM-dd string.
                int tmonth = monthOfYear + 1;
                int tYear = year;

                String stDay,stMonth,stYear;
                if (dayOfMonth < 10)
                    stDay = "0" + dayOfMonth;
                else
                    stDay = "" + dayOfMonth;

                if (tmonth < 10)
                    stMonth = "0" + tmonth;
                else
                    stMonth = "" + tmonth;

                stYear = "" + tYear;
                String tempDate = stYear + "-" + stMonth + "-" + stDay;

                ((TextView) findViewById(R.id.tv_reset)).setVisibility(View.VISIBLE);
                // Choosing a date reveals the reset link and the date row; reset hides the row
                // again.
                ll_date.setVisibility(View.VISIBLE);
                dateTView.setText(tempDate);
                // The fetch reads back the text just set, so the shown date and the requested one
                // always match.
                fetchData(uId ,dateTView.getText().toString().trim(), gameId);

            }
        }, mYear, mMonth, mDay);

        datePickerDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow runs the same navigation as the back key, which finishes this activity
        // before super is called.
        if (menuItem.getItemId() == android.R.id.home) {
            backToActivity();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never just pops this activity; it always goes
        // through backToActivity.
        backToActivity();
    }

    private void backToActivity() {

        Class mclass;
        // Used when the launching intent carries no "from" extra.
        String mActivity = "com.predcthelper.libraapphelper.libra2103.DataHome";
        if(getIntent().getExtras()!=null){
            if(getIntent().getExtras().containsKey("from")){
                mActivity = getIntent().getStringExtra("from");
            }
        }
        try {
            // Class.forName needs a fully qualified class name; if the name cannot be resolved,
            // the activity simply closes without starting another.
            mclass = Class.forName(mActivity);
            Intent sIntent = new Intent(GameHistory4.this, mclass);
            // The target's own name is passed on as its "from" extra.
            sIntent.putExtra("from",mActivity);
            startActivity(sIntent);
            // The slide animation replaces the default transition, and finish removes this screen
            // from the back stack.
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();

        } catch (ClassNotFoundException e) {
            finish();
        }

    }

}
