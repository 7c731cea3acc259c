/*
 * Shows one user's bid history for one game, with an optional one-day filter. onCreate reads the
 * game id and title from the launch intent and the user id from the "teraSession" preferences. It
 * then wires the date picker, reset and pull-to-refresh controls and starts the first load. Every
 * load goes through fetchData, which swaps in a fresh empty list and adapter, requests a JSON
 * array, turns each element into an HGameModel and rebinds the list. tv_date holds the active
 * filter as year-month-day text, where empty means no filter, and every reload reads it. Back and
 * Up both go through backToActivity.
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

//Page is for view bid history
public class GameHistory1 extends AppCompatActivity {

    /**
     * Replaced, never cleared, on each fetchData call; response handlers compare the list they
     * captured with this field by identity to drop answers from earlier requests.
     */
    List<HGameModel> mLAList=new ArrayList<>();
    RecyclerView mLRView;
    RecyclerView.LayoutManager mLlManager;
    HGameAdapter1 mlAdapter;
    SwipeRefreshLayout sl_data;
    TextView internet_not,tv_date;
    LinearLayout ll_date;

    /**
     * gameId and gameTitle stay empty when the activity starts without extras; uId stays empty
     * when no session value is saved.
     */
    String uId,gameId="",gameTitle="";
    boolean isNetAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so SavedData holds the application context before anything
        // else in this activity uses it.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_game_history);
        if (getIntent().getExtras() != null) {
            gameId=getIntent().getStringExtra("gameId");
            gameTitle=getIntent().getStringExtra("gameTitle");
        }
        getSupportActionBar().setTitle(gameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences spUId=getSharedPreferences("teraSession",MODE_PRIVATE);
        uId=spUId.getString("uId","");

        internet_not=findViewById(R.id.internet_not);

        sl_data=findViewById(R.id.sl_data);
        sl_data.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        tv_date=findViewById(R.id.tv_date);
        // Empty text means no date filter; both the refresh listener and the first load test for
        // this.
        tv_date.setText("");
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDate(tv_date);
            }
        });

        ll_date=findViewById(R.id.ll_date);

        FloatingActionButton fb_calendar=findViewById(R.id.fb_calendar);
        fb_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeDate(tv_date);
            }
        });
        TextView tv_reset=findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the filter: empty text, a hidden date bar, and a reload without the date
                // parameter.
                String cDate="";
                tv_date.setText(cDate);
                ll_date.setVisibility(View.GONE);
                fetchData(uId,cDate,gameId);
            }
        });

        //Set up the history list
        mLRView=findViewById(R.id.rv_list);
        // A one-column grid, so rows lay out as a vertical list.
        mLlManager=new GridLayoutManager(GameHistory1.this,1);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);

        //refresh page
        sl_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Checked on every pull; with no connection the banner shows and the spinner stops
                // at once, since no request will be sent to stop it later.
                isNetAvailable=UtilityService.checkInternetConnection(getBaseContext());
                if(!isNetAvailable){
                    internet_not.setVisibility(View.VISIBLE);
                    sl_data.setRefreshing(false);
                }else{
                    internet_not.setVisibility(View.GONE);
                    if(tv_date.getText().toString().trim().isEmpty()){
                        fetchData(uId,"",gameId);
                    }else{
                        fetchData(uId,tv_date.getText().toString().trim(),gameId);
                    }
                }
            }
        });

        //for first time set refresh..
        isNetAvailable=UtilityService.checkInternetConnection(getBaseContext());
        if(!isNetAvailable){
            internet_not.setVisibility(View.VISIBLE);

            sl_data.setRefreshing(false);
        }else{
            internet_not.setVisibility(View.GONE);
            // Posted so the spinner and first fetch run once the layout is attached; the spinner
            // is stopped later by the response or error listener.
            sl_data.post(new Runnable() {
                @Override
                public void run() {
                    sl_data.setRefreshing(true);
                    if(tv_date.getText().toString().trim().isEmpty()){
                        fetchData(uId,"",gameId);
                    }else{
                        fetchData(uId,tv_date.getText().toString().trim(),gameId);
                    }
                }
            });
        }
    }

    //Fetch data from api
    private void fetchData(final String stUId,String stDate,final String gameId){
        //Prepare data
        mLAList=new ArrayList<>();
        // Builds an empty list and binds a new adapter first, so old rows vanish while the request
        // runs; list keeps this call's instance for the stale check. Without a date, the date
        // parameter is left out of the query.
        final List<HGameModel> list=mLAList;
        mlAdapter=new HGameAdapter1(GameHistory1.this,mLAList);
        mLRView.setAdapter(mlAdapter);
        String HistoryApi="https://bids.example/api/game.php?type=view&u_id="+stUId+"&date="+stDate+"&g_id="+gameId;
        if(stDate.isEmpty()){
            HistoryApi = "https://bids.example/api/game.php?type=view&u_id="+stUId+"&g_id="+gameId;
        }

        // Both the success and error listeners end with setRefreshing(false), so every finished
        // request stops the spinner.
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(HistoryApi,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        //A later fetch (date, reset, refresh) has replaced the list: this answer is stale
                        if(list!=mLAList) return;
                        //Loop data....
                        String gameId,gameOpen,gameClose,gamePlay,gameType,gameSession,gameDigits,gamePoints,gamePerPrice,gameTotal,gameTime,winamt,status;
                        // A JSONException on one element, for example a missing key since
                        // getString throws, skips only that row; the rest are still added.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                //Fetch all data from json object...
                                gameId = jsonObject.getString("id");
                                gameOpen = jsonObject.getString("from_time");
                                gameClose = jsonObject.getString("to_time");
                                gamePlay = jsonObject.getString("game_name");
                                gameType = jsonObject.getString("sub_game");
                                gameSession = jsonObject.getString("session");
                                // "Double Pana" sessions get no session label; "open" and "close"
                                // in any case become capitalised, which the status test below
                                // still matches because it ignores case.
                                if(gameSession.equalsIgnoreCase("Double Pana")){
                                    gameSession="";
                                }
                                if(gameSession.equalsIgnoreCase("open")){
                                    gameSession="Open";
                                }
                                if(gameSession.equalsIgnoreCase("close")){
                                    gameSession="Close";
                                }
                                gameDigits = jsonObject.getString("digits_view");
                                gamePoints = jsonObject.getString("points");
                                gamePerPrice = jsonObject.getString("point_per_price");
                                gameTotal = jsonObject.getString("total_amt");
                                winamt = jsonObject.getString("Winamt");
                                // org.json returns the text "null" for a JSON null, so that text
                                // is treated as zero here and for both declare flags.
                                if(winamt==null || winamt.equalsIgnoreCase("null")){
                                    winamt="0";
                                }
                                String declare = jsonObject.getString("declare");
                                String declare1 = jsonObject.getString("declare1");

                                if(declare==null||declare.equalsIgnoreCase("null")){
                                    declare="0";
                                }
                                if(declare1==null||declare1.equalsIgnoreCase("null")){
                                    declare1="0";
                                }
                                // Status "1" means the result for this bid is declared: open bids
                                // follow declare, close bids follow declare1, and any other
                                // session needs both. Example: session "" with declare "1" and
                                // declare1 "0" stays "0".
                                status="0";
                                if(gameSession.equalsIgnoreCase("open")){
                                    if(declare.equalsIgnoreCase("1")){
                                        status="1";
                                    }
                                }else if(gameSession.equalsIgnoreCase("close")){
                                    if(declare1.equalsIgnoreCase("1")){
                                        status="1";
                                    }
                                }else if((declare.equalsIgnoreCase("1"))&&(declare1.equalsIgnoreCase("1"))){
                                    status="1";
                                }
                                //Compute the total from points and price when it is missing
                                if(gameTotal==null||gameTotal.equalsIgnoreCase("null")||gameTotal.equalsIgnoreCase("0")||gameClose.isEmpty()) {
                                    double gameP=0,gamePP=0;
                                    try{
                                        gameP = Double.parseDouble(gamePoints);
                                    }catch (NumberFormatException ignored){

                                    }
                                    try{
                                        gamePP = Double.parseDouble(gamePerPrice);
                                    }catch (NumberFormatException ignored){

                                    }
                                    double gBid = (gamePP) * (gameP);
                                    gameTotal = "" + gBid;
                                }

                                gameTime = jsonObject.getString("date_time");
                                mLAList.add(new HGameModel(gameId, gameOpen, gameClose, gamePlay,gameType,gameSession,gameDigits,gamePoints,gamePerPrice,gameTotal,winamt,status,gameTime));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        //Update data in page..
                        mlAdapter=new HGameAdapter1(GameHistory1.this,mLAList);
                        mLRView.setAdapter(mlAdapter);
                        sl_data.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //If error happen...
                        sl_data.setRefreshing(false);
                    }
                }
        );
        //set retry policy on volley..
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt may wait up to 50 000 ms.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing ends the request on its first failure, so the error listener runs and
                // stops the spinner; the retry count never causes another attempt.
                throw error;
            }
        });
        // The request joins the queue SavedData supplies; Volley delivers both listeners on the
        // main thread, where they update views.
        RequestQueue requestQueue= SavedData.getRequestQueue(GameHistory1.this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Opens a dark date picker preset to today; picking a date writes it into the given view and
     * reloads filtered by it, while cancelling changes nothing.
     */
    public void changeDate(final TextView dateTView) {
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(
                GameHistory1.this,
                AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        String tempDate ;
                        // DatePicker months are zero-based. Example: day 5 with monthOfYear 2
                        // gives stMonth "03" and stDay "05", so the text reads year-03-05; the
                        // year is not padded.
                        int tmonth=monthOfYear+1;
                        int tYear= year;

                        String stDay="",stMonth="",stYear="";
                        if(dayOfMonth<10){
                            stDay = "0" + dayOfMonth;
                        }else{
                            stDay = "" + dayOfMonth;
                        }
                        if(tmonth<10){
                            stMonth = "0" + (tmonth);
                        }else{
                            stMonth = "" + (tmonth);
                        }


                        stYear=""+tYear;

                        tempDate = stYear + "-" + stMonth + "-" + stDay;
                        // Shows the date bar so the reset control can be reached while a filter is
                        // active.
                        ll_date.setVisibility(View.VISIBLE);
                        dateTView.setText(tempDate);
                        fetchData(uId,dateTView.getText().toString().trim(),gameId);
                    }
                }, mYear, mMonth, mDay);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home still falls through to super, whose result is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            backToActivity();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        backToActivity();
    }

    /**
     * Goes to the activity named in the "from" extra, or the dashboard class name when that extra
     * is absent, and passes the name on as "from". If no class by that name loads, the activity
     * just finishes without starting anything.
     */
    private void backToActivity(){
        Class<?> mclass = null;
        String mActivity = "com.zalrovan.appscode4.Dashboard";
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("from")) {
                mActivity=getIntent().getStringExtra("from");
            }
        }
        try{
            mclass = Class.forName(mActivity);
            Intent sIntent = new Intent(GameHistory1.this,mclass);
            sIntent.putExtra("from",mActivity);
            startActivity(sIntent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        } catch (ClassNotFoundException e) {
            finish();
        }
    }
}
