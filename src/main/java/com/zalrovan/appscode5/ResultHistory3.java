/*
 * Lists the games and their jodi results from an endpoint that takes no parameters, with pull to
 * refresh and a fixed title. onCreate sets up the list and refresh layout, then posts a first load
 * when a connection is reported, and each swipe reloads the same way. gameDetails swaps in an
 * empty list, requests the JSON array, maps each element to a six-argument GameModel with a masked
 * result, and installs a fresh GameAdapter11. Back and the action-bar home button both reopen
 * GaliDesawarGame.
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
import com.zalrovan.appscode2.GameAdapter11;
import com.zalrovan.appscode2.GameModel;
import com.zalrovan.appscode4.GaliDesawarGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultHistory3 extends AppCompatActivity {

    RecyclerView.LayoutManager mLlManager;
    SwipeRefreshLayout s_rlayout;
    /**
     * Rows given to the adapter; each load assigns a new list instead of clearing this one, so a
     * new adapter must be built over it before the rows appear.
     */
    List<GameModel> mLAList = new ArrayList<>();
    RecyclerView mLRView;
    GameAdapter11 mLAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the other result screens, the context is stored after super.onCreate rather than
        // before it.
        SavedData.setMyappContext(getApplicationContext());
        setContentView(R.layout.view_bid_history);

        getSupportActionBar().setTitle("Gali Desawar Result History");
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
     * Shows an empty list, fetches every entry, then rebuilds the adapter; success and error both
     * stop the spinner, and Volley delivers the callbacks on the main thread.
     */
    private void gameDetails() {
        mLAList = new ArrayList<>();
        mLAdapter = new GameAdapter11(ResultHistory3.this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/game_name_gd.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                mLRView.setVisibility(View.VISIBLE);
                // An element that throws JSONException, for example on a missing key, is skipped;
                // add is the last step, so nothing partial is added.
                for (int th = 0; th < response.length(); th++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(th);

                        String gameId = jsonObject.getString("id");
                        String gameName = jsonObject.getString("name");
                        String gameTime = jsonObject.getString("open_time");
                        // Literal "null" text for the open time becomes an empty string; unlike
                        // the market screen, no seconds are appended.
                        if (gameTime == null || gameTime.equalsIgnoreCase("null")){
                            gameTime = "";
                        }

                        String jodi = jsonObject.getString("jodi");
                        String gameResult;
                        // An empty or "null" jodi is shown as "**"; any other value, such as "47",
                        // is shown unchanged.
                        if (jodi == null) {
                            gameResult = "**";
                        } else if (jodi.isEmpty()) {
                            gameResult = "**";
                        } else if (jodi.equalsIgnoreCase("null")) {
                            gameResult = "**";
                        }else {
                            gameResult = jodi;
                        }

                        String gameStatus = jsonObject.getString("force_close");
                        String gameDate = jsonObject.getString("game_date");

                        // Argument order for this constructor: id, name, open time, result,
                        // force_close value, date.
                        mLAList.add(new GameModel(gameId, gameName, gameTime, gameResult, gameStatus,gameDate));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                mLRView.setVisibility(View.VISIBLE);
                // Replaces the empty adapter set before the request with one over the filled list,
                // keeping the server's order.
                mLAdapter = new GameAdapter11(ResultHistory3.this, mLRView, mLAList);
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
                if (!ResultHistory3.this.isFinishing() && !ResultHistory3.this.isDestroyed()) {
                    Toast.makeText(ResultHistory3.this, "No Data Found.", Toast.LENGTH_SHORT).show();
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
        // GaliDesawarGame is opened without extras; finish keeps this screen off the back stack.
        Intent mIntent = new Intent(this, GaliDesawarGame.class);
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
        // Back always opens a new GaliDesawarGame through backToActivity instead of popping the
        // stack.
        backToActivity();
    }
}
