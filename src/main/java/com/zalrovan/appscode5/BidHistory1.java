/*
 * Shows a two-column grid of games fetched as a JSON array of id and name1 pairs, with
 * pull-to-refresh to reload it. onCreate sets up the grid and the refresh layout. When the network
 * is available, it then posts a first load that turns on the refresh spinner. gameDetails performs
 * every load and turns the spinner off in both of its listeners. Each load replaces mLAList and
 * the adapter, so rows never pile up across refreshes. Leaving by back or by the up arrow always
 * opens History with a slide animation and finishes this activity.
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
import com.zalrovan.appscode2.GameAdapter3;
import com.zalrovan.appscode2.GameModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory1 extends AppCompatActivity {
    RecyclerView mLRView;
    GameAdapter3 mLAdapter;
    RecyclerView.LayoutManager mLlManager;
    /**
     * Initialised here, then replaced again in onCreate and at the start of every gameDetails
     * call.
     */
    List<GameModel> mLAList =new ArrayList<>();
    SwipeRefreshLayout s_rlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_bid_history);
        getSupportActionBar().setTitle("Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mLAList =new ArrayList<>();
        mLRView=(RecyclerView) findViewById(R.id.rv_list);
        // Two columns per row.
        mLlManager=new GridLayoutManager(this, 2);
        mLRView.setLayoutManager(mLlManager);
        mLRView.setNestedScrollingEnabled(true);

        s_rlayout= findViewById(R.id.sl_data);
        // Set the colors for the progress bar
        s_rlayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        // Set the refresh listener
        s_rlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline refresh only stops the spinner and leaves the shown data as it is.
                boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
                if (!isNetAvailable) {
                    s_rlayout.setRefreshing(false);
                } else {
                    gameDetails();
                }
            }
        });

        // Check if the Internet connection is available
        boolean isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());
        // Without a network the first load is skipped, and the grid stays empty until a refresh
        // succeeds.
        if (!isNetAvailable) {
            s_rlayout.setRefreshing(false);
        } else {
            // The spinner is cleared here in both branches. When online, the posted runnable runs
            // later on the UI thread, checks the network again, and only then shows the spinner
            // and loads.
            s_rlayout.setRefreshing(false);

            // Show the progress bar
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

    private void gameDetails(){
        // Clears the grid at once with an empty adapter, so old entries are not shown while the
        // request runs.
        mLAList =new ArrayList<>();
        mLAdapter =new GameAdapter3(BidHistory1.this, mLRView, mLAList);
        mLRView.setAdapter( mLAdapter);
        final String url="https://games-app.example/api/game_name.php";
        JPArrayVolley jsonArrayRequest = new JPArrayVolley(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                mLRView.setVisibility(View.VISIBLE);
                // Rows missing id or name1 are skipped, and the rest are still added.
                for(int th=0; th<response.length(); th++){
                    try {
                        JSONObject jsonObject = response.getJSONObject(th);
                        final String gameId= jsonObject.getString("id");
                        final String gameName= jsonObject.getString("name1");
                        mLAList.add(new GameModel(gameId,gameName));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                mLRView.setVisibility(View.VISIBLE);
                // A new adapter is set over the filled list, instead of notifying the one created
                // before the request.
                mLAdapter =new GameAdapter3(BidHistory1.this, mLRView, mLAList);
                mLRView.setAdapter( mLAdapter);
                s_rlayout.setRefreshing(false);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                s_rlayout.setRefreshing(false);
                mLRView.setVisibility(View.GONE);
                // The toast is suppressed once the activity is finishing or destroyed, because the
                // error can arrive after the user has left.
                if (!BidHistory1.this.isFinishing() && !BidHistory1.this.isDestroyed()) {
                    Toast.makeText(BidHistory1.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Timeout is 50000 ms. retry rethrows, so each load makes only one attempt.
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
        // Always opens History rather than returning down the back stack, then finishes so this
        // screen is not kept.
        Intent intent = new Intent(BidHistory1.this, History.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            backToActivity();
        }
        // After the up arrow is handled, the call still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        backToActivity();
    }
}
