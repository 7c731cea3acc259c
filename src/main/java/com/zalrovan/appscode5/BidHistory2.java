/*
 * Shows a two-column grid of games for one market, picked by the type_key and type_name extras,
 * and lets the user pull down to reload it. onCreate reads the extras, wires up the list and the
 * refresh gesture, and posts a first load if the network check passes. gameDetails then installs
 * an empty adapter, fetches a JSON array for that market through the shared request queue, turns
 * each element into a GameModel, and installs a fresh adapter over the result. Both the Up button
 * and the Back key go through backToActivity.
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
import com.zalrovan.appscode2.GameAdapter4;
import com.zalrovan.appscode2.GameModel;
import com.zalrovan.appscode4.StarlineGame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory2 extends AppCompatActivity {

    SwipeRefreshLayout s_rlayout;

    RecyclerView mLRView;
    RecyclerView.LayoutManager mLlManager;

    List<GameModel> mLAList = new ArrayList<>();
    GameAdapter4 mLAdapter;
    /**
     * Both stay empty strings when the intent has no extras. type_key becomes the market query
     * parameter, and together with type_name it is copied into every GameModel and handed back
     * when returning.
     */
    String type_key = "", type_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_history);
        if (getIntent().getExtras() != null) {
            type_key = getIntent().getStringExtra("type_key");
            type_name = getIntent().getStringExtra("type_name");
        }
        // With no extras the title is just " Bid History", with a leading space.
        getSupportActionBar().setTitle(type_name + " Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mLAList = new ArrayList<>();
        mLRView = findViewById(R.id.rv_list);
        mLlManager = new GridLayoutManager(this, 2);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);
        s_rlayout = findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A pull reloads only when the network check passes; otherwise the spinner the gesture
        // started is stopped at once.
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
        // Without a connection nothing is loaded, and the grid stays empty until the user pulls to
        // refresh.
        if (!UtilityService.checkInternetConnection(getBaseContext())) {
            s_rlayout.setRefreshing(false);
        } else {
            s_rlayout.setRefreshing(false);
            // The first load is posted to the layout's message queue, so it runs after onCreate
            // returns. The connection is checked again at that point, and the spinner is switched
            // on in code because no pull gesture started it.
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
        // A new empty list and adapter replace the old ones before the request, so rows from an
        // earlier load vanish while waiting. The response callback appends to this new list
        // through the field.
        mLAList = new ArrayList<>();
        mLAdapter = new GameAdapter4(this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);

        // type_key is appended as the market value without encoding, so "abc" gives "?market=abc"
        // and an empty key sends "market=" with nothing after it.
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/starline_game_name.php?market=" + type_key, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                mLRView.setVisibility(View.VISIBLE);
                // Each element is parsed on its own. A JSONException, such as from a missing "id"
                // or "name1", skips only that element, and the loop carries on.
                for (int th = 0; th < response.length(); th++) {
                    try {

                        JSONObject jsonObject = response.getJSONObject(th);
                        String gameId = jsonObject.getString("id");
                        String gameName = jsonObject.getString("name1");
                        // The text "null", in any letter case, counts as an empty name.
                        if (gameName == null || gameName.equalsIgnoreCase("null")) {
                            gameName = "";
                        }
                        // A non-empty name gets ":00" appended, so "10" becomes "10:00"; an empty
                        // name stays empty rather than becoming ":00".
                        if (!gameName.isEmpty()) {
                            gameName = gameName + ":00";
                        }
                        mLAList.add(new GameModel(gameId, gameName,type_key,type_name));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mLRView.setVisibility(View.VISIBLE);
                // Building a new adapter over the filled list is what makes the grid show the
                // rows; the spinner is stopped only after that.
                mLAdapter = new GameAdapter4(BidHistory2.this, mLRView, mLAList);
                mLRView.setAdapter(mLAdapter);
                s_rlayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
                // On any error the grid is hidden, and only a later successful response makes it
                // visible again.
                mLRView.setVisibility(View.GONE);
                // The toast is skipped once the activity is finishing or destroyed, since the
                // callback can arrive after the user has left.
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(BidHistory2.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Each attempt may wait 50000 ms before timing out. retry rethrows the error it gets, so
        // Volley makes no second attempt and hands the failure straight to the error listener.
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
     * Returns by starting StarlineGame with the same type_key and type_name, so the same market
     * reopens, and finishes this activity.
     */
    private void backToActivity() {
        Intent intent = new Intent(this, StarlineGame.class);
        intent.putExtra("type_key", type_key);
        intent.putExtra("type_name", type_name);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Up goes through backToActivity, and the result of super is still returned for every
            // item.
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
        // super.onBackPressed is not called, so Back always starts StarlineGame with the current
        // extras instead of just closing this screen.
        backToActivity();
    }
}
