/*
 * Lists the games declared for the device's current date, with pull to refresh and a fixed title.
 * onCreate sets up the list and refresh layout, then posts a first load when a connection is
 * reported, and each swipe reloads the same way. gameDetails swaps in an empty list, requests a
 * JSON array for today's date, maps each element to a five-argument GameModel, reverses the order
 * and installs a fresh GameAdapter7. Back and the action-bar home button both reopen RouletteGame.
 */
package com.zalrovan.appscode5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.zalrovan.appscode2.GameAdapter7;
import com.zalrovan.appscode2.GameModel;
import com.zalrovan.appscode4.RouletteGame;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHistory2 extends AppCompatActivity {

    RecyclerView.LayoutManager mLlManager;
    SwipeRefreshLayout s_rlayout;
    /**
     * Rows given to the adapter; each load assigns a new list instead of clearing this one, so a
     * new adapter must be built over it before the rows appear.
     */
    List<GameModel> mLAList = new ArrayList<>();
    RecyclerView mLRView;
    GameAdapter7 mLAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_history);

        getSupportActionBar().setTitle("Roulette Result History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLAList = new ArrayList<>();
        mLRView = (RecyclerView) findViewById(R.id.rv_list);
        mLlManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);

        s_rlayout = (SwipeRefreshLayout) findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // A swipe has already turned the spinner on, so with no connection it only has to be
        // stopped; otherwise gameDetails stops it when the request ends.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    s_rlayout.setRefreshing(false);
                } else {
                    gameDetails();
                }
            }
        });

        boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            s_rlayout.setRefreshing(false);
        } else {
            s_rlayout.setRefreshing(false);
            // The first load is posted so the spinner is switched on after the layout pass; the
            // connection is checked again because it can change before the post runs.
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                    if (!isNetAvailable) {
                        s_rlayout.setRefreshing(false);
                    } else {
                        s_rlayout.setRefreshing(true);
                        gameDetails();
                    }
                }
            });
        }

    }

    /**
     * Shows an empty list, fetches today's entries, then rebuilds the adapter; success and error
     * both stop the spinner. Volley delivers the callbacks on the main thread.
     */
    private void gameDetails() {

        // The date uses the device's clock, time zone and default locale, giving a four-digit
        // year, then two-digit month and day joined by hyphens; it is recomputed on every load, so
        // a refresh after midnight asks for the new day.
        String cdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        mLAList = new ArrayList<>();
        mLAdapter = new GameAdapter7(ResultHistory2.this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/roulette_game.php?declared=" + cdate, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                mLRView.setVisibility(View.VISIBLE);
                // An element that throws JSONException, for example on a missing key, is skipped;
                // add is the last step, so nothing partial is added.
                for (int th = 0; th < response.length(); th++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(th);

                        String gameId = jsonObject.getString("id");
                        String gameOpenTime = jsonObject.getString("from_time");
                        // Literal "null" text from the server becomes an empty string for the open
                        // time, close time and declared result.
                        if (gameOpenTime == null || gameOpenTime.equalsIgnoreCase("null")){
                            gameOpenTime = "";
                        }

                        String gameCloseTime = jsonObject.getString("to_time");
                        if (gameCloseTime == null || gameCloseTime.equalsIgnoreCase("null")){
                            gameCloseTime = "";
                        }

                        String gameResult = jsonObject.getString("declare");
                        if (gameResult == null || gameResult.equalsIgnoreCase("null")){
                            gameResult = "";
                        }

                        String gameStatus = jsonObject.getString("close");

                        // Argument order for this constructor: id, open time, close time, result,
                        // close value.
                        mLAList.add(new GameModel(gameId, gameOpenTime, gameCloseTime, gameResult, gameStatus));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Reverses the server order, so the last element received is shown at the top;
                // with no elements nothing changes.
                Collections.reverse(mLAList);

                mLRView.setVisibility(View.VISIBLE);
                // Replaces the empty adapter set before the request with one over the filled,
                // reversed list.
                mLAdapter = new GameAdapter7(ResultHistory2.this, mLRView, mLAList);
                mLRView.setAdapter(mLAdapter);
                s_rlayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
                // On failure the list is hidden, and the toast is only shown while the activity is
                // still alive.
                mLRView.setVisibility(View.GONE);
                if (!ResultHistory2.this.isFinishing() && !ResultHistory2.this.isDestroyed()) {
                    Toast.makeText(ResultHistory2.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each attempt waits up to 50000 ms; retry rethrows, so Volley never resends and the first
        // timeout or error reaches the error listener.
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

    private void backToActivity() {
        // RouletteGame is opened without extras; finish keeps this screen off the back stack.
        Intent mIntent = new Intent(this, RouletteGame.class);
        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home button is handled, as a return to the parent screen; the superclass result
        // is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                backToActivity();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens a new RouletteGame through backToActivity instead of popping the
        // stack.
        backToActivity();
    }
}
