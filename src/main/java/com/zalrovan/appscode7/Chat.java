/*
 * Loads the user's chat messages from the server and shows them with the newest at the bottom.
 * Posting a new message reloads the whole list. The user id read from the "teraSession"
 * preferences in onCreate is sent with both requests. chatDetails builds a fresh ChatAdapter on
 * every load, and sendMessage disables the send button until its request answers. Leaving by the
 * up button or by back always finishes this screen and opens Dashboard.
 */
package com.zalrovan.appscode7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode10.JPStringSupport;
import com.zalrovan.appscode4.Dashboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's chat with the admin: lists the messages kept on the server and sends a typed text.
 */
public class Chat extends AppCompatActivity {
    RecyclerView rv_chat;
    LinearLayoutManager mLlManager;
    ProgressBar pbar;
    EditText et_message;
    Button bt_send;
    ChatAdapter mAdapter;
    List<ChatItem> mChatList = new ArrayList<>();
    String uId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands the application context to SavedData before the screen is built; the request
        // queues are later taken from SavedData.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_chat);
        getSupportActionBar().setTitle("Chat");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences prefs = getSharedPreferences("teraSession", MODE_PRIVATE);
        // If no id is stored, uId stays empty and both requests send an empty user_id.
        uId = prefs.getString("uId", "");

        pbar = (ProgressBar) findViewById(R.id.pbar);
        et_message = (EditText) findViewById(R.id.et_message);
        bt_send = (Button) findViewById(R.id.bt_send);
        rv_chat = (RecyclerView) findViewById(R.id.rv_chat);
        mLlManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end lays rows out against the bottom, so a short list sits just above
        // the input.
        mLlManager.setStackFromEnd(true);
        rv_chat.setLayoutManager(mLlManager);

        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stMessage = et_message.getText().toString().trim();
                // Trimming first means text made only of spaces is refused like empty text.
                if (stMessage.isEmpty()) {
                    Toast.makeText(Chat.this, "Type a message", Toast.LENGTH_SHORT).show();
                } else {
                    sendMessage(stMessage);
                }
            }
        });

        chatDetails();
    }

    private void chatDetails() {
        pbar.setVisibility(View.VISIBLE);
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://chat-media.example/api/chat.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                pbar.setVisibility(View.GONE);
                // A new list replaces the old one, so a reload never duplicates messages already
                // shown.
                mChatList = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject json = response.getJSONObject(i);
                        mChatList.add(new ChatItem(json.getString("id"), json.getString("admin_id"),
                                json.getString("user_id"), json.getString("message"), json.getString("media"),
                                json.getString("media_type"), json.getString("date_time"), json.getString("source")));
                    } catch (JSONException e) {
                        // A row missing any of the eight keys is skipped, and the remaining rows
                        // still load.
                        e.printStackTrace();
                    }
                }
                // A new adapter per load resets the view to the fetched rows; scrolling to the
                // last index then shows the newest message.
                mAdapter = new ChatAdapter(mChatList, Chat.this);
                rv_chat.setAdapter(mAdapter);
                if (!mChatList.isEmpty()) {
                    rv_chat.scrollToPosition(mChatList.size() - 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the old list stays as it was, and only the spinner hides.
                pbar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "view");
                params.put("user_id", uId);
                return params;
            }
        };
        // Each attempt times out after 50 s. retry rethrows the error, so a failed attempt is not
        // repeated, whatever retry count is reported.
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
        RequestQueue requestQueue = SavedData.getRequestQueue(Chat.this);
        requestQueue.add(jsonArrayRequest);
    }

    private void sendMessage(final String stMessage) {
        bt_send.setEnabled(false);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://chat-media.example/api/chat.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                bt_send.setEnabled(true);
                JSONObject json = new JPStringSupport(response).JSONParseVolley();
                try {
                    // Success means only that "error" equals the string "false"; the field is then
                    // cleared and the list reloaded to show the sent message.
                    if (json.has("error") && json.getString("error").equals("false")) {
                        et_message.setText("");
                        chatDetails();
                    } else if (json.has("msg")) {
                        Toast.makeText(Chat.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The button is re-enabled on both paths so a failed send can be tried again.
                bt_send.setEnabled(true);
                Toast.makeText(Chat.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Unlike the list request, the send request carries SavedData's session headers.
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "send");
                params.put("user_id", uId);
                // stMessage is the trimmed text, so leading and trailing spaces are never sent.
                params.put("message", stMessage);
                return params;
            }
        };
        strReq.setRetryPolicy(new RetryPolicy() {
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
        RequestQueue requestQueue = SavedData.getRequestQueue(Chat.this);
        requestQueue.add(strReq);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing and then starting Dashboard sends the user there, whichever screen they
            // came from.
            finish();
            Intent intent = new Intent(getBaseContext(), Dashboard.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        // Still passes the item on, so other menu items get the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the up button: this screen ends and Dashboard opens.
        finish();
        Intent intent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }
}
