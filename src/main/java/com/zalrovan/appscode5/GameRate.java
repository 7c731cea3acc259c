/*
 * Shows payout rates for one game category at a time, picked with four radio buttons whose
 * visibility comes from flags in the orgDetails preferences. onCreate wires the buttons, the
 * swipe-to-refresh control and the list, then starts a first fetch if a connection is reported.
 * Each button click, and each swipe made while online, goes through orgDetails. That method
 * cancels requests tagged with this activity, resets the list and queues a request whose answer
 * becomes label and payout rows for the category held in the shared type field. Leaving by the up
 * arrow or back reopens Dashboard and finishes this activity.
 */
package com.zalrovan.appscode5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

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
import com.zalrovan.appscode4.Dashboard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRate extends AppCompatActivity {
    RecyclerView mLRView;
    RecyclerView.LayoutManager mLlManager;

    /**
     * Last result of UtilityService.checkInternetConnection; it is set again on create and on each
     * swipe refresh.
     */
    boolean isNetAvailable;

    /**
     * Rows behind the current adapter. orgDetails swaps in a new list on every call, and the
     * response listener appends to whichever list this field holds when the answer arrives.
     */
    List<RateModel> mLAList = new ArrayList<>();
    RateAdapter mlAdapter;

    /**
     * Swipe-to-refresh control; its spinner is switched on for the first load and switched off by
     * the response and error listeners.
     */
    SwipeRefreshLayout sl_data;
    /**
     * Offline notice, shown whenever a connectivity check fails and hidden again once one passes.
     */
    TextView internet_not;

    /**
     * Only one of these is meant to be checked; the click listeners below clear the other three by
     * hand.
     */
    RadioButton rb_standard, rb_starline, rb_galidesawar, rb_roulette;

    // selected game category: "standard", "starline", "galidesawar" or "roulette"
    String type = "standard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so SavedData holds the application context before the rest of
        // this screen's setup runs.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_game_rate);
        getSupportActionBar().setTitle("Game Rate");
        rb_standard = findViewById(R.id.rb_standard);
        rb_starline = findViewById(R.id.rb_starline);
        rb_galidesawar = findViewById(R.id.rb_galidesawar);
        rb_roulette = findViewById(R.id.rb_roulette);

        // Each category button is shown only when its flag in orgDetails equals 1, ignoring case;
        // a missing key reads as 0 and hides the button.
        SharedPreferences mPreferences = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String mtkgame = mPreferences.getString("mtkgame", "0");
        String strgame = mPreferences.getString("strgame", "0");
        String gdgame = mPreferences.getString("gdgame", "0");
        String rougame = mPreferences.getString("rougame", "0");

        if (mtkgame.equalsIgnoreCase("1")) {
            rb_standard.setVisibility(View.VISIBLE);
        } else {
            rb_standard.setVisibility(View.GONE);
        }

        if (strgame.equalsIgnoreCase("1")) {
            rb_starline.setVisibility(View.VISIBLE);
        } else {
            rb_starline.setVisibility(View.GONE);
        }

        if (gdgame.equalsIgnoreCase("1")) {
            rb_galidesawar.setVisibility(View.VISIBLE);
        } else {
            rb_galidesawar.setVisibility(View.GONE);
        }
        if (rougame.equalsIgnoreCase("1")) {
            rb_roulette.setVisibility(View.VISIBLE);
        } else {
            rb_roulette.setVisibility(View.GONE);
        }

        // Each click checks its own button, clears the rest, sets type and refetches, so the list
        // follows the last button pressed. Clicks fetch without checking the connection first.
        rb_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_standard.setChecked(true);
                rb_starline.setChecked(false);
                rb_galidesawar.setChecked(false);
                rb_roulette.setChecked(false);

                type = "standard";
                orgDetails();
            }
        });

        rb_starline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_standard.setChecked(false);
                rb_starline.setChecked(true);
                rb_galidesawar.setChecked(false);
                rb_roulette.setChecked(false);

                type = "starline";
                orgDetails();
            }
        });

        rb_galidesawar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_standard.setChecked(false);
                rb_starline.setChecked(false);
                rb_galidesawar.setChecked(true);
                rb_roulette.setChecked(false);

                type = "galidesawar";
                orgDetails();
            }
        });

        rb_roulette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_standard.setChecked(false);
                rb_starline.setChecked(false);
                rb_galidesawar.setChecked(false);
                rb_roulette.setChecked(true);

                type = "roulette";
                orgDetails();
            }
        });

        internet_not = findViewById(R.id.internet_not);
        sl_data = findViewById(R.id.sl_data);
        sl_data.setColorSchemeColors(
                android.graphics.Color.RED,
                android.graphics.Color.GREEN,
                android.graphics.Color.BLUE,
                android.graphics.Color.CYAN
        );
        mLRView = (RecyclerView) findViewById(R.id.rv_list);
        mLlManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);

        // A swipe with no connection shows the offline notice and stops the spinner at once,
        // because no request is made that could stop it later.
        sl_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (isNetAvailable == false) {
                    internet_not.setVisibility(View.VISIBLE);
                    sl_data.setRefreshing(false);
                    return;
                } else {
                    internet_not.setVisibility(View.GONE);
                    orgDetails();
                }
            }
        });

        // The first load uses the default standard type. With no connection nothing is fetched
        // until a later swipe or button press.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (isNetAvailable == false) {
            internet_not.setVisibility(View.VISIBLE);
            sl_data.setRefreshing(false);
        } else {
            internet_not.setVisibility(View.GONE);
            // Posted so the spinner is turned on after this method returns and the layout is in
            // place, and only then does the fetch start.
            sl_data.post(new Runnable() {
                @Override
                public void run() {
                    sl_data.setRefreshing(true);
                    orgDetails();
                }
            });

        }
    }

    /**
     * Starts a fresh rate fetch for the current type. The list and adapter are replaced first, so
     * rows from the previous category disappear while the request is in flight. A request still
     * running for an earlier call is cancelled, so its answer adds no rows to the new list.
     */
    private void orgDetails() {
        // An answer still on its way was asked for the list and type this call replaces.
        SavedData.getRequestQueue(GameRate.this).cancelAll(GameRate.this);
        // The listener appends to this new list, because it reads the field when the answer comes
        // back rather than when the request is made.
        mLAList = new ArrayList<>();
        mlAdapter = new RateAdapter(GameRate.this, mLRView, mLAList);
        mLRView.setAdapter(mlAdapter);
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(
                "https://api.example/api/organisation.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Each array element adds a full set of rows for the current type.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // getString throws JSONException when a key is missing, which
                                // skips the rest of this element; a JSON null comes back as the
                                // text null, which the checks below handle.
                                String com_point = jsonObject.getString("point_per_price");
                                String com_minimum = jsonObject.getString("min_bid_point");
                                // A blank or null value falls back to 1 point per price and a
                                // minimum bid of 10.
                                if (com_point == null || com_point.equalsIgnoreCase("null") || com_point.isEmpty()) {
                                    com_point = "1";
                                }
                                if (com_minimum == null || com_minimum.equalsIgnoreCase("null") || com_minimum.isEmpty()) {
                                    com_minimum = "10";
                                }
                                // A value that does not parse leaves 0; a zero minimum bid makes
                                // every payout on this screen 0.
                                double bidPoint = 0, bidMinimum = 0;
                                try {
                                    bidPoint = Double.parseDouble(com_point);
                                } catch (NumberFormatException nfe) {
                                }

                                try {
                                    bidMinimum = Double.parseDouble(com_minimum);
                                } catch (NumberFormatException nfe) {
                                }
                                double minPoint = bidPoint * bidMinimum;

                                int i_minPoint = (int) minPoint;
                                // each rate is shown as the payout for the minimum bid
                                if(type.equalsIgnoreCase("standard")) {
                                    // Each rate is read per point, multiplied by the minimum bid
                                    // and truncated to int. With sd_per_point 9.5 and
                                    // min_bid_point 10, 9.5 × 10 = 95 is shown; 9.55 gives 95.5,
                                    // which is shown as 95.
                                    String com_s_digits = jsonObject.getString("sd_per_point");
                                    double s_digits = 0;
                                    try {
                                        s_digits = Double.parseDouble(com_s_digits);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    // The labels are fixed text; only the payout number comes from
                                    // the server.
                                    mLAList.add(new RateModel("Single Digits", "" + ((int) (s_digits * bidMinimum))));

                                    String com_g_digits = jsonObject.getString("jd_per_point");
                                    double d_digits = 0;
                                    try {
                                        d_digits = Double.parseDouble(com_g_digits);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Jodi Digits", "" + ((int) (d_digits * bidMinimum))));

                                    String com_s_pana = jsonObject.getString("sp_per_point");
                                    double d_spana = 0;
                                    try {
                                        d_spana = Double.parseDouble(com_s_pana);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Single Pana", "" + ((int) (d_spana * bidMinimum))));

                                    String com_d_pana = jsonObject.getString("dp_per_point");
                                    double d_dpana = 0;
                                    try {
                                        d_dpana = Double.parseDouble(com_d_pana);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Double Pana", "" + ((int) (d_dpana * bidMinimum))));

                                    String com_t_pana = jsonObject.getString("tp_per_point");
                                    double d_tpana = 0;
                                    try {
                                        d_tpana = Double.parseDouble(com_t_pana);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Triple Pana", "" + ((int) (d_tpana * bidMinimum))));

                                    String com_h_sangam = jsonObject.getString("hs_per_point");
                                    double h_sangam = 0;
                                    try {
                                        h_sangam = Double.parseDouble(com_h_sangam);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Half Sangam", "" + ((int) (h_sangam * bidMinimum))));

                                    String com_f_sangam = jsonObject.getString("fs_per_point");
                                    double f_sangam = 0;
                                    try {
                                        f_sangam = Double.parseDouble(com_f_sangam);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Full Sangam", "" + ((int) (f_sangam * bidMinimum))));

                                    String com_digit_rb = jsonObject.getString("rb_per_point");
                                    double digit_rb = 0;
                                    try {
                                        digit_rb = Double.parseDouble(com_digit_rb);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Red Bracket", "" + ((int) (digit_rb * bidMinimum))));
                                }
                                else if(type.equalsIgnoreCase("starline")) {
                                    String m1com_s_digits = jsonObject.getString("m1d_per_point");
                                    double m1s_digits = 0;
                                    try {
                                        m1s_digits = Double.parseDouble(m1com_s_digits);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Single Digits", "" + ((int) (m1s_digits * bidMinimum))));


                                    String m1com_s_pana = jsonObject.getString("m1sp_per_point");
                                    double m1d_spana = 0;
                                    try {
                                        m1d_spana = Double.parseDouble(m1com_s_pana);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Single Pana", "" + ((int) (m1d_spana * bidMinimum))));

                                    String m1com_d_pana = jsonObject.getString("m1dp_per_point");
                                    double m1d_dpana = 0;
                                    try {
                                        m1d_dpana = Double.parseDouble(m1com_d_pana);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Double Pana", "" + ((int) (m1d_dpana * bidMinimum))));

                                    String m1com_t_pana = jsonObject.getString("m1tp_per_point");
                                    double m1d_tpana = 0;
                                    try {
                                        m1d_tpana = Double.parseDouble(m1com_t_pana);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Triple Pana", "" + ((int) (m1d_tpana * bidMinimum))));
                                }
                                else if(type.equalsIgnoreCase("galidesawar")) {
                                    String com_l_digits = jsonObject.getString("gd_ld_per_point");
                                    double l_digits = 0;
                                    try {
                                        l_digits = Double.parseDouble(com_l_digits);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Left Digit", "" + ((int) (l_digits * bidMinimum))));

                                    String com_r_digits = jsonObject.getString("gd_rd_per_point");
                                    double r_digits = 0;
                                    try {
                                        r_digits = Double.parseDouble(com_r_digits);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Right Digit", "" + ((int) (r_digits * bidMinimum))));

                                    String com_j_digits = jsonObject.getString("gd_jd_per_point");
                                    double j_digits = 0;
                                    try {
                                        j_digits = Double.parseDouble(com_j_digits);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Jodi Digit", "" + ((int) (j_digits * bidMinimum))));
                                }
                                else if(type.equalsIgnoreCase("roulette")) {
                                    String rou_point = jsonObject.getString("roulette_per_point");
                                    double rou_dppoint = 0;
                                    try {
                                        rou_dppoint = Double.parseDouble(rou_point);
                                    } catch (NumberFormatException nfe) {
                                    }
                                    mLAList.add(new RateModel("Digit", "" + ((int) (rou_dppoint * bidMinimum))));
                                }
                                // The adapter is rebuilt after each element's rows are appended,
                                // and the spinner stops once the first element has been handled.
                                mlAdapter = new RateAdapter(GameRate.this, mLRView, mLAList);
                                mLRView.setAdapter(mlAdapter);
                                sl_data.setRefreshing(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only stops the spinner; the list stays empty from the
                        // reset at the start of orgDetails.
                        sl_data.setRefreshing(false);
                    }
                });

        // The tag lets the cancelAll at the start of the next orgDetails call find this request.
        jsonArrayRequest.setTag(GameRate.this);
        // Each attempt waits up to 50000 ms, and retry rethrows the error. A timeout or failure
        // therefore goes straight to the error listener with no second attempt.
        jsonArrayRequest.setRetryPolicy(
                new RetryPolicy() {
                    @Override
                    public int getCurrentTimeout() {
                        return 50000;
                    }

                    @Override
                    public int getCurrentRetryCount() {
                        return 50000;
                    }

                    @Override
                    public void retry(VolleyError error)
                            throws VolleyError {
                        throw error;
                    }
                });
//Instantiate the RequestQueue.
        RequestQueue queue = SavedData.getRequestQueue(GameRate.this);
        // The response and error listeners above run when this queued request completes or fails.
        queue.add(jsonArrayRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow and the back key both start Dashboard with the slide animation and finish
        // this screen; other items fall through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), Dashboard.class));
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the screen closes only through the finish below.
        startActivity(new Intent(getBaseContext(), Dashboard.class));
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }
}
