/*
 * Shows the starline game slots for one market, a scrolling line of payout rates and the user's
 * wallet balance. onCreate reads the market key and name from the launching intent and the user id
 * from the "teraSession" preferences, then wires three labels to the history, result and chart
 * screens. On first load and on each pull-to-refresh it fires three independent Volley requests on
 * the shared queue from SavedData: gameDetails fills the list and is the only request that stops
 * the refresh spinner, market1StarlineDetails writes the rate text, and walletBalance stores the
 * balance that setupBadge shows on the menu badge. Back and the home button both bring up
 * Dashboard and finish this screen.
 */
package com.zalrovan.appscode4;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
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
import com.zalrovan.appscode2.GameAdapter2;
import com.zalrovan.appscode2.GameModel;
import com.zalrovan.appscode5.GameHistory2;
import com.zalrovan.appscode5.ResultHistory1;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarlineGame extends AppCompatActivity {
    /**
     * The first three act as buttons to other screens; tv_game_rate receives the rate text built
     * in market1StarlineDetails.
     */
    TextView tv_bid_history, tv_res_history, tv_res_chart, tv_game_rate;
    /**
     * Stays null until onCreateOptionsMenu inflates the menu, which is why setupBadge checks it
     * before use.
     */
    TextView textWalletCount;

    SwipeRefreshLayout s_rlayout;
    RecyclerView mLRView;
    RecyclerView.LayoutManager mLlManager;
    GameAdapter2 mLAdapter;
    /**
     * Backs the list adapter; gameDetails replaces it with a new instance on every load.
     */
    List<GameModel> mLAList = new ArrayList<>();
    String uId = "";
    /**
     * Raw balance text from the server; mAmtItem holds its parsed value, and a failed parse leaves
     * mAmtItem at its previous value.
     */
    String uWallet = "";
    String type_key = "";
    String type_name = "";
    double mAmtItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so SavedData already holds the application context when
        // anything else on this screen uses it.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_star_line_game);
        // Without extras both keys stay empty; if the bundle exists but lacks a key,
        // getStringExtra returns null and that null is kept and later put into the game list URL
        // and passed to the other screens.
        if (getIntent().getExtras() != null) {
            type_key = getIntent().getStringExtra("type_key");
            type_name = getIntent().getStringExtra("type_name");
        }
        getSupportActionBar().setTitle("Starline Game");
        SharedPreferences prefs = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId = prefs.getString("uId", "");

        tv_bid_history = (TextView) findViewById(R.id.tv_bid_history);
        tv_res_history = (TextView) findViewById(R.id.tv_res_history);
        tv_res_chart = (TextView) findViewById(R.id.tv_res_chart);
        tv_game_rate = (TextView) findViewById(R.id.tv_game_rate);
        // Selecting the view lets a marquee-ellipsized TextView scroll, which the long rate line
        // relies on.
        tv_game_rate.setSelected(true);

        tv_bid_history.setText("Game\nHistory");
        tv_res_history.setText("Game\nResult");
        tv_res_chart.setText("Game\nChart");

        // Passes an empty gameId, the market under both the type and gameMarket keys, and this
        // class's full name under "from".
        tv_bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inte = new Intent(StarlineGame.this, GameHistory2.class);
                inte.putExtra("type_key", type_key);
                inte.putExtra("type_name", type_name);
                inte.putExtra("gameId", "");
                inte.putExtra("gameTitle", "Starline Bid History");
                inte.putExtra("gameMarketKey", type_key);
                inte.putExtra("gameMarketTitle", type_name);
                inte.putExtra("from", "com.zalrovan.appscode4.StarlineGame");
                startActivity(inte);
                // The same bottom_up animation is used for both the entering and exiting screen.
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        tv_res_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inte = new Intent(StarlineGame.this, ResultHistory1.class);
                inte.putExtra("type_key", type_key);
                inte.putExtra("type_name", type_name);
                startActivity(inte);
            }
        });

        // The chart screen receives a fixed chart URL and a title built from the market name.
        tv_res_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String chartUrl = "https://backend.example/back_end/starline_chart.php";
                Intent inte = new Intent(StarlineGame.this, GChart.class);
                inte.putExtra("title", type_name + " Result Chart");
                inte.putExtra("url", chartUrl);
                inte.putExtra("from", "com.zalrovan.appscode4.StarlineGame");
                inte.putExtra("type_key", type_key);
                inte.putExtra("type_name", type_name);
                startActivity(inte);
            }
        });

        mLAList = new ArrayList<>();
        mLRView = (RecyclerView) findViewById(R.id.rv_list);
        // Vertical list in normal order.
        mLlManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);

        s_rlayout = (SwipeRefreshLayout) findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // With no connection the spinner is stopped at once; otherwise the three loads rerun and
        // the spinner keeps turning until a gameDetails callback stops it.
        s_rlayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                        if (!isNetAvailable) {
                            s_rlayout.setRefreshing(false);
                        } else {
                            walletBalance(uId);
                            gameDetails();
                            market1StarlineDetails();
                        }
                    }
                }
        );

        // The first load is posted to the refresh layout so setRefreshing(true) runs once the view
        // is attached, a common way to make the spinner appear when started from onCreate; the
        // connection is checked again inside the runnable.
        boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            s_rlayout.setRefreshing(false);
        } else {
            s_rlayout.setRefreshing(false);
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                    if (!isNetAvailable) {
                        s_rlayout.setRefreshing(false);
                    } else {
                        s_rlayout.setRefreshing(true);
                        walletBalance(uId);
                        gameDetails();
                        market1StarlineDetails();
                    }
                }
            });
        }

    }

    /**
     * Fetches the organisation settings array and rewrites tv_game_rate for each object in it, so
     * the last object that parses without a JSONException sets the text; an empty array or a
     * failed request leaves the text as it was.
     */
    private void market1StarlineDetails() {
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://backend.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int th = 0; th < response.length(); th++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(th);
                        String com_point = jsonObject.getString("point_per_price");
                        String com_minimum = jsonObject.getString("min_bid_point");
                        // A JSON null comes back from getString as the text "null", so it and an
                        // empty value fall back to 1 point per price and a minimum of 10.
                        if (com_point == null || com_point.equalsIgnoreCase("null") || com_point.isEmpty()) {
                            com_point = "1";
                        }
                        if (com_minimum == null || com_minimum.equalsIgnoreCase("null") || com_minimum.isEmpty()) {
                            com_minimum = "10";
                        }

                        // A value that is not a number leaves its factor at 0, which makes
                        // minPoint and every rate 0.
                        double bidPoint = 0, bidMinumum = 0;
                        try {
                            bidPoint = Double.parseDouble(com_point);
                        } catch (NumberFormatException nfe) {
                        }
                        try {
                            bidMinumum = Double.parseDouble(com_minimum);
                        } catch (NumberFormatException nfe) {
                        }

                        // Worked example: point_per_price "1" and min_bid_point "10" give minPoint
                        // 10, and the int cast truncates, so 2.5 times 10.1 gives 25.25 and tPoint
                        // 25.
                        double minPoint = bidPoint * bidMinumum;
                        int tPoint = (int) minPoint;

                        // The per-point rates get no default: "null" or an empty value fails to
                        // parse and yields 0, and a missing key makes getString throw, so that
                        // object is skipped.
                        String com_s_digits = jsonObject.getString("m1d_per_point");
                        double s_digits = 0;
                        try {
                            s_digits = Double.parseDouble(com_s_digits);
                        } catch (NumberFormatException nfe) {
                        }
                        // For example, with minPoint 10 and m1d_per_point "9.5" the single digit
                        // rate is 95.0, shown as ₹95; 9.75 would give 97.5, truncated to 97.
                        double s_digits1 = s_digits * minPoint;
                        int tsdigits = (int) s_digits1;

                        String com_s_pana = jsonObject.getString("m1sp_per_point");
                        double d_spana = 0;
                        try {
                            d_spana = Double.parseDouble(com_s_pana);
                        } catch (NumberFormatException nfe) {
                        }
                        double d_spana1 = d_spana * minPoint;
                        int tspana = (int) d_spana1;

                        String com_d_pana = jsonObject.getString("m1dp_per_point");
                        double d_dpana = 0;
                        try {
                            d_dpana = Double.parseDouble(com_d_pana);
                        } catch (NumberFormatException nfe) {
                        }
                        double d_dpana1 = d_dpana * minPoint;
                        int tdpana = (int) d_dpana1;

                        String com_t_pana = jsonObject.getString("m1tp_per_point");
                        double d_tpana = 0;
                        try {
                            d_tpana = Double.parseDouble(com_t_pana);
                        } catch (NumberFormatException nfe) {
                        }
                        double d_tpana1 = d_tpana * minPoint;
                        int ttpana = (int) d_tpana1;

                        // Every range starts at the minimum stake tPoint and ends at that stake
                        // multiplied by the type's per-point rate, e.g. "Single Digit : ₹10 -
                        // ₹95".
                        String stPrice = "Single Digit : ₹" + tPoint + " - ₹" + tsdigits + ", " +
                                "Single Pana : ₹" + tPoint + " - ₹" + tspana + ", " +
                                "Double Pana : ₹" + tPoint + " - ₹" + tdpana + ", " +
                                "Triple Pana : ₹" + tPoint + " - ₹" + ttpana;

                        tv_game_rate.setText(stPrice);

                    } catch (JSONException e) {
                        // Only the current object is lost; the loop goes on with the next one.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Timeout is 50000 ms; retry() rethrows the error, so Volley ends the request at the first
        // failure and the retry count value does not lead to repeats.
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
        RequestQueue requestQueue = SavedData.getRequestQueue(StarlineGame.this);
        requestQueue.add(jsonArrayRequest);
    }

    private void gameDetails() {
        // An empty adapter is installed first so the old slots disappear while the request is in
        // flight.
        mLAList = new ArrayList<>();
        mLAdapter = new GameAdapter2(StarlineGame.this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);

        // type_key is appended to the query string without URL encoding.
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://backend.example/api/starline_game_name.php?market="+type_key, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                mLRView.setVisibility(View.VISIBLE);
                for (int th = 0; th < response.length(); th++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(th);
                        String gameId = jsonObject.getString("id");
                        String gameMarket = jsonObject.getString("market");
                        String gameTime = jsonObject.getString("name1");
                        // A JSON null in name1 becomes an empty time; a non-empty value gets
                        // seconds appended, e.g. "10:30" becomes "10:30:00".
                        if(gameTime == null || gameTime.equalsIgnoreCase("null")){
                            gameTime = "";
                        }
                        if(!gameTime.isEmpty()){
                            gameTime = gameTime+":00";
                        }
                        String openPana = jsonObject.getString("open_pana");
                        String openDigit = jsonObject.getString("open_digit");
                        String gameResult = "";
                        // Both parts empty or both "null" give "***-*"; otherwise each missing
                        // part is masked on its own, e.g. open_pana "123" with open_digit "null"
                        // gives "123-*", and one empty with the other "null" also ends as "***-*".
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
                        // game_date is read inside the try, so a slot without it is skipped rather
                        // than added with an empty date.
                        mLAList.add(new GameModel(gameId, type_name, gameMarket, gameTime, gameResult, gameClose, jsonObject.getString("game_date")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mLRView.setVisibility(View.VISIBLE);
                // A fresh adapter over the filled list is installed instead of notifying the
                // earlier one.
                mLAdapter = new GameAdapter2(StarlineGame.this, mLRView, mLAList);
                mLRView.setAdapter(mLAdapter);
                // The success path stops the spinner even when the array was empty and the list
                // stays blank.
                s_rlayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure hides the list; the toast is skipped when the activity is already
                // finishing or destroyed.
                s_rlayout.setRefreshing(false);
                mLRView.setVisibility(View.GONE);
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(StarlineGame.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });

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
        RequestQueue requestQueue = SavedData.getRequestQueue(StarlineGame.this);
        requestQueue.add(jsonArrayRequest);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled; other items, including the wallet item forwarded from
        // the badge, just reach super.
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent = new Intent(getBaseContext(), Dashboard.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        // The super result is returned even after handling home.
        return super.onOptionsItemSelected(item);
    }

    /**
     * super is not called: Dashboard is started, then this activity is finished.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    /**
     * Posts type "wallet" and the user id with the session headers from SavedData; both the error
     * listener and a response without avail_amount leave the balance and badge untouched.
     */
    private void walletBalance(final String uid) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://backend.example/api/check_avail_amount.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("avail_amount")) {
                                uWallet = json.getString("avail_amount");
                                // A JSON null turns into an empty string, whose parse fails, so
                                // mAmtItem keeps its previous value and setupBadge shows that old
                                // value again.
                                if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                                    uWallet = "";
                                }
                                try{
                                    mAmtItem = Double.parseDouble(uWallet);
                                }catch (NumberFormatException nfe){}
                                setupBadge();
                            }
                        } catch (JSONException e) {
                            // A response body that is not a JSON object ends here and changes
                            // nothing.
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
        // Timeout is 5000000 ms, and retry() rethrows, so a failure ends the request without
        // retrying.
        strReq.setRetryPolicy(new RetryPolicy() {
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
        });
        // Takes the queue through the base context, while the other two requests pass the
        // activity.
        RequestQueue queue = SavedData.getRequestQueue(getBaseContext());
        queue.add(strReq);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        MenuItem walletItem = menu.findItem(R.id.wallet);
        walletItem.setVisible(true);
        View count = walletItem.getActionView();
        // The badge lives in the wallet item's custom action view, looked up inside that view
        // rather than in the activity layout.
        textWalletCount = (TextView) count.findViewById(R.id.wallet_badge);
        // Called here too because the balance reply may arrive before the menu exists, when
        // setupBadge had no view to update.
        setupBadge();
        // A custom action view does not pass taps to the menu item by itself, so the click is
        // forwarded by hand.
        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });
        return true;
    }

    /**
     * A zero balance hides the badge; any other value, negative included, is formatted and shown,
     * and the visibility checks avoid setting a state the view already has.
     */
    private void setupBadge() {
        if (textWalletCount != null) {
            if (mAmtItem == 0) {
                if (textWalletCount.getVisibility() != View.GONE) {
                    textWalletCount.setVisibility(View.GONE);
                }
            } else {
                textWalletCount.setText(formatNumber(mAmtItem));
                if (textWalletCount.getVisibility() != View.VISIBLE) {
                    textWalletCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // Shortens values of 1000 and above with a k/M/B/... suffix
    public static String formatNumber(Number num) {
        // The fraction is dropped first, so 1234.56 becomes 1234, log10 gives 3, base 1, and the
        // result is "1.23k"; 2500000 gives 6 and 2, so "2.50M".
        long numValue = num.longValue();
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        // For 0 < x < 1 the long is 0 and log10 is negative infinity, and negative values give
        // NaN, which casts to 0; both cases fall to the plain branch, so 0.5 shows "0.00" and
        // -1500 shows "-1,500.00".
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // value of at least 3 means base is at least 1, so the blank suffix at index 0 is never
        // appended.
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            // Values below 1000 keep two decimals, e.g. 999.9 becomes 999 and prints "999.00";
            // separators follow the default locale.
            return new DecimalFormat("#,##0.00").format(numValue);
        }
    }
}
