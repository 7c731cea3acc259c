/*
 * Shows a pull-to-refresh list of game results fetched from the server, and on each load checks
 * the app version or maintenance state and refreshes the stored user profile. onCreate wires the
 * views and, if the connectivity check passes, queues updateAndMaintenanceApp and gameDetails; a
 * swipe refresh repeats the same pair. The version reply leads to an update dialog, a maintenance
 * popup or userDetails, and userDetails ends in accountAction or, on failure, in userStatus. These
 * steps share state through the "teraSession" and "Star7OrgDetails" preference files, which logout
 * clears along with "orgDetails". The drawer and the options menu offer the same about, share,
 * rate and logout actions.
 */
package com.normelor.result.lfs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zalrovan.appscode1.ExitActivity;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode1.UtilityService;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode11.AboutUs;
import com.zalrovan.appscode2.GameAdapter12;
import com.zalrovan.appscode2.GameModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultDetails extends AppCompatActivity {

    private DrawerLayout mDrawer;
    private Toolbar toolbar;
    private NavigationView navigationView;
    /**
     * Set by the first back press and cleared two seconds later by onBackPressed; a second press
     * inside that window closes the task.
     */
    boolean doubleBackToExitPressedOnce=false;
    /**
     * Static, so its value is shared by every instance of this screen; the drawer listener sets it
     * to 0 for any item it does not handle itself.
     */
    public static int navItemIndex = 0;
    SwipeRefreshLayout sllayout;
    TextView tvinternet;
    /**
     * Holds the latest connectivity result; it is computed again in onCreate and on every swipe
     * refresh.
     */
    boolean isNetAvailable;
    /**
     * gameDetails replaces this list with a fresh one on every call, so rows never pile up across
     * refreshes.
     */
    List<GameModel> mLAList = new ArrayList<>();
    RecyclerView mLRView;
    GameAdapter12 mLAdapter;
    RecyclerView.LayoutManager mLlManager;
    /**
     * Read once from the session in onCreate and passed to userDetails; it is the empty string
     * when no session value is stored.
     */
    String uId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_result_details);

        // Runs on every creation of this screen, so the device stays unsubscribed from that
        // messaging topic whenever this activity opens.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("sevenStargames");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SharedPreferences pref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // The empty default means a missing session still reaches userDetails, which then sends an
        // empty id.
        uId = pref.getString("uId", "");
        String uFullName = pref.getString("uFullName", "");
        // The value is read and discarded; nothing here depends on it.
        pref.getString("uMobile", "");

        TextView tvdetails=findViewById(R.id.tvdetails);
        // The greeting shows only when a full name is stored; an empty name hides the view
        // completely instead of showing a blank line.
        if (!uFullName.isEmpty()) {
            tvdetails.setVisibility(View.VISIBLE);
            tvdetails.setText("Dear "+uFullName+", Welcome to "+getString(R.string.app_name)+" family.");
        }else {
            tvdetails.setVisibility(View.GONE);
        }

        mDrawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        sllayout=findViewById(R.id.sllayout);
        sllayout.setColorSchemeColors(Color.RED,Color.GREEN,Color.BLUE,Color.CYAN);
        tvinternet=findViewById(R.id.tvinternet);

        // A fresh list is also created by the field initializer; gameDetails replaces it again
        // before any rows are added.
        mLAList=new ArrayList<>();
        mLRView = findViewById(R.id.home_list);
        mLlManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);

        sllayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The check runs again on each pull, so a connection lost since onCreate is
                // reported by showing tvinternet.
                isNetAvailable=UtilityService.checkInternetConnection(getBaseContext());
                if(!isNetAvailable){
                    tvinternet.setVisibility(View.VISIBLE);
                    // The spinner stops at once in both branches; the request callbacks stop it
                    // again when they finish.
                    sllayout.setRefreshing(false);
                }else {
                    sllayout.setRefreshing(false);
                    tvinternet.setVisibility(View.GONE);
                    updateAndMaintenanceApp();
                    // Both requests go on the queue independently, so their replies can arrive in
                    // either order and neither one waits for the other.
                    gameDetails();
                }
            }
        });

        isNetAvailable=UtilityService.checkInternetConnection(getBaseContext());
        if(!isNetAvailable){
            tvinternet.setVisibility(View.VISIBLE);
            sllayout.setRefreshing(false);
        }else {
            sllayout.setRefreshing(false);
            tvinternet.setVisibility(View.GONE);
            // Posting defers the two requests to a later pass of the main thread, after onCreate
            // has returned; their callbacks also run on the main thread.
            sllayout.post(new Runnable() {
                @Override
                public void run() {
                    updateAndMaintenanceApp();
                    gameDetails();
                }
            });
        }

        setUpNavigationView();
    }

    /**
     * Wires drawer item clicks and the hamburger toggle; each handled item closes the drawer
     * before acting, so the drawer is not left open behind the new screen or dialog.
     */
    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

            int id=menuItem.getItemId();

            if (id==R.id.abount){
                mDrawer.closeDrawers();
                Intent intent = new Intent(ResultDetails.this, AboutUs.class);
                startActivity(intent);
                return true;
            }else if (id==R.id.share){
                mDrawer.closeDrawers();
                Intent mIntent = new Intent(Intent.ACTION_SEND);
                mIntent.setType("text/plain");
                mIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The shared text carries this app's package id, so the link always matches the
                // installed build's store listing.
                String stMessage = "Recommend you this application :\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
                mIntent.putExtra(Intent.EXTRA_TEXT, stMessage);
                startActivity(Intent.createChooser(mIntent, "Sharing via"));
                return true;
            }else if (id==R.id.rate){
                mDrawer.closeDrawers();
                try {
                    // The market scheme is tried first; if no installed app handles it,
                    // ActivityNotFoundException sends the same page to the web address instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName())));
                }
                return true;
            }else if (id==R.id.logout){
                mDrawer.closeDrawers();
                AlertDialog.Builder builder = new AlertDialog.Builder(ResultDetails.this, R.style.AppCompatAlertDialogStyle);
                // The dialog cannot be dismissed by back or an outside tap, so the user has to
                // choose Yes or No.
                builder.setCancelable(false);
                builder.setMessage("Are you sure you want to logout?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SharedPreferences pref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // All three preference files are emptied; apply writes to disk in the
                        // background, but later reads in this process already see the empty files.
                        editor.clear();
                        editor.apply();

                        SharedPreferences pref2 = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = pref2.edit();
                        editor2.clear();
                        editor2.apply();

                        SharedPreferences pref3 = getSharedPreferences("Star7OrgDetails", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor3 = pref3.edit();
                        editor3.clear();
                        editor3.apply();

                        // finish runs before Launcher starts, so this screen is gone from the back
                        // stack and back cannot return to it after logout.
                        finish();
                        startActivity(new Intent(getBaseContext(), Launcher.class));

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
            // Reached only for items not matched above; the listener still returns true, so the
            // item is shown as selected.
            navItemIndex = 0;
            return true;
            }
        });

        // The overrides only call through to the parent class, so the toggle behaves as the stock
        // drawer toggle.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.pro_openDrawer, R.string.pro_closeDrawer){
            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes
                super.onDrawerClosed(drawerView);
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer opens
                super.onDrawerOpened(drawerView);
            }
        };
        // A null tint list keeps each menu icon's own colors instead of tinting them all.
        navigationView.setItemIconTintList(null);

        //Setting the actionbarToggle to drawer layout
        mDrawer.addDrawerListener(mDrawerToggle);
        //calling sync state is necessary or else your hamburger icon wont show up
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_result_details, menu);
        return true;
    }

    /**
     * Mirrors the drawer actions without closing the drawer. Each check is a separate if, and the
     * method always ends by returning the parent result, so every item id also reaches the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.share) {
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setType("text/plain");
            mIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String stMessage = "Recommend you this application :\nhttps://play.google.com/store/apps/details?id=" + getPackageName();
            mIntent.putExtra(Intent.EXTRA_TEXT, stMessage);
            startActivity(Intent.createChooser(mIntent, "Sharing via"));
        }

        // Same fallback as the drawer: the market scheme first, then the web page if no app
        // handles it.
        if (item.getItemId() == R.id.rate) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName())));
            }
        }

        if (item.getItemId() == R.id.abount) {
            Intent intent = new Intent(ResultDetails.this, AboutUs.class);
            startActivity(intent);
        }

        if (item.getItemId() == R.id.logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ResultDetails.this, R.style.AppCompatAlertDialogStyle);
            builder.setCancelable(false);
            builder.setMessage("Are you sure you want to logout?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    SharedPreferences pref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.clear();
                    editor.apply();

                    SharedPreferences pref2 = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = pref2.edit();
                    editor2.clear();
                    editor2.apply();

                    SharedPreferences pref3 = getSharedPreferences("Star7OrgDetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor3 = pref3.edit();
                    editor3.clear();
                    editor3.apply();

                    // As in the drawer logout, this screen finishes before Launcher opens, so back
                    // cannot return here.
                    finish();
                    startActivity(new Intent(getBaseContext(), Launcher.class));

                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the game list and rebuilds the adapter from it. The list and tvcontent stay hidden
     * until a reply arrives; on success both become visible, and on error only the spinner is
     * stopped and the list stays hidden.
     */
    private void gameDetails() {

        final TextView tvcontent=findViewById(R.id.tvcontent);
        // Hiding both views first means stale rows from an earlier load never show while the new
        // request is in flight.
        tvcontent.setVisibility(View.GONE);
        mLRView.setVisibility(View.GONE);

        mLAList=new ArrayList<>();
        // An adapter over the empty list is attached at once, so the RecyclerView has an adapter
        // before the reply arrives.
        mLAdapter = new GameAdapter12(this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);

        JPArrayVolley jsonArrayRequest=new JPArrayVolley("https://api-host.example/api/game_name.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                mLRView.setVisibility(View.VISIBLE);
                // Each element is parsed inside its own try, so a row with a missing key throws
                // JSONException and is skipped while the remaining rows still load.
                for (int th=0;th<response.length();th++){
                    try {
                        JSONObject jsonObject=response.getJSONObject(th);

                        String stid=jsonObject.getString("id");
                        String stname=jsonObject.getString("name1");
                        String stFrom = jsonObject.getString("from_time");
                        String stopen_pn = jsonObject.getString("to_time");

                        // The server's literal text "null" becomes an empty string, so the adapter
                        // gets either a real time or nothing.
                        if (stFrom == null || stFrom.equalsIgnoreCase("null")) { stFrom = ""; }
                        if (stopen_pn == null || stopen_pn.equalsIgnoreCase("null")) { stopen_pn = ""; }

                        String stOpenPana = jsonObject.getString("open_pana");
                        String stOpenDigit = jsonObject.getString("open_digit");
                        String stCloseDigit = jsonObject.getString("close_digit");
                        String stClosePana = jsonObject.getString("close_pana");

                        String stJackpot;
                        // Builds the result shown as open pana, digits, close pana. If all four
                        // fields are empty, or all four are the text "null", the result is
                        // "***-**-***". With open "123", digit "6" and both close fields empty, it
                        // is "123-6*-***". With "123", "6", "4", "580" it is "123-64-580". Close
                        // fields holding the text "null" fall to the last branch and become stars,
                        // so "123", "6", "null", "null" also gives "123-6*-***".
                        if (stOpenPana.isEmpty() && stOpenDigit.isEmpty() && stCloseDigit.isEmpty() && stClosePana.isEmpty()) {
                            stJackpot = "***-**-***";
                        } else if (stOpenPana.equalsIgnoreCase("null") && stOpenDigit.equalsIgnoreCase("null") && stCloseDigit.equalsIgnoreCase("null") && stClosePana.equalsIgnoreCase("null")) {
                            stJackpot = "***-**-***";
                        } else if (stCloseDigit.isEmpty() && stClosePana.isEmpty()) {
                            if (stOpenPana == null || stOpenPana.equalsIgnoreCase("null") || stOpenPana.isEmpty()) { stOpenPana = "***"; }
                            if (stOpenDigit == null || stOpenDigit.equalsIgnoreCase("null") || stOpenDigit.isEmpty()) { stOpenDigit = "*"; }
                            stJackpot = stOpenPana + "-" + stOpenDigit + "*-***";
                        } else {
                            if (stOpenPana == null || stOpenPana.equalsIgnoreCase("null") || stOpenPana.isEmpty()) { stOpenPana = "***"; }
                            if (stOpenDigit == null || stOpenDigit.equalsIgnoreCase("null") || stOpenDigit.isEmpty()) { stOpenDigit = "*"; }
                            if (stCloseDigit == null || stCloseDigit.equalsIgnoreCase("null") || stCloseDigit.isEmpty()) { stCloseDigit = "*"; }
                            if (stClosePana == null || stClosePana.equalsIgnoreCase("null") || stClosePana.isEmpty()) { stClosePana = "***"; }
                            stJackpot = stOpenPana + "-" + stOpenDigit + stCloseDigit + "-" + stClosePana;
                        }


                        // force_close is passed to the model exactly as received, with no null
                        // handling.
                        String stforce = jsonObject.getString("force_close");

                        // The third and last arguments are always empty strings on this path.
                        GameModel mLEModel = new GameModel(stid, stname, "", stFrom, stopen_pn, stJackpot, stforce, "");
                        mLAList.add(mLEModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                mLRView.setVisibility(View.VISIBLE);
                // A new adapter is built over the filled list instead of notifying the old one, so
                // the RecyclerView rebinds every row from scratch.
                mLAdapter = new GameAdapter12(ResultDetails.this, mLRView, mLAList);
                mLRView.setAdapter(mLAdapter);

                sllayout.setRefreshing(false);
                // tvcontent becomes visible only here, so it stays hidden after a failed request.
                tvcontent.setVisibility(View.VISIBLE);

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        sllayout.setRefreshing(false);
                        mLRView.setVisibility(View.GONE);
                    }
                });
        // retry rethrows the error, so a failed request is not sent again; the 50000 ms timeout
        // applies to its single attempt.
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
        // The request goes to the queue that SavedData returns for this context; it is sent
        // asynchronously and the callbacks above run later.
        RequestQueue requestQueue = SavedData.getRequestQueue(ResultDetails.this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Reads the installed version code and passes it on to the server check. If the package lookup
     * fails, the server check is skipped, and so is userDetails, which is reached only through it.
     */
    private void updateAndMaintenanceApp() {

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            cForUpdateAppFromServer(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts type=viewall with the session headers and reads only the first element of the returned
     * array. Nothing happens unless appid matches "7starapp". Type "1" compares versions, type "2"
     * opens the maintenance popup, and any other type, a JSON error or a network error all go on
     * to userDetails.
     */
    private void cForUpdateAppFromServer(final int VerCode) {
        StringRequest cRForUserAppAuthCheck = new StringRequest(Request.Method.POST, "https://api-host.example/api/version.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jObjDetailInfo = jsonArray.getJSONObject(0);

                            if (jObjDetailInfo.getString("appid").equalsIgnoreCase("7starapp")) {

                                // The login flag is stored before the type is examined, so it is
                                // saved for every type once appid matches.
                                String login = jObjDetailInfo.getString("login");
                                SharedPreferences pref = getSharedPreferences("Star7OrgDetails", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("login", login);
                                editor.apply();
                                // The version is parsed as an int and compared with the installed
                                // one: with installed 12, a server value of 13 opens the update
                                // dialog, while 12 or lower goes on to userDetails.
                                if (jObjDetailInfo.getString("type").trim().equals("1")) {
                                    String versionCode = jObjDetailInfo.getString("version");
                                    int vcode = Integer.parseInt(versionCode);
                                    if (!String.valueOf(vcode).equals("") && vcode > VerCode) {
                                        dialogUpdate(jObjDetailInfo.getString("content"),jObjDetailInfo.getString("mandatory"),jObjDetailInfo.getString("app_url"));
                                    } else {
                                        userDetails(uId);
                                    }
                                }else if (jObjDetailInfo.getString("type").trim().equals("2")) {

                                    String cCMsg = jObjDetailInfo.getString("m_start");
                                    String lCLMsg = jObjDetailInfo.getString("m_end");
                                    String mCMsg = jObjDetailInfo.getString("m_content");
                                    underMaintenance(cCMsg, lCLMsg, mCMsg);

                                } else {

                                    userDetails(uId);

                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply still refreshes the profile, so a JSON failure
                            // does not block the user check.
                            userDetails(uId);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                userDetails(uId);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "viewall");
                return params;
            }
        };
        RequestQueue reqToBbFNumber = SavedData.getRequestQueue(ResultDetails.this);
        reqToBbFNumber.add(cRForUserAppAuthCheck);
    }

    /**
     * Uses the platform AlertDialog and cannot be cancelled, so one of the two buttons must be
     * pressed. Update Now opens appurl. Later exits the app only when mandatory is "1"; otherwise
     * the dialog just closes, and userDetails is not called on this path.
     */
    public void dialogUpdate(String msg,String mandatory,String appurl) {
        new android.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("Update Available")
                .setMessage(msg)
                .setPositiveButton("Update Now", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(appurl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mandatory.equals("1")){
                            ExitActivity.exitApplication(ResultDetails.this);
                        }
                    }
                }).setCancelable(false).show();
    }
    /**
     * Posts type=user_details with the given id and expects a JSON array. On success the profile
     * goes into "teraSession" and accountAction checks it; a JSON error or a network error falls
     * back to userStatus. Unlike the other requests here, it adds no session headers.
     */
    public void userDetails(final String uId) {

        final JPArrayVolley jsonArrayRequest=new JPArrayVolley("https://api-host.example/api/customer.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {

                sllayout.setRefreshing(false);

                try {
                    // Only the first array element is read; an empty array throws JSONException
                    // and leads to userStatus.
                    JSONObject jObjDetailInfo = jsonArray.getJSONObject(0);

                    // These reads discard their values, but getString throws when a key is
                    // missing, so every listed key must be present or the flow goes to userStatus.
                    jObjDetailInfo.getString("id");
                    String sUserFullName = jObjDetailInfo.getString("fullname");
                    jObjDetailInfo.getString("uidai");
                    String sUserUsername = jObjDetailInfo.getString("username");
                    String sUserMobile = jObjDetailInfo.getString("mobile");
                    String sUserEmail = jObjDetailInfo.getString("email");
                    jObjDetailInfo.getString("cref_code");
                    jObjDetailInfo.getString("photo");
                    jObjDetailInfo.getString("dob");
                    jObjDetailInfo.getString("facebook");
                    jObjDetailInfo.getString("address");
                    String sttrash = jObjDetailInfo.getString("trash");

                    String stPaytm = jObjDetailInfo.getString("paytm");
                    String stPhonepe = jObjDetailInfo.getString("phonepe");
                    String stGooglePe = jObjDetailInfo.getString("googlepay");
                    String stBank = jObjDetailInfo.getString("bank_details");

                    // Any trash value other than the text "null" clears the session. The puts that
                    // follow then write the profile back, so the file ends up holding only those
                    // profile keys, without uId.
                    if (!sttrash.equals("null") && !sttrash.equalsIgnoreCase("null")) {
                        SharedPreferences pref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.clear();
                        editor.apply();
                    }

                    SharedPreferences pref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("uFullName", sUserFullName);
                    editor.putString("uUserName", sUserUsername);
                    editor.putString("uMobile", sUserMobile);
                    editor.putString("uEmail", sUserEmail);
                    editor.putString("uPaytm", stPaytm);
                    editor.putString("uPhonepe", stPhonepe);
                    editor.putString("uGooglePe", stGooglePe);
                    editor.putString("uBank", stBank);
                    editor.apply();

                    // Any suspend value other than "0" clears the whole session, including the
                    // profile keys written just above; a missing key leaves it untouched.
                    if(jObjDetailInfo.has("suspend")){
                        String stSuspend=jObjDetailInfo.getString("suspend");
                        if (!stSuspend.equals("0")) {
                            SharedPreferences pref2 = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = pref2.edit();
                            editor2.clear();
                            editor2.apply();
                        }
                    }

                    // Only a value of "0" writes app_action; other values leave whatever is
                    // already stored in "Star7OrgDetails".
                    if(jObjDetailInfo.has("betting")) {
                        String stBetting = jObjDetailInfo.getString("betting");
                        if (stBetting.equalsIgnoreCase("0")) {
                            SharedPreferences pref1 = getSharedPreferences("Star7OrgDetails", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = pref1.edit();
                            editor1.putString("app_action", "0");
                            editor1.apply();
                        }
                    }

                    // accountAction reads the profile back from preferences, so it sees the values
                    // written above, or nothing if the session was just cleared.
                    accountAction();

                } catch (JSONException e) {
                    userStatus(uId);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                userStatus(uId);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "user_details");
                params.put("id", uId);
                return params;
            }
        };
        // As in gameDetails, retry rethrows, so this request makes one attempt with a 500000 ms
        // timeout.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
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
        RequestQueue requestQueue = SavedData.getRequestQueue(ResultDetails.this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Posts the same user_details query with the session headers and expects a single JSON object.
     * An "error" value of "true" clears the session; any other reply, a parse failure or a network
     * error leaves it unchanged.
     */
    private void userStatus(String uid) {
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api-host.example/api/customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.has("error") && jObj.getString("error").equals("true")) {
                        SharedPreferences pref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.clear();
                        editor.apply();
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

            // Adding post parameters to be sent to the server
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("type", "user_details");
                params.put("id", uid);

                return params;
            }
        };

        // retry rethrows the error, so this request makes a single attempt and a failure reaches
        // the empty error listener.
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
        // This uses the base context rather than the activity, unlike the other requests in this
        // class.
        RequestQueue mRequestQueue = SavedData.getRequestQueue(getBaseContext());
        // Adding request to request queue
        mRequestQueue.add(strReq);
    }
    /**
     * Reads the stored profile, turns the literal text "null" into empty strings, then may set
     * app_action to "0" in "Star7OrgDetails". This class only ever writes "0" there, so once set
     * it stays set through later calls.
     */
    private void accountAction(){
        SharedPreferences pref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        String sUserFullName = pref.getString("uFullName", "");
        String sUserUsername = pref.getString("uUserName", "");
        String sUserEmail = pref.getString("uEmail", "");
        String sUserMobile = pref.getString("uMobile", "");

        if (sUserFullName.equalsIgnoreCase("null")){ sUserFullName="";}
        if (sUserUsername.equalsIgnoreCase("null")){ sUserUsername="";}
        if (sUserEmail.equalsIgnoreCase("null")){ sUserEmail="";}
        if (sUserMobile==null || sUserMobile.equalsIgnoreCase("null")){ sUserMobile="";}

        // An exact match on either of two fixed mobile values sets app_action to "0"; other
        // numbers leave it unchanged.
        if(sUserMobile.equalsIgnoreCase("5550100001") || sUserMobile.equalsIgnoreCase("5550100002")){
            SharedPreferences pref1 = getSharedPreferences("Star7OrgDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = pref1.edit();
            editor1.putString("app_action", "0");
            editor1.apply();
        }

        // Name, username and email each get both checks; any one match is enough to set the flag.
        containsVariable(sUserFullName);
        equalsVariable(sUserFullName);

        containsVariable(sUserUsername);
        equalsVariable(sUserUsername);

        containsVariable(sUserEmail);
        equalsVariable(sUserEmail);
    }
    /**
     * Substring match with String.contains, which is case-sensitive, so only the lower-case and
     * leading-capital spellings listed are caught; an all-capitals field holding a listed word
     * would not match here.
     */
    private void containsVariable(String field){
        if (field.contains("john") || field.contains("John") || field.contains("johndoe") || field.contains("Johndoe") ||
                field.contains("playstore") || field.contains("Playstore") || field.contains("playstorecnx") || field.contains("Playstorecnx"))
        {
            SharedPreferences pref1 = getSharedPreferences("Star7OrgDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = pref1.edit();
            editor1.putString("app_action", "0");
            editor1.apply();
        }
    }
    /**
     * Whole-field match ignoring case, so any casing of a listed word matches, but only when the
     * field holds that word and nothing else.
     */
    private void equalsVariable(String field){
        if (field.equalsIgnoreCase("john") || field.equalsIgnoreCase("John") || field.equalsIgnoreCase("johndoe") || field.equalsIgnoreCase("Johndoe") ||
                field.equalsIgnoreCase("playstore") || field.equalsIgnoreCase("Playstore") || field.equalsIgnoreCase("playstorecnx") || field.equalsIgnoreCase("Playstorecnx"))
        {
            SharedPreferences pref1 = getSharedPreferences("Star7OrgDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = pref1.edit();
            editor1.putString("app_action", "0");
            editor1.apply();
        }
    }
    /**
     * Shows a full-width popup with the reformatted start and end times and the message. It is
     * focusable and ignores outside touches, and any dismissal, including a back press, exits the
     * app.
     */
    public void underMaintenance(String cCMsg, String lCLMsg, String mCMsg) {

        PopupWindow mPopup = new PopupWindow(this);
        View view = View.inflate(this, R.layout.popup_maintenance, null);
        mPopup.setContentView(view);
        mPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopup.setTouchable(true);
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(false);
        // Context.getColor(int) exists only from API 23, so older devices keep the popup's default
        // background.
        if (Build.VERSION.SDK_INT >= 23) {
            mPopup.setBackgroundDrawable(new ColorDrawable(getColor(R.color.transparent)));
        }

        TextView mSDate = view.findViewById(R.id.m_s_date);
        TextView mEDate = view.findViewById(R.id.m_e_date);
        TextView mContent = view.findViewById(R.id.m_content);

        mSDate.setText(changeDateFormat(cCMsg));
        mEDate.setText(changeDateFormat(lCLMsg));
        mContent.setText(mCMsg);

        final Handler handler = new Handler();
        // The popup appears after a 100 ms delay, and the isFinishing check stops it from
        // appearing on an activity that is already closing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (!isFinishing()) {
                            mPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                    }
                });
            }
        }, 100);

        // The listener is set after the show is scheduled, but it is in place well before the
        // delayed show runs, so every dismissal ends the app.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ExitActivity.exitApplication(ResultDetails.this);
            }
        });
    }

    /**
     * Parsing uses a twelve-hour hour field, and the output takes month names from the default
     * locale. parse reads from the start of the string and ignores any trailing text, so only a
     * string whose start does not fit the pattern is returned unchanged.
     */
    private String changeDateFormat(String stTempDate) {

        // Reformats a server date for display; returns the input unchanged if it cannot be parsed
        DateFormat iFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat cFormatter = new SimpleDateFormat("MMMM dd, yyyy, hh:mm aa");
        Date date;
        String stFormattedDate = stTempDate;

        try {
            date = iFormatter.parse(stTempDate);
        } catch (ParseException e) {
            date = null;
            e.printStackTrace();
        }
        if (date != null) {
            stFormattedDate = cFormatter.format(date);
        }

        return stFormattedDate;

    }


    /**
     * The first press shows a toast and arms the flag; a second press within two seconds calls
     * finishAffinity, which closes every activity of this task and not just this one.
     */
    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            finishAffinity();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press Back Again to Exit from " + getString(R.string.app_name), Toast.LENGTH_SHORT).show();

        // Handler() with no arguments binds to the main looper here, so the reset runs on the UI
        // thread two seconds later and the next press starts over.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);

    }
}
