/*
 * Shows the roulette rounds fetched from the server in a pull-to-refresh list, and loads the
 * user's wallet balance in the background. onCreate reads the user id from the "teraSession"
 * preferences and wires the two history links, the RecyclerView and the refresh gesture. When the
 * device is online it triggers walletBalance and gameDetails together. gameDetails turns the
 * returned JSON array into GameModel rows for GameAdapter6 and is the only request that stops the
 * spinner. Back and the home button both open RouletteWheel and finish this screen, and
 * formatNumber is a standalone helper for abbreviating numbers.
 */
package com.zalrovan.appscode4;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.zalrovan.appscode1.UtilityService;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode2.GameAdapter6;
import com.zalrovan.appscode2.GameModel;
import com.zalrovan.appscode5.GameHistory3;
import com.zalrovan.appscode5.ResultHistory2;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouletteGame extends AppCompatActivity {

    GameAdapter6 mLAdapter;
    RecyclerView mLRView;
    RecyclerView.LayoutManager mLlManager;
    TextView tv_bid_history, tv_res_history;
    /**
     * uId falls back to "" when the preference key is missing. uWallet keeps the last avail_amount
     * string, with a JSON null turned into "".
     */
    String uId = "", uWallet = "";
    SwipeRefreshLayout s_rlayout;
    List<GameModel> mLAList = new ArrayList<>();
    /**
     * Holds the last balance that parsed as a number; it keeps its old value when a response
     * cannot be parsed.
     */
    double mAmtItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_roulette_game);
        getSupportActionBar().setTitle("Roulette Game");
        uId = getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uId", "");
        tv_bid_history = findViewById(R.id.tv_bid_history);
        tv_res_history = findViewById(R.id.tv_res_history);
        tv_bid_history.setText("Roulette Bid History");
        tv_res_history.setText("Roulette Result History");
        tv_bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RouletteGame.this, GameHistory3.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "Roulette Bid History");
                // "from" carries this activity's fully qualified class name as a plain string.
                intent.putExtra("from", "com.zalrovan.appscode4.RouletteGame");
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        tv_res_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RouletteGame.this, ResultHistory2.class);
                startActivity(intent);
            }

        });
        mLAList = new ArrayList<>();
        mLRView = (RecyclerView) findViewById(R.id.rv_list);
        mLlManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);
        s_rlayout = (SwipeRefreshLayout) findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // When offline, a pull only clears the spinner. Otherwise both requests fire, but only
        // gameDetails' callbacks turn the spinner off again.
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean net = UtilityService.checkInternetConnection(getBaseContext());
                if (!net) {
                    s_rlayout.setRefreshing(false);
                } else {
                    walletBalance(uId);
                    gameDetails();
                }
            }
        });
        // Initial load: the online check is repeated inside the posted Runnable because it runs
        // later on the UI thread. Posting lets setRefreshing(true) take effect after the layout
        // has been attached.
        boolean net = UtilityService.checkInternetConnection(getBaseContext());
        if (!net) {
            s_rlayout.setRefreshing(false);
        } else {
            s_rlayout.setRefreshing(false);
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    boolean net = UtilityService.checkInternetConnection(getBaseContext());
                    if (!net) {
                        s_rlayout.setRefreshing(false);
                    } else {
                        s_rlayout.setRefreshing(true);
                        walletBalance(uId);
                        gameDetails();
                    }
                }
            });
        }
    }

    /**
     * Formats the device's current time in its default time zone, for example 14:05:09, so each
     * request URL carries a different time value.
     */
    private String currentTime() {
        SimpleDateFormat dateFormatTime = new SimpleDateFormat("HH:mm:ss");
        Date currentTimeDate = new Date();
        return dateFormatTime.format(currentTimeDate);
    }

    private void gameDetails() {
        // A new empty list and adapter go in before the request is sent, so rows from an earlier
        // load disappear while the new one is pending.
        mLAList = new ArrayList<>();
        mLAdapter = new GameAdapter6(this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/roulette_game.php?time=" + currentTime() + "&andmore",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        mLRView.setVisibility(View.VISIBLE);
                        // Elements are parsed one at a time. One that throws JSONException, for
                        // example because it lacks "to_time", is skipped and the rest are kept, so
                        // three elements with one bad element give two rows.
                        for (int th = 0; th < jsonArray.length(); th++) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = jsonArray.getJSONObject(th);
                                String gameId = jsonObject.getString("id");
                                String gameOpenTime = jsonObject.getString("from_time");
                                // org.json's getString returns the text "null" for a JSON null
                                // value, and that text is normalised to "" here and for the next
                                // two fields.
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
                                // The "close" value is stored exactly as received, without the
                                // "null" normalisation applied to the other fields.
                                String gameStatus = jsonObject.getString("close");
                                mLAList.add(new GameModel(gameId, gameOpenTime, gameCloseTime, gameResult, gameStatus));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mLRView.setVisibility(View.VISIBLE);
                        // A new adapter is built over the filled list instead of notifying the one
                        // created before the request.
                        mLAdapter = new GameAdapter6(RouletteGame.this, mLRView, mLAList);
                        mLRView.setAdapter(mLAdapter);
                        s_rlayout.setRefreshing(false);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the spinner stops and the list is hidden. The toast appears only
                // while the activity is neither finishing nor destroyed.
                s_rlayout.setRefreshing(false);
                mLRView.setVisibility(View.GONE);
                if (!isFinishing() && !isDestroyed()) Toast.makeText(RouletteGame.this, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt gets a 50000 ms timeout. Because retry rethrows the error, Volley stops at
        // the first failure and the returned retry count never leads to a second attempt.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens RouletteWheel and finishes this screen, then still returns whatever the
        // superclass handler returns.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), RouletteWheel.class));
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called: RouletteWheel is started, then this screen is finished.
        startActivity(new Intent(getBaseContext(), RouletteWheel.class));
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    /**
     * Sends a form POST with type=wallet and the given user id, using the headers from
     * SavedData.sessionHeader. Failures are ignored, so uWallet and mAmtItem keep their earlier
     * values.
     */
    private void walletBalance(String uid) {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://games.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);

                    // A response without "avail_amount" changes nothing.
                    if (jsonObject.has("avail_amount")) {
                        uWallet = jsonObject.getString("avail_amount");
                        if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                            uWallet = "";
                        }
                        try {
                            // For example, "125.50" becomes 125.5. An empty or non-numeric string
                            // throws NumberFormatException, which is swallowed, so mAmtItem stays
                            // unchanged.
                            mAmtItem = Double.parseDouble(uWallet);
                        } catch (NumberFormatException nfe) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }
        };
        // Same no-retry behaviour as in gameDetails, but with a 5000000 ms (about 83 minutes)
        // timeout for the single attempt.
        RetryPolicy policy = new RetryPolicy() {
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
        };
        strReq.setRetryPolicy(policy);
        // All requests share the app's one request queue.
        RequestQueue requestQueue = SavedData.getRequestQueue(this.getBaseContext());
        requestQueue.add(strReq);
    }

    /**
     * Abbreviates by powers of a thousand, working on the whole-number part only, so 1234.9 is
     * treated as 1234.
     */
    public static String formatNumber(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        // value is the count of digits minus one. For 1234, log10 is about 3.09, so value = 3 and
        // base = 1. For 1500000, value = 6 and base = 2.
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // From 1000 upward, the number is divided by 1000^base and gets a suffix: 1234 becomes
        // "1.23k" and 1500000 becomes "1.50M". The largest long (about 9.2e18) reaches base 6,
        // which gives "E".
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            // Values below 1000 use grouped two-decimal format, for example 999 becomes "999.00".
            // For 0, log10 gives negative infinity and value is very negative, so 0 lands here as
            // "0.00". A negative input gives NaN, which casts to 0, so it also lands here.
            return new DecimalFormat("#,##0.00").format(numValue);
        }
    }
}
