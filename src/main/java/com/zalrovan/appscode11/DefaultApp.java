/*
 * Shows the signed-in user's home screen: a welcome line, a navigation drawer and a
 * swipe-to-refresh list of games loaded from the server. onCreate builds the views, checks
 * connectivity and then calls gameDetails, which fetches a JSON array, turns each entry into a
 * GameModel with a formatted result string, and puts a new GameAdapter12 on the list. The drawer
 * and the toolbar menu offer the same four actions: about, share, rate and logout. Logout empties
 * three preference files before calling ExitActivity. Pressing back opens Dashboard instead of
 * going back to the previous screen.
 */
package com.zalrovan.appscode11;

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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zalrovan.R;
import com.zalrovan.appscode1.ExitActivity;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode1.UtilityService;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode2.GameAdapter12;
import com.zalrovan.appscode2.GameModel;
import com.zalrovan.appscode4.Dashboard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultApp extends AppCompatActivity {

    //VARIABLES DECLARATION
    private DrawerLayout mDrawer;
    private NavigationView navigationView;
    private Toolbar toolbar;

    /**
     * Static, so it is shared by every instance of this screen; in this file it is only ever
     * written, and only in the drawer's default branch, which resets it to 0.
     */
    public static int navItemIndex = 0;

    SwipeRefreshLayout sllayout;
    TextView tvinternet;
    /**
     * Set from UtilityService both on the first load and on each pull-to-refresh, so it holds the
     * result of the most recent check.
     */
    boolean isNetAvailable;

    RecyclerView mLRView;
    GameAdapter12 mLAdapter;
    RecyclerView.LayoutManager mLlManager;
    /**
     * Replaced with a new list in onCreate and again at the start of each gameDetails call, so the
     * starting value here is never filled.
     */
    List<GameModel> mLAList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_default_app);

        // The messaging topic unsubscription runs on every creation of this screen, not just once
        // after login.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("sevenStargames");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Reads the "teraSession" preferences that logout later clears; if no name is stored, ""
        // is returned and the welcome text is hidden.
        SharedPreferences session = getSharedPreferences("teraSession", MODE_PRIVATE);
        String user_name = session.getString("uFullName", "");
        session.getString("uMobile", "");
        TextView tvdetails = (TextView) findViewById(R.id.tvdetails);
        // A missing name gives "", which hides the greeting instead of showing "Dear ,
        // Welcome...".
        if(!user_name.isEmpty()){
            tvdetails.setVisibility(View.VISIBLE);
            tvdetails.setText("Dear "+user_name+", Welcome to "+getString(R.string.app_name)+" family.");
        }else {
            tvdetails.setVisibility(View.GONE);
        }

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        //SETUP VIEWS
        sllayout = (SwipeRefreshLayout) findViewById(R.id.sllayout);
        // The refresh spinner cycles through these four colours while it is showing.
        sllayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        tvinternet = (TextView) findViewById(R.id.tvinternet);

        mLAList = new ArrayList<>();
        mLRView = findViewById(R.id.home_list);
        // A vertical list that is not reversed, so the first game from the server appears at the
        // top.
        mLlManager = new LinearLayoutManager(DefaultApp.this, RecyclerView.VERTICAL, false);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);

        //SWIPE TO REFRESH ACTION
        sllayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The check is repeated on each swipe, so the offline banner can appear or
                // disappear without restarting the screen.
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    tvinternet.setVisibility(View.VISIBLE);
                    sllayout.setRefreshing(false);
                } else {
                    // The spinner is stopped before the request is sent; gameDetails calls
                    // setRefreshing(false) again when the response or error arrives.
                    sllayout.setRefreshing(false);
                    tvinternet.setVisibility(View.GONE);
                    gameDetails();
                }
            }
        });

        // The first load follows the same offline/online logic as the refresh listener, but here
        // gameDetails is queued with sllayout.post instead of being called directly.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        if (!isNetAvailable) {
            tvinternet.setVisibility(View.VISIBLE);
            sllayout.setRefreshing(false);
        } else {
            sllayout.setRefreshing(false);
            tvinternet.setVisibility(View.GONE);
            // post queues the fetch on the UI thread, so it runs after onCreate returns and the
            // layout is attached. When the device is offline nothing is fetched until the user
            // pulls to refresh.
            sllayout.post(new Runnable() {
                @Override
                public void run() {
                    gameDetails();
                }
            });

        }

        // Must run after mDrawer, navigationView and toolbar are assigned above, because the
        // drawer toggle and the item listener use all three.
        setUpNavigationView();
    }

    private void setUpNavigationView() {
        // Each action item closes the drawer first and returns true, so the tapped item is shown
        // as handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    case R.id.abount:
                        mDrawer.closeDrawers();
                        Intent intent = new Intent(DefaultApp.this, AboutUs.class);
                        startActivity(intent);
                        return true;
                    case R.id.share:
                        mDrawer.closeDrawers();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        // The share text links to this app's store page, built from the package
                        // name at run time.
                        String shareMessage = "Recommend you this application :\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(shareIntent, "Sharing via"));
                        return true;
                    case R.id.rate:
                        mDrawer.closeDrawers();
                        try {
                            // The market scheme is opened by an installed store app. If no app
                            // handles it, startActivity throws ActivityNotFoundException and the
                            // catch opens the same listing over https.
                            startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        return true;
                    case R.id.logout:
                        mDrawer.closeDrawers();
                        AlertDialog.Builder builder;
                        builder = new AlertDialog.Builder(DefaultApp.this, R.style.AppCompatAlertDialogStyle);
                        // The dialog cannot be dismissed by tapping outside or pressing back, so
                        // the user must pick Yes or No.
                        builder.setCancelable(false);
                        builder.setMessage("Are you sure you want to logout?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences preferences;
                                SharedPreferences.Editor editor;
                                // All three preference files are cleared in turn. apply() updates
                                // the in-memory copy at once and writes to disk in the background,
                                // so ExitActivity runs with the values already gone.
                                preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
                                editor = preferences.edit();
                                editor.clear();
                                editor.apply();

                                preferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
                                editor = preferences.edit();
                                editor.clear();
                                editor.apply();

                                preferences = getSharedPreferences("Star7OrgDetails", MODE_PRIVATE);
                                editor = preferences.edit();
                                editor.clear();
                                editor.apply();
                                ExitActivity.exitApplication(DefaultApp.this);
                            }
                        });

                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                        return true;
                    // Any other item only resets navItemIndex, leaves the drawer open and still
                    // falls through to return true.
                    default:
                        navItemIndex = 0;
                }

                return true;
            }
        });

        // Set behavior of Navigation drawer
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawer, toolbar,
                R.string.pro_openDrawer,
                R.string.pro_closeDrawer) {

            // Called when a drawer has settled in a completely closed state
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            // Called when a drawer has settled in a completely open state
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // With a null tint list, the drawer shows menu icons in their own colours instead of one
        // shared tint.
        navigationView.setItemIconTintList(null);
        mDrawer.addDrawerListener(mDrawerToggle);
        // syncState makes the toolbar indicator match whether the drawer is currently open or
        // closed.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.data_menu_3, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // These checks are separate ifs, not else-ifs, but item ids are unique, so at most one
        // branch runs per tap. The share, rate, about and logout code repeats the drawer handlers
        // without closing a drawer.
        if (item.getItemId() == R.id.share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareMessage = "Recommend you this application :\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Sharing via"));
        }
        if (item.getItemId() == R.id.rate) {
            try {
                startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
        if (item.getItemId() == R.id.abount) {
            Intent intent = new Intent(this, AboutUs.class);
            startActivity(intent);
        }

        if (item.getItemId() == R.id.logout) {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            builder.setCancelable(false);
            builder.setMessage("Are you sure you want to logout?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences preferences;
                    SharedPreferences.Editor editor;
                    preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.clear();
                    editor.apply();

                    preferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.clear();
                    editor.apply();

                    preferences = getSharedPreferences("Star7OrgDetails", MODE_PRIVATE);
                    editor = preferences.edit();
                    editor.clear();
                    editor.apply();
                    ExitActivity.exitApplication(DefaultApp.this);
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
        // Every path ends here, so the superclass also gets each item, including the ones handled
        // above.
        return super.onOptionsItemSelected(item);
    }

    //LIVE GAME DETAILS DATA FETCHING FROM SERVER APPLICATION
    private void gameDetails() {
        ((TextView) findViewById(R.id.tvcontent)).setVisibility(View.GONE);
        // The list and the content label are hidden, and an adapter over a new empty list is set,
        // so old rows vanish while the request is pending.
        mLRView.setVisibility(View.GONE);
        mLAList = new ArrayList<>();
        mLAdapter = new GameAdapter12(DefaultApp.this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);

        // JPArrayVolley delivers the parsed top-level JSON array to onResponse or a VolleyError to
        // onErrorResponse; both run on the main thread, where views are updated.
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://backend.example/api/game_name.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        mLRView.setVisibility(View.VISIBLE);
                        // Each element is parsed on its own. A missing key makes getString throw
                        // JSONException, which the catch reports, and the loop moves on to the
                        // next element without adding the game.
                        for (int i1 = 0; i1 < response.length(); i1++) {
                            try {
                                JSONObject obj = response.getJSONObject(i1);
                                String gid = obj.getString("id");
                                String gtit = obj.getString("name1");
                                String gmarket = "";
                                String gfrom = obj.getString("from_time");
                                String gtill = obj.getString("to_time");
                                // org.json's getString returns the text "null" for a JSON null
                                // value, so that text is treated as no time and becomes "".
                                if(gfrom==null||gfrom.equalsIgnoreCase("null")){
                                    gfrom = "";
                                }
                                if(gtill==null||gtill.equalsIgnoreCase("null")){
                                    gtill = "";
                                }
                                String gdate = obj.getString("game_date");
                                String res_o_a = obj.getString("open_pana");
                                String gresult="";
                                String res_o_b = obj.getString("open_digit");
                                String res_c_a = obj.getString("close_digit");
                                String res_c_b = obj.getString("close_pana");
                                // Missing parts of the result are shown as '*' placeholders
                                if (res_o_a.isEmpty() && res_o_b.isEmpty() && res_c_a.isEmpty() && res_c_b.isEmpty()) {
                                    gresult = "***-**-***";
                                } else if (res_o_a.equalsIgnoreCase("null") && res_o_b.equalsIgnoreCase("null") && res_c_a.equalsIgnoreCase("null") && res_c_b.equalsIgnoreCase("null")) {
                                    gresult = "***-**-***";
                                } else if (res_c_a.isEmpty() && res_c_b.isEmpty()) {
                                    if(res_o_a==null||res_o_a.equalsIgnoreCase("null")||res_o_a.isEmpty()){
                                        res_o_a ="***";
                                    }
                                    if(res_o_b==null||res_o_b.equalsIgnoreCase("null")||res_o_b.isEmpty()){
                                        res_o_b ="*";
                                    }
                                    gresult = res_o_a + "-" + res_o_b + "*-***";
                                } else {
                                    if(res_o_a==null||res_o_a.equalsIgnoreCase("null")||res_o_a.isEmpty()){
                                        res_o_a ="***";
                                    }
                                    if(res_o_b==null||res_o_b.equalsIgnoreCase("null")||res_o_b.isEmpty()){
                                        res_o_b ="*";
                                    }
                                    if(res_c_a==null||res_c_a.equalsIgnoreCase("null")||res_c_a.isEmpty()){
                                        res_c_a ="*";
                                    }
                                    if(res_c_b==null||res_c_b.equalsIgnoreCase("null")||res_c_b.isEmpty()){
                                        res_c_b ="***";
                                    }
                                    // The result always has the form open pana, dash, two digits,
                                    // dash, close pana. The middle pair is the open digit followed
                                    // by the close digit.
                                    gresult = res_o_a + "-" + res_o_b + res_c_a + "-" + res_c_b;
                                }
                                // force_close is passed to GameModel unchanged as the status
                                // string; gmarket is always "".
                                String gstatus = obj.getString("force_close");
                                mLAList.add(new GameModel(gid, gtit, gmarket, gfrom, gtill, gresult, gstatus, gdate));
                            } catch (JSONException e) {
                                // A bad element is only printed; the user sees the games that did
                                // parse.
                                e.printStackTrace();
                            }
                        }
                        mLRView.setVisibility(View.VISIBLE);
                        // A new adapter is built over the filled list and replaces the empty one
                        // set at the start of the method.
                        mLAdapter = new GameAdapter12(DefaultApp.this, mLRView, mLAList);
                        mLRView.setAdapter(mLAdapter);
                        sllayout.setRefreshing(false);
                        ((TextView) findViewById(R.id.tvcontent)).setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure both the list and the content label stay hidden; only the offline
                // banner from the connectivity check can tell the user anything.
                sllayout.setRefreshing(false);
                mLRView.setVisibility(View.GONE);
            }
        });
        // The custom policy gives each attempt a 50000 ms (50 second) timeout. retry rethrows the
        // error it gets, so Volley does not resend after a failure and goes straight to
        // onErrorResponse.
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
        // The request goes on the queue returned by SavedData.getRequestQueue; Volley runs the
        // network call off the main thread.
        RequestQueue requestQueue = SavedData.getRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    public void onBackPressed() {

        // Back opens the dashboard and closes this screen, so it does not stay under it in the
        // back stack.
        Intent intent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(intent);
        finish();
    }
}
