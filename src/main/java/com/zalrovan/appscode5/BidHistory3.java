/*
 * Shows the roulette games as a two-column grid that the user can pull down to reload. onCreate
 * sets a fixed title, wires up the list and the refresh gesture, and posts a first load when the
 * network check passes. gameDetails installs an empty adapter and fetches one JSON array through
 * the shared request queue. It builds a GameModel from each element's open time, close time,
 * result and status, then installs a fresh adapter over that list. Up and Back both go through
 * backToActivity, which starts RouletteGame and finishes this activity.
 */
package com.zalrovan.appscode5;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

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
import com.zalrovan.appscode2.GameAdapter8;
import com.zalrovan.appscode2.GameModel;
import com.zalrovan.appscode4.RouletteGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory3 extends AppCompatActivity {

    SwipeRefreshLayout s_rlayout;

    RecyclerView mLRView;
    RecyclerView.LayoutManager mLlManager;

    /**
     * This list is replaced on each load, and the response callback fills whichever list the field
     * holds at that moment.
     */
    List<GameModel> mLAList = new ArrayList<>();
    GameAdapter8 mLAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_history);
        getSupportActionBar().setTitle("Roulette Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mLAList = new ArrayList<>();
        mLRView = findViewById(R.id.rv_list);
        mLlManager = new GridLayoutManager(this, 2);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);
        s_rlayout = findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A pull starts a load only if the network check passes; otherwise the spinner is turned
        // off at once.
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
        // With no connection at start the grid stays empty until a successful pull.
        if (!UtilityService.checkInternetConnection(getBaseContext())) {
            s_rlayout.setRefreshing(false);
        } else {
            s_rlayout.setRefreshing(false);
            // Posting delays the first load until after onCreate returns. The network is checked a
            // second time, and the spinner is shown in code because no gesture triggered it.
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

    private void gameDetails() {
        // Clearing the list and adapter first removes earlier rows from view while the request is
        // in flight.
        mLAList = new ArrayList<>();
        mLAdapter = new GameAdapter8(this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);

        // The URL has no parameters, so every load asks for the same list whatever screen opened
        // this one.
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/roulette_game.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                mLRView.setVisibility(View.VISIBLE);
                // A JSONException on one element, for example a missing key, drops only that
                // element; the rest are still added.
                for (int th = 0; th < response.length(); th++) {
                    try {

                        JSONObject jsonObject = response.getJSONObject(th);
                        String gameId = jsonObject.getString("id");
                        String gameOpenTime = jsonObject.getString("from_time");
                        // from_time, to_time and declare each map the text "null", in any case, to
                        // an empty string, so the model never holds that word for them.
                        if (gameOpenTime == null || gameOpenTime.equalsIgnoreCase("null")) {
                            gameOpenTime = "";
                        }
                        String gameCloseTime = jsonObject.getString("to_time");
                        if (gameCloseTime == null || gameCloseTime.equalsIgnoreCase("null")) {
                            gameCloseTime = "";
                        }
                        String gameResult = jsonObject.getString("declare");
                        if (gameResult == null || gameResult.equalsIgnoreCase("null")) {
                            gameResult = "";
                        }
                        // close has no such check and is passed to GameModel exactly as the server
                        // sent it, "null" included.
                        String gameStatus = jsonObject.getString("close");
                        mLAList.add(new GameModel(gameId, gameOpenTime, gameCloseTime, gameResult, gameStatus));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mLRView.setVisibility(View.VISIBLE);
                // The grid shows the parsed rows only once this new adapter is set, and the
                // spinner is stopped last.
                mLAdapter = new GameAdapter8(BidHistory3.this, mLRView, mLAList);
                mLRView.setAdapter(mLAdapter);
                s_rlayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
                // Any error hides the grid until a later successful load shows it again.
                mLRView.setVisibility(View.GONE);
                // No toast is shown once the activity is finishing or destroyed, because the error
                // can arrive after the user has left.
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(BidHistory3.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The timeout is 50000 ms per attempt. Because retry always rethrows, a failed request
        // gets no further attempt and goes straight to the error listener.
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
     * Goes back by starting RouletteGame and finishing this activity.
     */
    private void backToActivity() {
        Intent intent = new Intent(this, RouletteGame.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home item returns through backToActivity, and super's result is still returned.
            case android.R.id.home:
                backToActivity();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back always reopens RouletteGame rather than only closing this
        // screen.
        backToActivity();
    }
}
