/*
 * Lists notifications fetched as a JSON array into a vertical RecyclerView, showing a progress bar
 * while the request runs. Each array element becomes a NotificationItem, and the filled list is
 * handed to a new NotificationAdapter once the whole reply has been read. On failure both the bar
 * and the list are hidden. The home arrow and back both close this screen and open Dashboard.
 */
package com.zalrovan.appscode4;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.zalrovan.R;
import com.zalrovan.appscode1.NotificationAdapter;
import com.zalrovan.appscode1.NotificationItem;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode10.JPArrayVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends AppCompatActivity implements NotificationAdapter.AdapterCallback{
    ProgressBar pbar;
    RecyclerView rv_notification;
    NotificationAdapter notificationAdapter;
    /**
     * Rebuilt as a new list on each call to setNotiRv and then owned by the adapter built from it.
     */
    List<NotificationItem> notificationItems;
    RelativeLayout rel_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_notification);
        getSupportActionBar().setTitle("Admin Notification");
        // Enables the up arrow, whose taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rel_main=(RelativeLayout)findViewById(R.id.rel_main);
        pbar=(ProgressBar)findViewById(R.id.pbar);
        pbar.setVisibility(View.GONE);
        rv_notification=(RecyclerView)findViewById(R.id.rv_notification);
        RecyclerView.LayoutManager mverticallm =new LinearLayoutManager(Notification.this.getBaseContext(),LinearLayoutManager.VERTICAL,false);
        rv_notification.setLayoutManager(mverticallm);

        setNotiRv();
    }

    private void setNotiRv()
    {
        // The list stays hidden until a reply arrives, so an old or empty list never shows under
        // the progress bar.
        pbar.setVisibility(View.VISIBLE);
        rv_notification.setVisibility(View.GONE);
        notificationItems=new ArrayList<NotificationItem>();
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app-host.example/api/notifications.php",new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                pbar.setVisibility(View.GONE);
                rv_notification.setVisibility(View.VISIBLE);
                // setters run before add, so an element missing any of the six keys throws
                // part-way and is left out; the rest are still listed. An empty array gives an
                // empty list.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject json=response.getJSONObject(i);

                        NotificationItem notificationItem = new NotificationItem();

                        notificationItem.setId(json.getString("id"));
                        notificationItem.setTitle(json.getString("title"));
                        notificationItem.setContent(json.getString("content"));
                        notificationItem.setImage(json.getString("image"));
                        notificationItem.setTimeNoti(json.getString("not_time"));
                        notificationItem.setDateNoti(json.getString("not_date"));
                        notificationItems.add(notificationItem);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is created only after the loop, with this activity as its click
                // callback and the RecyclerView it fills.
                notificationAdapter = new NotificationAdapter(Notification.this,notificationItems, Notification.this, rv_notification);
                rv_notification.setAdapter(notificationAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure neither the bar nor the list is shown and no message is given.
                pbar.setVisibility(View.GONE);
                rv_notification.setVisibility(View.GONE);
            }
        });
        // retry rethrows, so the first failure goes straight to the error listener.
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
        RequestQueue requestQueue = SavedData.getRequestQueue(Notification.this);
        requestQueue.add(jsonArrayRequest);
    }

    @Override
    public void onItemClicked(NotificationItem item, String action) {

    }

    @Override
    public void onBackPressed() {
        // The superclass is not called; back always finishes this screen and opens Dashboard, as
        // the up arrow does below.
        finish();
        Intent intent = new Intent(this.getBaseContext(), Dashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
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
}
