/*
 * Runs the betting home. On start it reads uId from "teraSession" and shows the market family
 * entries according to the stored "orgDetails" flags. When online, it sends four requests:
 * organisation settings, user details, wallet balance, and the main-market list. The organisation
 * response rewrites "orgDetails", applies the entries again, and can send the user to DefaultApp.
 * A swipe refresh reloads only the markets and the wallet. The wallet badge is drawn by whichever
 * comes last, the wallet response or menu creation.
 */
package com.zalrovan.appscode4;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.normelor.result.lfs.Launcher;
import com.zalrovan.R;
import com.zalrovan.appscode1.AppUrl;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode1.UtilityService;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode11.DefaultApp;
import com.zalrovan.appscode2.GameAdapter1;
import com.zalrovan.appscode2.GameModel;
import com.zalrovan.appscode5.BidHistory1;
import com.zalrovan.appscode5.BidHistory2;
import com.zalrovan.appscode5.BidHistory3;
import com.zalrovan.appscode5.GameRate;
import com.zalrovan.appscode5.History;
import com.zalrovan.appscode5.Wallet;
import com.zalrovan.appscode7.Chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The betting home: main markets, the Starline / Gali Desawar / Roulette entries, the wallet
 * badge and the drawer. It also stores the organisation settings the other screens read.
 */
public class Dashboard extends AppCompatActivity {

    private DrawerLayout mDrawer;
    private NavigationView navigationView;
    private Toolbar toolbar;
    /**
     * Null until onCreateOptionsMenu runs, which setupBadge checks for.
     */
    TextView textWalletCount;

    SwipeRefreshLayout sllayout;
    TextView tvinternet;
    TextView tv_starline, tv_galidesawar, tv_roulette;
    /**
     * Set again from UtilityService on start and on every refresh.
     */
    boolean isNetAvailable;

    RecyclerView mLRView;
    GameAdapter1 mLAdapter;
    RecyclerView.LayoutManager mLlManager;
    /**
     * Replaced with a new list on every gameDetails call. Any adapter that holds the old list
     * keeps showing it until it is swapped out.
     */
    List<GameModel> mLAList = new ArrayList<>();

    String uId = "";
    /**
     * The raw avail_amount text, with "null" turned into "".
     */
    String uWallet = "";
    /**
     * The wallet balance as a number. 0 hides the badge, and a response that does not parse leaves
     * the last value in place.
     */
    double mAmtItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dashboard);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SharedPreferences session = getSharedPreferences("teraSession", MODE_PRIVATE);
        // "" when no session is stored. That empty id is still sent to the user and wallet
        // requests.
        uId = session.getString("uId", "");

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        tv_starline = (TextView) findViewById(R.id.tv_starline);
        tv_galidesawar = (TextView) findViewById(R.id.tv_galidesawar);
        tv_roulette = (TextView) findViewById(R.id.tv_roulette);
        // Uses the flags from the last stored settings, so the entries show before the
        // organisation request returns. The entries are set again once the request returns.
        setGameEntries();

        tv_starline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dashboard.this, StarlineGame.class);
                // The type_key of "1" and the type_name are the same keys GameType2.backIntent
                // later fills with a slot's own values.
                intent.putExtra("type_key", "1");
                intent.putExtra("type_name", "Starline Games");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
            }
        });
        tv_galidesawar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, GaliDesawarGame.class));
                overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
            }
        });
        tv_roulette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Dashboard.this, RouletteWheel.class));
                overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
            }
        });

        sllayout = (SwipeRefreshLayout) findViewById(R.id.sllayout);
        sllayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        tvinternet = (TextView) findViewById(R.id.tvinternet);

        mLAList = new ArrayList<>();
        mLRView = findViewById(R.id.home_list);
        mLlManager = new LinearLayoutManager(Dashboard.this, RecyclerView.VERTICAL, false);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);

        sllayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while offline shows the notice and stops the spinner at once. Online,
                // it reloads only the markets and the wallet, not the organisation or user
                // details.
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    tvinternet.setVisibility(View.VISIBLE);
                    sllayout.setRefreshing(false);
                } else {
                    tvinternet.setVisibility(View.GONE);
                    gameDetails();
                    walletBalance(uId);
                }
            }
        });

        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        // On start, offline means no request is sent. The list stays empty until a refresh
        // succeeds.
        if (!isNetAvailable) {
            tvinternet.setVisibility(View.VISIBLE);
            sllayout.setRefreshing(false);
        } else {
            tvinternet.setVisibility(View.GONE);
            orgDetails();
            userDetails(uId);
            walletBalance(uId);
            // Posting runs gameDetails after the layout pass, so its setRefreshing(true) acts on a
            // laid-out SwipeRefreshLayout.
            sllayout.post(new Runnable() {
                @Override
                public void run() {
                    gameDetails();
                }
            });
        }

        // The drawer is set up whether or not the network is available.
        setUpNavigationView();
    }

    /**
     * Each market family's entry shows only when its orgDetails flag is "1".
     */
    private void setGameEntries() {
        SharedPreferences orgPref = getSharedPreferences("orgDetails", MODE_PRIVATE);
        // A missing key reads as "0" and hides the entry. For example, after logout clears
        // "orgDetails", all three entries stay hidden until an organisation response stores "1".
        tv_starline.setVisibility(orgPref.getString("strgame", "0").equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        tv_galidesawar.setVisibility(orgPref.getString("gdgame", "0").equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        tv_roulette.setVisibility(orgPref.getString("rougame", "0").equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
    }

    private void setUpNavigationView() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer is closed before the next screen starts. Every branch, including the
                // default, returns true, so the tapped item is marked selected.
                mDrawer.closeDrawers();
                Intent intent;
                switch (menuItem.getItemId()) {
                    case R.id.nav_profile:
                        startActivity(new Intent(Dashboard.this, Profile.class));
                        return true;
                    case R.id.nav_wallet:
                        startActivity(new Intent(Dashboard.this, Wallet.class));
                        return true;
                    case R.id.nav_history:
                        startActivity(new Intent(Dashboard.this, History.class));
                        return true;
                    case R.id.nav_bid_history1:
                        startActivity(new Intent(Dashboard.this, BidHistory1.class));
                        return true;
                    case R.id.nav_bid_history2:
                        // Bid history for starline gets the same type_key and type_name that the
                        // Starline entry passes to StarlineGame.
                        intent = new Intent(Dashboard.this, BidHistory2.class);
                        intent.putExtra("type_key", "1");
                        intent.putExtra("type_name", "Starline Games");
                        startActivity(intent);
                        return true;
                    case R.id.nav_bid_history3:
                        startActivity(new Intent(Dashboard.this, BidHistory3.class));
                        return true;
                    case R.id.nav_game_rate:
                        startActivity(new Intent(Dashboard.this, GameRate.class));
                        return true;
                    case R.id.nav_game_chart:
                        startActivity(new Intent(Dashboard.this, SGame.class));
                        return true;
                    case R.id.nav_notice:
                        startActivity(new Intent(Dashboard.this, NoticeBorad.class));
                        return true;
                    case R.id.nav_notification:
                        startActivity(new Intent(Dashboard.this, Notification.class));
                        return true;
                    case R.id.nav_chat:
                        startActivity(new Intent(Dashboard.this, Chat.class));
                        return true;
                    case R.id.nav_contact:
                        startActivity(new Intent(Dashboard.this, CUs.class));
                        return true;
                    case R.id.nav_how_to_play:
                        // The How to Play page reuses GChart, the screen GameAdapter9 opens for
                        // charts, with a fixed title and AppUrl.HTPlay.
                        intent = new Intent(Dashboard.this, GChart.class);
                        intent.putExtra("title", "How to Play");
                        intent.putExtra("url", AppUrl.HTPlay);
                        intent.putExtra("from", "com.zalrovan.appscode4.Dashboard");
                        startActivity(intent);
                        return true;
                    case R.id.share:
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        // The shared text is built from the package name, so it always points at
                        // this installed app's store page.
                        String shareMessage = "Recommend you this application :\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(shareIntent, "Sharing via"));
                        return true;
                    case R.id.rate:
                        try {
                            // An ActivityNotFoundException means no app handles the store scheme,
                            // and the browser page is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        return true;
                    case R.id.logout:
                        logout();
                        return true;
                    default:
                        return true;
                }
            }
        });

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawer, toolbar,
                R.string.pro_openDrawer,
                R.string.pro_closeDrawer);
        // A null tint list keeps the menu icons' own colours instead of one shared tint.
        navigationView.setItemIconTintList(null);
        mDrawer.addDrawerListener(mDrawerToggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        mDrawerToggle.syncState();
    }

    private void logout() {
        // The dialog cannot be cancelled from outside, so only Yes or No closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(Dashboard.this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor;
                // Clears the session, the organisation settings and "Star7OrgDetails". The next
                // login therefore starts with no stored id, and no market family entry is shown
                // until fresh settings arrive.
                editor = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();

                editor = getSharedPreferences("orgDetails", MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();

                editor = getSharedPreferences("Star7OrgDetails", MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();

                Intent intent = new Intent(getBaseContext(), Launcher.class);
                // NEW_TASK together with CLEAR_TASK removes every screen of this task, so back
                // from Launcher cannot return to the logged-out home.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A JSON null, "null" or "" gives the default the reading screens use.
     */
    private static String orgValue(JSONObject json, String key, String def) throws JSONException {
        // A missing key throws JSONException instead of giving the default. A JSON null comes back
        // from getString as the text "null". For example, {"upi": null} and {"upi": ""} both store
        // "".
        String value = json.getString(key);
        if (value == null || value.equalsIgnoreCase("null") || value.isEmpty()) {
            return def;
        }
        return value;
    }

    //ORGANISATION SETTINGS, KEPT IN "orgDetails" FOR THE OTHER SCREENS
    private void orgDetails() {
        // Every element of the array rewrites the same keys, so with several elements the values
        // of the last one that parses completely are the ones kept.
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app-host.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int th = 0; th < response.length(); th++) {
                    try {
                        JSONObject json = response.getJSONObject(th);
                        // Each element gets its own editor, and apply runs only after all sixteen
                        // keys are read.
                        SharedPreferences.Editor editor = getSharedPreferences("orgDetails", MODE_PRIVATE).edit();
                        editor.putString("mtkgame", orgValue(json, "mtkgame", "0"));
                        editor.putString("strgame", orgValue(json, "strgame", "0"));
                        editor.putString("gdgame", orgValue(json, "gdgame", "0"));
                        editor.putString("rougame", orgValue(json, "rougame", "0"));
                        editor.putString("app_action", orgValue(json, "app_action", "0"));
                        // Three values are stored under names that differ from the response:
                        // point_per_price becomes point_price and min_bid_point becomes
                        // point_minimum. min_deposit and the others keep their names.
                        editor.putString("point_price", orgValue(json, "point_per_price", "1"));
                        editor.putString("point_minimum", orgValue(json, "min_bid_point", "10"));
                        editor.putString("min_deposit", orgValue(json, "min_deposit", "500"));
                        editor.putString("min_withdrawal", orgValue(json, "min_withdrawal", "1000"));
                        editor.putString("wotime", orgValue(json, "wotime", ""));
                        editor.putString("wctime", orgValue(json, "wctime", ""));
                        editor.putString("upi", orgValue(json, "upi", ""));
                        editor.putString("gpay", orgValue(json, "gpay", ""));
                        editor.putString("phonepe", orgValue(json, "phonepe", ""));
                        editor.putString("paytm", orgValue(json, "paytm", ""));
                        editor.putString("whatsapp", orgValue(json, "whatsapp", ""));
                        editor.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // apply updates the in-memory preferences at once, so this read sees the flags
                // just written, even before they reach disk.
                setGameEntries();

                // Results only: the betting home is left for the results home.
                if (getSharedPreferences("orgDetails", MODE_PRIVATE).getString("app_action", "0").equalsIgnoreCase("0")) {
                    startActivity(new Intent(Dashboard.this, DefaultApp.class));
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request changes nothing. The stored settings and the current entries stay.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // The timeout is 50000 ms. retry rethrows the error, so Volley gives up after the
                // first timeout or failure and does not send the request again.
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
        RequestQueue requestQueue = SavedData.getRequestQueue(Dashboard.this);
        requestQueue.add(jsonArrayRequest);
    }

    //THE USER'S PUSH CHOICE ("uNotify") AND PAYOUT DETAILS, KEPT IN THE SESSION
    private void userDetails(final String uid) {
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games.example/api/customer.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // An empty array makes getJSONObject(0) throw, and then nothing is saved.
                    JSONObject resObj = response.getJSONObject(0);
                    String stNotify = resObj.getString("notify_me");

                    SharedPreferences.Editor editor = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
                    editor.putString("uNotify", stNotify);
                    editor.putString("uPaytm", resObj.getString("paytm"));
                    editor.putString("uPhonepe", resObj.getString("phonepe"));
                    editor.putString("uGooglePe", resObj.getString("googlepay"));
                    editor.putString("uBank", resObj.getString("bank_details"));
                    editor.putString("uAddress", resObj.getString("address"));
                    editor.apply();

                    // Only "1" subscribes to the AppUrl.NKey topic. Any other value leaves the
                    // subscription as it was, because no unsubscribe is made here.
                    if (stNotify.equalsIgnoreCase("1")) {
                        FirebaseMessaging.getInstance().subscribeToTopic(AppUrl.NKey);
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
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The server tells requests apart by type, here "user_details", with the user sent
                // as id.
                params.put("type", "user_details");
                params.put("id", uid);
                return params;
            }
        };
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // The timeout is 500000 ms, and there is still one attempt, because retry
                // rethrows.
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RequestQueue requestQueue = SavedData.getRequestQueue(Dashboard.this);
        requestQueue.add(jsonArrayRequest);
    }

    //MAIN MARKETS WITH THEIR RESULTS
    private void gameDetails() {
        // The spinner starts and an empty adapter replaces the old one, so old rows disappear
        // while the request runs. If the request fails, the list stays empty.
        sllayout.setRefreshing(true);
        mLAList = new ArrayList<>();
        mLAdapter = new GameAdapter1(Dashboard.this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games-api.example/api/game_name.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                String gid = obj.getString("id");
                                String gtit = obj.getString("name1");
                                String gfrom = obj.getString("from_time");
                                String gtill = obj.getString("to_time");
                                // A JSON null in a time comes back as the text "null" and is
                                // stored as "", so the row has no time instead of the word null.
                                if (gfrom == null || gfrom.equalsIgnoreCase("null")) {
                                    gfrom = "";
                                }
                                if (gtill == null || gtill.equalsIgnoreCase("null")) {
                                    gtill = "";
                                }
                                String gdate = obj.getString("game_date");
                                String res_o_a = obj.getString("open_pana");
                                String gresult = "";
                                String res_o_b = obj.getString("open_digit");
                                String res_c_a = obj.getString("close_digit");
                                String res_c_b = obj.getString("close_pana");
                                // The four parts form pana-digits-pana. When all four are empty,
                                // or all four are "null", the result is "***-**-***".
                                if (res_o_a.isEmpty() && res_o_b.isEmpty() && res_c_a.isEmpty() && res_c_b.isEmpty()) {
                                    gresult = "***-**-***";
                                } else if (res_o_a.equalsIgnoreCase("null") && res_o_b.equalsIgnoreCase("null") && res_c_a.equalsIgnoreCase("null") && res_c_b.equalsIgnoreCase("null")) {
                                    gresult = "***-**-***";
                                } else if (res_c_a.isEmpty() && res_c_b.isEmpty()) {
                                    if (res_o_a.equalsIgnoreCase("null") || res_o_a.isEmpty()) {
                                        res_o_a = "***";
                                    }
                                    if (res_o_b.equalsIgnoreCase("null") || res_o_b.isEmpty()) {
                                        res_o_b = "*";
                                    }
                                    gresult = res_o_a + "-" + res_o_b + "*-***";
                                } else {
                                    if (res_o_a.equalsIgnoreCase("null") || res_o_a.isEmpty()) {
                                        res_o_a = "***";
                                    }
                                    if (res_o_b.equalsIgnoreCase("null") || res_o_b.isEmpty()) {
                                        res_o_b = "*";
                                    }
                                    if (res_c_a.equalsIgnoreCase("null") || res_c_a.isEmpty()) {
                                        res_c_a = "*";
                                    }
                                    if (res_c_b.equalsIgnoreCase("null") || res_c_b.isEmpty()) {
                                        res_c_b = "***";
                                    }
                                    gresult = res_o_a + "-" + res_o_b + res_c_a + "-" + res_c_b;
                                }
                                // force_close is read last. If it is missing, the element is
                                // dropped even though its result was already built.
                                String gstatus = obj.getString("force_close");
                                mLAList.add(new GameModel(gid, gtit, "", gfrom, gtill, gresult, gstatus, gdate));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter is set over the filled list, instead of notifying the one
                        // set at the start.
                        mLAdapter = new GameAdapter1(Dashboard.this, mLRView, mLAList);
                        mLRView.setAdapter(mLAdapter);
                        sllayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only stops the spinner. The list cleared at the start stays empty.
                sllayout.setRefreshing(false);
            }
        });
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // The timeout is 50000 ms, with one attempt, because retry rethrows.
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

    private void walletBalance(final String uid) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://games.example/api/check_avail_amount.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not a JSON object is caught below, and the badge
                            // keeps its last value.
                            JSONObject json = new JSONObject(response);
                            if (json.has("avail_amount")) {
                                uWallet = json.getString("avail_amount");
                                // A null amount becomes "", which then fails to parse and leaves
                                // mAmtItem unchanged.
                                if (uWallet == null || uWallet.equalsIgnoreCase("null")) {
                                    uWallet = "";
                                }
                                try {
                                    // For example, "250.50" gives 250.5. Text that does not parse
                                    // is ignored and the previous amount is kept.
                                    mAmtItem = Double.parseDouble(uWallet);
                                } catch (NumberFormatException nfe) {
                                }
                                // Only called when avail_amount is present. If the menu is not
                                // built yet, setupBadge does nothing and onCreateOptionsMenu draws
                                // the badge later.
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
                // Unlike the other requests here, this one also sends SavedData's session headers.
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
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // The timeout is 5000000 ms, with one attempt, because retry rethrows.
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
        RequestQueue queue = SavedData.getRequestQueue(getBaseContext());
        queue.add(strReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem walletItem = menu.findItem(R.id.wallet);
        walletItem.setVisible(true);
        // The wallet item uses a custom action view, which holds the badge text.
        View count = walletItem.getActionView();
        textWalletCount = (TextView) count.findViewById(R.id.wallet_badge);
        // Covers the case where the wallet response arrived before the menu was built.
        setupBadge();
        // Taps on a custom action view do not reach onOptionsItemSelected by themselves, so the
        // click is forwarded here to reuse the wallet branch.
        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wallet) {
            startActivity(new Intent(Dashboard.this, Wallet.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupBadge() {
        if (textWalletCount != null) {
            // An exact zero, whether from "0", "0.00" or no response yet, hides the badge. Any
            // other value, including a negative one, is shown through StarlineGame.formatNumber.
            if (mAmtItem == 0) {
                textWalletCount.setVisibility(View.GONE);
            } else {
                textWalletCount.setText(StarlineGame.formatNumber(mAmtItem));
                textWalletCount.setVisibility(View.VISIBLE);
            }
        }
    }
}
