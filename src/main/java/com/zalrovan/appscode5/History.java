/*
 * Provides a screen with three cards, each of which opens a different bid history activity with
 * its own title and extras. When the screen is created it also requests organisation details
 * through Volley and keeps the market1 value in type_name. Both the back button and the toolbar
 * home button leave by opening Dashboard and finishing this activity, instead of popping back to
 * whatever screen came before.
 */
package com.zalrovan.appscode5;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode4.Dashboard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History extends AppCompatActivity {

    /**
     * Reset to empty at the start of each fetch, and overwritten by the response handler when the
     * request succeeds.
     */
    String type_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SavedData gets the application context before any other setup runs, so helpers that rely
        // on it are ready when super.onCreate and orgDetails run.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_history);
        orgDetails();
        CardView cv_bid_history1 = findViewById(R.id.cv_bid_history1);
        CardView cv_bid_history2 = findViewById(R.id.cv_bid_history2);
        CardView cv_bid_history3 = findViewById(R.id.cv_bid_history3);
        cv_bid_history1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gameIntent = new Intent(History.this, GameHistory1.class);
                gameIntent.putExtra("gameId", "");
                gameIntent.putExtra("gameTitle", "Standard Bid History");
                // Every card passes this activity's class name as "from", so the opened history
                // screen can tell where it was launched from.
                gameIntent.putExtra("from", "com.zalrovan.appscode5.History");
                startActivity(gameIntent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_bid_history2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gameIntent = new Intent(History.this, GameHistory2.class);
                gameIntent.putExtra("gameId", "");
                gameIntent.putExtra("gameTitle", "Starline Bid History");
                // Only the Starline card adds market key and market title extras; the other two
                // cards send just the id, title and origin.
                gameIntent.putExtra("gameMarketKey", "1");
                gameIntent.putExtra("gameMarketTitle", "Starline Games");
                gameIntent.putExtra("from", "com.zalrovan.appscode5.History");
                startActivity(gameIntent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
        cv_bid_history3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gameIntent = new Intent(History.this, GameHistory3.class);
                gameIntent.putExtra("gameId", "");
                gameIntent.putExtra("gameTitle", "Roulette Bid History");
                gameIntent.putExtra("from", "com.zalrovan.appscode5.History");
                startActivity(gameIntent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });
    }

    /**
     * Sends the request on the shared queue and returns at once, so type_name is filled later on
     * the response callback, if ever. A failed request leaves it empty, because the error listener
     * does nothing.
     */
    private void orgDetails() {
        type_name = "";
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each element overwrites type_name, so the last element's market1 is the one
                // kept. An element that fails to parse is skipped, and the value from earlier
                // elements stays.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        type_name = jsonObject.getString("market1");
                        // A JSON null comes back from getString as the text "null", so it is
                        // mapped to an empty string here.
                        if (type_name == null || type_name.equalsIgnoreCase("null")) {
                            type_name = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Each attempt waits up to 50000 ms. Because retry rethrows the error, the first timeout
        // or failure ends the request with no further attempts.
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
        RequestQueue requestQueue = SavedData.getRequestQueue(History.this);
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case opens Dashboard and finishes this activity, but still falls through to the
        // super call.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), Dashboard.class));
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishing after opening Dashboard removes this screen from the back stack, so pressing
        // back from Dashboard does not return here.
        startActivity(new Intent(getBaseContext(), Dashboard.class));
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }
}
