/*
 * Shows a screen that lists games fetched from a server with their result and status, plus a rate
 * line, a wallet badge and links to bid history, result history and a chart. onCreate wires the
 * views and, when a connection exists, fires three independent Volley requests through the queue
 * from SavedData. gameDetails fills the RecyclerView, rateDetails writes tv_game_rate, and
 * walletBalance stores mAmtItem and calls setupBadge. Only gameDetails stops the pull-to-refresh
 * spinner, on success or error. The badge is drawn by whichever runs later, the wallet response or
 * onCreateOptionsMenu, because both call setupBadge.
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
import com.zalrovan.appscode2.GameAdapter10;
import com.zalrovan.appscode2.GameModel;
import com.zalrovan.appscode5.GameHistory4;
import com.zalrovan.appscode5.ResultHistory3;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state lives in fields shared between the UI thread and Volley callbacks, which Volley
 * delivers on the main thread, so the handlers can touch views directly.
 */
public class GaliDesawarGame extends AppCompatActivity {

    TextView tv_bid_history, tv_res_history, tv_res_chart, tv_game_rate;
    RecyclerView mLRView;
    SwipeRefreshLayout s_rlayout;
    GameAdapter10 mLAdapter;
    /**
     * Replaced with a new list on every gameDetails call, and the adapter is rebuilt over it, so
     * no adapter ever sees rows from two loads.
     */
    List<GameModel> mLAList = new ArrayList<>();
    RecyclerView.LayoutManager mLlManager;
    /**
     * uId is read once in onCreate and reused on every refresh, while uWallet holds the last raw
     * avail_amount text.
     */
    String uId = "", uWallet = "";
    TextView textWalletCount;
    /**
     * Last parsed wallet amount; it stays 0.0 until a response parses, and 0 hides the badge.
     */
    double mAmtItem = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SavedData.setMyappContext(getApplicationContext());
        setContentView(R.layout.view_gali_desawar_game);
        getSupportActionBar().setTitle("GaliDesawar Game");

        // A missing uId key yields an empty string, and that empty value is still posted as
        // user_id by walletBalance.
        SharedPreferences settings = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId = settings.getString("uId", "");

        tv_bid_history = findViewById(R.id.tv_bid_history);
        tv_res_history = findViewById(R.id.tv_res_history);
        tv_res_chart = findViewById(R.id.tv_res_chart);
        tv_game_rate = findViewById(R.id.tv_game_rate);

        tv_bid_history.setText("Bid History");
        tv_res_history.setText("Game Result");
        tv_res_chart.setText("Game Chart");

        tv_bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GaliDesawarGame.this, GameHistory4.class);
                // The history screen gets an empty gameId, a fixed title and this class's full
                // name under the from key.
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "GaliDesawar Bid History");
                intent.putExtra("from", "com.zalrovan.appscode4.GaliDesawarGame");
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });

        tv_res_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GaliDesawarGame.this, ResultHistory3.class);
                startActivity(intent);
            }
        });

        tv_res_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chart address travels as an extra, so GChart loads whatever page is passed
                // here.
                String chartUrl = "https://app-host.example/back_end/gd_chart.php";
                Intent intent = new Intent(GaliDesawarGame.this, GChart.class);
                intent.putExtra("title", "GaliDesawar Result Chart");
                intent.putExtra("url", chartUrl);
                intent.putExtra("from", "com.zalrovan.appscode4.GaliDesawarGame");
                startActivity(intent);
            }
        });

        mLAList = new ArrayList<>();

        mLRView = findViewById(R.id.rv_list);
        mLlManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLRView.setLayoutManager(mLlManager);
        // Nested scrolling stays on so the list scrolls together with the SwipeRefreshLayout that
        // wraps it.
        mLRView.setNestedScrollingEnabled(true);

        s_rlayout = findViewById(R.id.sl_data);
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // implement setOnRefreshListener event on SwipeRefreshLayout
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Connectivity is checked on every pull, and when offline only the spinner is
                // cleared, so the old rows and rate text stay on screen with no message.
                boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    s_rlayout.setRefreshing(false);
                } else {
                    walletBalance(uId);
                    // All three loads start together and finish in any order; only gameDetails
                    // turns the spinner off, so a slow wallet or rate reply does not keep it
                    // spinning.
                    gameDetails();
                    rateDetails();
                }
            }
        });

        boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            s_rlayout.setRefreshing(false);
        } else {
            // The spinner is forced off here and turned on only inside the posted Runnable, which
            // runs from the UI queue after onCreate returns and the layout is attached.
            s_rlayout.setRefreshing(false);
            s_rlayout.post(new Runnable() {
                @Override
                public void run() {
                    // Connectivity is checked again inside the Runnable because the state may
                    // change between onCreate and the moment the post runs.
                    boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                    if (!isNetAvailable) {
                        s_rlayout.setRefreshing(false);
                    } else {
                        s_rlayout.setRefreshing(true);
                        walletBalance(uId);
                        gameDetails();
                        rateDetails();
                    }
                }
            });

        }

    }

    private void gameDetails() {
        // A fresh empty list and adapter are set before the request, so stale rows vanish while
        // loading and the response appends to this same list.
        mLAList = new ArrayList<>();
        mLAdapter = new GameAdapter10(this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app-host.example/api/game_name_gd.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                mLRView.setVisibility(View.VISIBLE);
                for (int th = 0; th < response.length(); th++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(th);
                        String gameId = jsonObject.getString("id");
                        String gameName = jsonObject.getString("name");
                        String gameTime = jsonObject.getString("open_time");
                        // A JSON null for open_time comes back as the text null and is shown as an
                        // empty time.
                        if(gameTime==null || gameTime.equalsIgnoreCase("null")){
                            gameTime = "";
                        }
                        String gameResult = "";
                        // An empty or null jodi becomes ** for display; for example "45" is shown
                        // as 45 and "" as **.
                        String jodi = jsonObject.getString("jodi");
                        if(jodi==null){
                            gameResult = "**";
                        } else if(jodi.isEmpty()){
                            gameResult = "**";
                        } else if(jodi.equalsIgnoreCase("null")){
                            gameResult = "**";
                        } else {
                            gameResult = jodi;
                        }
                        String gameStatus = jsonObject.getString("force_close");
                        String gameDate = jsonObject.getString("game_date");

                        mLAList.add(new GameModel(gameId, gameName, gameTime, gameResult, gameStatus, gameDate));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                mLRView.setVisibility(View.VISIBLE);
                // The adapter is rebuilt over the filled list rather than notified, so the
                // RecyclerView redraws from scratch.
                mLAdapter = new GameAdapter10(GaliDesawarGame.this, mLRView, mLAList);
                mLRView.setAdapter(mLAdapter);

                s_rlayout.setRefreshing(false);

            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
                // On error the list is hidden, and the toast is shown only while the activity is
                // still alive, since the reply can arrive after finish.
                mLRView.setVisibility(View.GONE);
                if (!GaliDesawarGame.this.isFinishing() && !GaliDesawarGame.this.isDestroyed()) {
                    Toast.makeText(GaliDesawarGame.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }});
        /***** Adding request to request queue */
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

    private void rateDetails() {
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app-host.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                String stPrice = "";
                // Each element overwrites tv_game_rate, so with several objects in the array the
                // last one that parses is what the user sees.
                for (int th = 0; th < response.length(); th++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(th);
                        String com_point = jsonObject.getString("point_per_price");
                        String com_minimum = jsonObject.getString("min_bid_point");

                        // Empty or null settings fall back to 1 point per price and a minimum of
                        // 10 points.
                        if(com_point==null || com_point.equalsIgnoreCase("null") || com_point.isEmpty()){
                            com_point = "1";
                        }

                        if(com_minimum==null || com_minimum.equalsIgnoreCase("null") || com_minimum.isEmpty()){
                            com_minimum = "10";
                        }

                        double bidPoint = 0.0;
                        double bidMinumum = 0.0;
                        try{
                            bidPoint = Double.parseDouble(com_point) ;
                        }catch(NumberFormatException nfe){}
                        try{
                            bidMinumum = Double.parseDouble(com_minimum) ;
                        }catch(NumberFormatException nfe){}

                        // Example: point_per_price 1 and min_bid_point 10 give minPoint 10.0 and
                        // tPoint 10; a fraction such as 12.7 is cut to 12 by the cast.
                        double minPoint = (bidPoint * bidMinumum);
                        int tPoint = (int) minPoint;


                        String com_l_digits = jsonObject.getString("gd_ld_per_point");
                        double l_digits = 0.0;
                        try{
                            l_digits = Double.parseDouble(com_l_digits) ;
                        }catch(NumberFormatException nfe){}
                        // The per-point rate is scaled by minPoint; with a rate of 9.5 and
                        // minPoint 10 this gives 95.0, shown as 95.
                        double l_digits1 = (l_digits * minPoint);
                        int tldigits = (int) l_digits1;

                        String com_r_digits = jsonObject.getString("gd_rd_per_point");
                        double r_digits = 0.0;
                        try{
                            r_digits = Double.parseDouble(com_r_digits) ;
                        }catch(NumberFormatException nfe){}
                        double r_digits1 = (r_digits * minPoint);
                        int trdigits = (int) r_digits1;


                        String com_j_digits = jsonObject.getString("gd_jd_per_point");
                        double j_digits = 0.0;
                        try{
                            j_digits = Double.parseDouble(com_j_digits) ;
                        }catch(NumberFormatException nfe){}
                        double j_digits1 = (j_digits * minPoint);
                        int tjdigits = (int) j_digits1;


                        // With the numbers above this reads Left Digit - ₹10 - ₹95, with the right
                        // and jodi parts built the same way from their own rates, using a rupee
                        // sign before each amount.
                        stPrice = "Left Digit - \u20B9" + tPoint + " - \u20B9" + tldigits + ", Right Digit - \u20B9" + tPoint + " - \u20B9" + trdigits + "\n" +
                                "Jodi Digit - \u20B9" + tPoint + " - \u20B9" + tjdigits;

                        tv_game_rate.setText(stPrice);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }}, new Response.ErrorListener() {
            // Failures are ignored, so tv_game_rate keeps its earlier text or the layout default.
            @Override
            public void onErrorResponse(VolleyError error) {
            }});
        /***** Adding request to request queue */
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
        // Home finishes this screen and opens Dashboard with slide animations; any other item,
        // including the forwarded wallet item, only reaches super.
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent = new Intent(getBaseContext(), Dashboard.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called: back starts Dashboard, then finishes this screen.
        Intent intent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    /**
     * Posts type=wallet and the given user id with the session headers, then stores the amount and
     * refreshes the badge; errors are ignored and leave the badge as it was.
     */
    private void walletBalance(final String uid) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://app-host.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    // A reply without avail_amount changes nothing, not even the badge.
                    if (json.has("avail_amount")) {
                        uWallet = json.getString("avail_amount");

                        // A null amount becomes an empty string, which fails to parse, so mAmtItem
                        // keeps its previous value instead of dropping to 0.
                        if(uWallet==null || uWallet.equalsIgnoreCase("null")){
                            uWallet = "";
                        }
                        try {
                            mAmtItem = Double.parseDouble(uWallet);
                        } catch (NumberFormatException nfe) {
                        }
                        // Safe to call before the menu exists, because setupBadge skips the work
                        // while textWalletCount is still null.
                        setupBadge();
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
                // Every wallet request carries the headers built by SavedData.sessionHeader.
                return SavedData.sessionHeader();
            }

            /**
             * Passing the wallet request parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form fields in the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }
        };

        // Same single-attempt policy as the other requests but with a timeout of 5000000 ms, so a
        // stalled wallet call can wait far longer than the list.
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
        SavedData.getRequestQueue(getBaseContext()).add(strReq);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The badge TextView sits inside the wallet item's action view, so it exists only after
        // this inflate.
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        textWalletCount = actionView.findViewById(R.id.wallet_badge);

        // Covers the case where the wallet reply arrived before the menu was built.
        setupBadge();

        // Clicks on a custom action view do not reach onOptionsItemSelected by themselves, so they
        // are forwarded with the wallet item.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }

    /**
     * Does nothing until the menu has set textWalletCount, then shows the amount or hides the
     * badge.
     */
    private void setupBadge() {
        if (textWalletCount != null) {
            // An amount of exactly zero, including the never-loaded 0.0, hides the badge instead
            // of showing 0.00.
            if (mAmtItem == 0) {
                if (textWalletCount.getVisibility() != View.GONE) {
                    textWalletCount.setVisibility(View.GONE);
                }
            } else {
                // Example: 250.75 is shown as 250.00, because formatNumber works on the whole part
                // only.
                textWalletCount.setText(formatNumber(mAmtItem));
                if (textWalletCount.getVisibility() != View.VISIBLE) {
                    textWalletCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shortens large amounts with a suffix for thousands and above and prints smaller ones with
     * two decimals.
     */
    public static String formatNumber(Number count) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        // The fraction is dropped before formatting, so 12.99 prints as 12.00.
        long numValue = count.longValue();
        // The digit count comes from log10: 1234 gives 3, so base is 1; zero gives minus infinity,
        // which the cast turns into a large negative value, and a negative amount gives NaN, which
        // the cast turns into 0, so both fall to the plain branch.
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        // A long has at most 19 digits, so value is at most 18 and base at most 6, which always
        // fits the seven suffixes.
        if (value >= 3 && base < suffix.length) {
            // Example: 1234 becomes 1234 / 1000 = 1.234, printed as 1.23k, and 1500000 becomes
            // 1.50M.
            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            // Values under 1000, zero and negatives use grouped digits with two decimals, so 999
            // prints as 999.00.
            return new DecimalFormat("#,##0.00").format(numValue);
        }
    }

}
