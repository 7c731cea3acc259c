/*
 * Shows a pull-to-refresh list of results for one market, whose key and display name come in as
 * intent extras from the screen that opened it. onCreate sets up the list and refresh layout, then
 * posts a first load when a connection is reported, and each swipe reloads the same way.
 * gameDetails swaps in an empty list, requests a JSON array for the market, turns each element
 * into a GameModel with a formatted time and a masked result, and installs a fresh GameAdapter5.
 * Back and the action-bar home button both reopen StarlineGame with the same extras.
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
import com.zalrovan.appscode2.GameAdapter5;
import com.zalrovan.appscode2.GameModel;
import com.zalrovan.appscode4.StarlineGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHistory1 extends AppCompatActivity {

    RecyclerView.LayoutManager mLlManager;
    SwipeRefreshLayout s_rlayout;
    /**
     * Rows given to the adapter; each load assigns a new list instead of clearing this one, so a
     * new adapter must be built over it before the rows appear.
     */
    List<GameModel> mLAList = new ArrayList<>();
    RecyclerView mLRView;
    GameAdapter5 mLAdapter;

    /**
     * Market key sent as the request's query value and passed back to StarlineGame; it stays empty
     * when the intent carries no extras.
     */
    String type_key = "";
    /**
     * Display name used in the title and copied into every row model.
     */
    String type_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_history);

        if (getIntent().getExtras() != null) {
            type_key = getIntent().getStringExtra("type_key");
            type_name = getIntent().getStringExtra("type_name");
        }

        // With a name of "X" the title reads "X Result History".
        getSupportActionBar().setTitle(type_name+" Result History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLAList = new ArrayList<>();
        mLRView = (RecyclerView) findViewById(R.id.rv_list);
        mLlManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);

        s_rlayout = (SwipeRefreshLayout) findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // A swipe has already turned the spinner on, so with no connection it only has to be
        // stopped here; otherwise gameDetails stops it when the request ends.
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
            // The first load is posted to the layout's queue so the spinner is switched on after
            // the view has been laid out; the connection is checked again because it can change
            // before the post runs.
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
     * Shows an empty list at once, then fills it from the server; success and error both end by
     * stopping the spinner. Volley delivers both callbacks on the main thread, so they can touch
     * views directly.
     */
    private void gameDetails() {
        mLAList = new ArrayList<>();
        mLAdapter = new GameAdapter5(ResultHistory1.this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/starline_game_name.php?market=" + type_key, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                mLRView.setVisibility(View.VISIBLE);
                // Elements are parsed one by one; a JSONException such as a missing key skips only
                // that element, and since add is the last step nothing half-built is added.
                for (int th = 0; th < response.length(); th++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(th);

                        String gameId = jsonObject.getString("id");
                        String gameMarket = jsonObject.getString("market");
                        String gameTime = jsonObject.getString("name1");
                        // The server can send the literal text "null", which is treated as no
                        // time.
                        if (gameTime == null || gameTime.equalsIgnoreCase("null")){
                            gameTime = "";
                        }

                        // A non-empty time gets seconds appended, so "10:30" becomes "10:30:00";
                        // an empty time stays empty.
                        if (!gameTime.isEmpty()) {
                            gameTime = gameTime + ":00";
                        }

                        String openPana = jsonObject.getString("open_pana");
                        String openDigit = jsonObject.getString("open_digit");
                        String gameResult;
                        // Both parts empty or both "null" give "***-*"; otherwise each missing
                        // part is masked on its own: "123" and "null" give "123-*", "" and "6"
                        // give "***-6", "123" and "6" give "123-6".
                        if (openPana.isEmpty() && openDigit.isEmpty()) {
                            gameResult = "***-*";
                        } else if (openPana.equalsIgnoreCase("null") && openDigit.equalsIgnoreCase("null")) {
                            gameResult = "***-*";
                        } else {
                            if (openPana == null || openPana.equalsIgnoreCase("null") || openPana.isEmpty()) {
                                openPana = "***";
                            }

                            if (openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()) {
                                openDigit = "*";
                            }

                            gameResult = openPana + "-" + openDigit;
                        }

                        String gameClose = jsonObject.getString("force_close");

                        // Argument order for this constructor: id, display name, market, time,
                        // result, force_close value, date.
                        mLAList.add(new GameModel(gameId, type_name, gameMarket, gameTime, gameResult, gameClose,jsonObject.getString("game_date")));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                mLRView.setVisibility(View.VISIBLE);
                // Replaces the empty adapter set before the request with one over the filled list.
                mLAdapter = new GameAdapter5(ResultHistory1.this, mLRView, mLAList);
                mLRView.setAdapter(mLAdapter);
                s_rlayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
                // On failure the list is hidden, and the toast is only shown while the activity is
                // still alive, since it uses the activity as its context.
                mLRView.setVisibility(View.GONE);
                if (!ResultHistory1.this.isFinishing() && !ResultHistory1.this.isDestroyed()) {
                    Toast.makeText(ResultHistory1.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each attempt waits up to 50000 ms; retry rethrows the error, so Volley never resends and
        // the first timeout goes straight to the error listener.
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
     * Reopens StarlineGame with the same key and name so it can show the same market, and finish
     * removes this screen so it is not left on the stack.
     */
    private void backToActivity() {
        Intent mIntent = new Intent(this, StarlineGame.class);
        mIntent.putExtra("type_key", type_key);
        mIntent.putExtra("type_name", type_name);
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
        // Back always opens a new StarlineGame through backToActivity instead of popping the
        // stack.
        backToActivity();
    }
}
