/*
 * Shows a swipe-to-refresh list of games, each with its open and close times and a result string
 * built from four server fields. On network access the first load is posted to the refresh layout,
 * and later swipes reload with gameDetails. gameDetails clears the list, then fills a new
 * GameAdapter9 from the JSON array when the response arrives. Back and the home button both open
 * the Dashboard.
 */
package com.zalrovan.appscode4;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode1.UtilityService;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode2.GameAdapter9;
import com.zalrovan.appscode2.GameModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGame extends AppCompatActivity {

    RecyclerView mLRView;
    RecyclerView.LayoutManager mLlManager;
    GameAdapter9 mLAdapter;
    List<GameModel> mLAList = new ArrayList<>();
    SwipeRefreshLayout s_rlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_standard_game);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Game Chart");

        // Replaced again in each gameDetails call, which gives the adapter a fresh list.
        mLAList = new ArrayList<>();

        mLRView = findViewById(R.id.rv_list);
        mLlManager = new GridLayoutManager(this, 1);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);

        s_rlayout = findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection the spinner is stopped at once and no request is sent.
                boolean hasNet = UtilityService.checkInternetConnection(getBaseContext());
                if(!hasNet){
                    s_rlayout.setRefreshing(false);
                }else{
                    s_rlayout.setRefreshing(true);
                    gameDetails();
                }
            }
        });

        if(!UtilityService.checkInternetConnection(getBaseContext())){
            s_rlayout.setRefreshing(false);
        }else{
            s_rlayout.setRefreshing(false);
            // Posted to the layout's queue so the first load and its spinner run once the view is
            // ready, with the connection checked again at that point.
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    boolean hasNet = UtilityService.checkInternetConnection(getBaseContext());
                    if(!hasNet){
                        s_rlayout.setRefreshing(false);
                    }else{
                        s_rlayout.setRefreshing(true);
                        gameDetails();
                    }
                }
            });
        }

    }

    /**
     * Shows an empty list at once so old rows go away while the new request runs, then rebuilds
     * the adapter from the parsed rows. A row whose fields fail to parse is skipped and the rest
     * are kept. Any network error only stops the spinner.
     */
    private void gameDetails(){
        s_rlayout.setRefreshing(true);
        mLAList = new ArrayList<>();
        mLAdapter = new GameAdapter9(SGame.this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games-api.example/api/game_name.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for(int i=0; i<response.length(); i++){
                            try {

                                JSONObject jsonObject = response.getJSONObject(i);

                                String id = jsonObject.getString("id");
                                String nam = jsonObject.getString("name1");

                                String openTime = jsonObject.getString("from_time");
                                String closeTime = jsonObject.getString("to_time");
                                if(openTime == null || openTime.equalsIgnoreCase("null")){
                                    openTime="";
                                }
                                if(closeTime == null || closeTime.equalsIgnoreCase("null")){
                                    closeTime="";
                                }

                                String openPanna = jsonObject.getString("open_pana");
                                String openDigit = jsonObject.getString("open_digit");
                                String closeDigit = jsonObject.getString("close_digit");
                                String closePanna = jsonObject.getString("close_pana");

                                // Result pattern is open panna, open and close digits, then close
                                // panna, with stars for missing parts.
                                String result = "***-**-***";

                                // All four empty, or all four "null", leave the full placeholder.
                                // A mix of empty and "null" goes to the later branches.
                                if(openPanna.isEmpty() && openDigit.isEmpty() && closeDigit.isEmpty() && closePanna.isEmpty()){
                                    result = "***-**-***";
                                }else if(openPanna.equalsIgnoreCase("null") && openDigit.equalsIgnoreCase("null") && closeDigit.equalsIgnoreCase("null") && closePanna.equalsIgnoreCase("null")){
                                    result = "***-**-***";
                                }else if(closeDigit.isEmpty() && closePanna.isEmpty()){

                                    if(openPanna == null || openPanna.equalsIgnoreCase("null") || openPanna.isEmpty()){
                                        openPanna = "***";
                                    }
                                    if(openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()){
                                        openDigit = "*";
                                    }

                                    result = openPanna+"-"+openDigit+"*-***";

                                }else{

                                    // Each part that is null, "null" or empty becomes stars of its
                                    // width, so "123","6","7","458" gives "123-67-458", and
                                    // "123","6","null","null" gives "123-6*-***".
                                    if(openPanna == null || openPanna.equalsIgnoreCase("null") || openPanna.isEmpty()){
                                        openPanna = "***";
                                    }
                                    if(openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()){
                                        openDigit = "*";
                                    }
                                    if(closeDigit == null || closeDigit.equalsIgnoreCase("null") || closeDigit.isEmpty()){
                                        closeDigit = "*";
                                    }
                                    if(closePanna == null || closePanna.equalsIgnoreCase("null") || closePanna.isEmpty()){
                                        closePanna = "***";
                                    }

                                    result = openPanna+"-"+openDigit+closeDigit+"-"+closePanna;

                                }

                                String forceClose = jsonObject.getString("force_close");
                                String gameDate = jsonObject.getString("game_date");

                                // The third argument is always "" for these rows.
                                mLAList.add(new GameModel(id, nam, "", openTime, closeTime, result, forceClose, gameDate));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        mLAdapter = new GameAdapter9(SGame.this, mLRView, mLAList);
                        mLRView.setAdapter(mLAdapter);
                        s_rlayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
            }
        });

        // Timeout of 50 s; retry() rethrows the error, so a failed request is not tried again and
        // onErrorResponse stops the spinner.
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
        RequestQueue requestQueue = SavedData.getRequestQueue(SGame.this);
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            backToActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        backToActivity();
    }

    /**
     * Opens the Dashboard with the slide animation; unlike RouletteWheel, finish() is not called
     * here.
     */
    private void backToActivity(){
        Intent sIntent = new Intent(SGame.this, Dashboard.class);
        startActivity(sIntent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }
}
