/*
 * Shows the organisation's notice, fetched as a JSON array when the screen opens, in a text view
 * that stays hidden until a non-blank notice arrives. Back and the home button both close this
 * screen and open Dashboard.
 */
package com.zalrovan.appscode4;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode10.JPArrayVolley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBorad extends AppCompatActivity {
    TextView tv_notice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_notice_borad);
        tv_notice=(TextView)findViewById(R.id.tv_notice);
        tv_notice.setVisibility(View.GONE);
        orgDetails();
    }

    private void orgDetails()
    {
        // No request parameters or headers are set here; the reply is handed over as a parsed
        // JSONArray, and a failed request leaves the notice hidden.
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app-host.example/api/organisation.php",new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Each element sets visibility in turn, so the last element decides: if it is
                // blank the view is hidden, even when an earlier element set text. An empty array
                // keeps the view hidden as set in onCreate.
                for (int th = 0; th < response.length(); th++) {

                    try {
                        JSONObject json = response.getJSONObject(th);

                        String com_notice = json.getString("notice");

                        // getString turns a JSON null into the text "null", which is treated as
                        // blank here, like an empty string.
                        if(com_notice!=null && !com_notice.equalsIgnoreCase("null") && !com_notice.isEmpty())
                        {
                            tv_notice.setVisibility(View.VISIBLE);
                            tv_notice.setText(com_notice);
                        }
                        else
                        {
                            tv_notice.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // An element that is not an object or lacks "notice" is skipped without
                        // changing the view.
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // retry rethrows, so a single failed attempt ends the request.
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
        RequestQueue requestQueue = SavedData.getRequestQueue(NoticeBorad.this);
        requestQueue.add(jsonArrayRequest);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            Intent intent = new Intent(this.getBaseContext(), Dashboard.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // The superclass is not called; back always finishes this screen and opens Dashboard.
        finish();
        Intent intent = new Intent(this.getBaseContext(), Dashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }
}
