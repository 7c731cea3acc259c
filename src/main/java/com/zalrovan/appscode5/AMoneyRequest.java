/*
 * Lets a signed-in user list their deposit requests and file a new one with an amount, a message
 * and a payment screenshot. Two radio buttons switch between a list panel and a form panel.
 * setRequestRv fetches the list as a JSON array for the session user id, and addRequest posts the
 * form as a multipart request. The picked image URI goes from imageChooser through
 * onActivityResult into selectedImageUri, and the submit button requires it before decoding a
 * bitmap. After a successful post the form is cleared and the list panel is shown and reloaded, so
 * both panels share the view fields and the uId read in onCreate.
 */
package com.zalrovan.appscode5;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.zalrovan.R;
import com.zalrovan.appscode1.RequestAdapter;
import com.zalrovan.appscode1.RequestItem;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode10.VolleyMultipartRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter callback so this activity can be handed to RequestAdapter as its click
 * target.
 */
public class AMoneyRequest extends AppCompatActivity implements RequestAdapter.AdapterCallback {

    RequestAdapter requestAdapter;
    LinearLayout ll_requests, ll_addReq;

    RecyclerView rv_requests;
    List<RequestItem> requestItems;

    EditText et_amt, et_desc;
    TextView tvNotFound;
    ProgressBar pbar;

    RadioButton rb_view, rb_add;
    ImageView ivSS;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult, so both sides
     * must use this same value.
     */
    int SELECT_PICTURE = 200;
    /**
     * Set by onActivityResult and cleared after a successful post. While it is null the submit
     * button refuses to send.
     */
    Uri selectedImageUri = null;

    String uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stores the application context in SavedData before any of the activity's own setup.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_add_money_request);
        getSupportActionBar().setTitle("Deposit Requests");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        // retrieve the data from sharedpreference
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // Keys missing from the session preferences come back as empty strings. uId is the value
        // sent with both the list query and a new request.
        uId = sessionPreferences.getString("uId","");
        uFullName = sessionPreferences.getString("uFullName","");
        uUserName = sessionPreferences.getString("uUserName","");
        uMobile = sessionPreferences.getString("uMobile","");
        uEmail= sessionPreferences.getString("uEmail","");
        uRCode= sessionPreferences.getString("uRCode","");
        uProfile = sessionPreferences.getString("uProfile","");

        ll_requests = findViewById(R.id.ll_requests);
        ll_addReq = findViewById(R.id.ll_addReq);

        // Starts on the list panel, which matches the initial load by setRequestRv at the end of
        // onCreate.
        ll_requests.setVisibility(View.VISIBLE);
        ll_addReq.setVisibility(View.GONE);

        et_amt = findViewById(R.id.et_amt);
        et_desc = findViewById(R.id.et_desc);

        pbar = findViewById(R.id.pbar);
        pbar.setVisibility(View.GONE);
        tvNotFound = findViewById(R.id.tvNotFound);
        tvNotFound.setVisibility(View.GONE);

        rv_requests = findViewById(R.id.rv_requests);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        rv_requests.setLayoutManager(layoutManager);

        rb_view = findViewById(R.id.rb_view);
        rb_add = findViewById(R.id.rb_add);
        ivSS = findViewById(R.id.ivSS);

        ivSS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageChooser();
            }
        });

        rb_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checked states are set explicitly so the two buttons always show opposite
                // states.
                rb_view.setChecked(true);
                rb_add.setChecked(false);

                ll_requests.setVisibility(View.VISIBLE);
                ll_addReq.setVisibility(View.GONE); // Set the visibility to GONE using setVisibility()

                // Reopening the list panel always refetches, so a newly filed request shows up
                // without restarting the activity.
                setRequestRv();
            }
        });

        rb_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_view.setChecked(false);
                rb_add.setChecked(true);

                ll_requests.setVisibility(View.GONE); // Set the visibility to GONE using setVisibility()
                ll_addReq.setVisibility(View.VISIBLE);

            }
        });

        Button btn_add_req = findViewById(R.id.btn_add_req);
        btn_add_req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in the order amount, message, screenshot. The first failure shows its
                // toast and nothing is sent, and whitespace-only text counts as empty.
                if (et_amt.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AMoneyRequest.this, "Enter amount", Toast.LENGTH_SHORT).show();
                } else if (et_desc.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AMoneyRequest.this, "Enter message", Toast.LENGTH_SHORT).show();
                } else if (selectedImageUri == null) {
                    Toast.makeText(AMoneyRequest.this, "Upload payment screenshot", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Decodes the full chosen image. If reading it throws, the stack trace is
                        // printed and no request is made, with no message to the user.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                        addRequest(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        setRequestRv();
    }
    /**
     * Encodes the bitmap as PNG into memory and returns the bytes that getByteData sends as the
     * screenshot part.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private void addRequest(Bitmap bitmap) {
        // The dialog is shown before the request is queued and dismissed first thing in both the
        // success and error listeners, so it covers the whole round trip.
        final ProgressDialog mSpotsDialog = new ProgressDialog(AMoneyRequest.this);
        mSpotsDialog.show();

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                "https://games-app.example/api/add_wallet_req.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        mSpotsDialog.dismiss();
                        try {
                            // The body must be a JSON object with string fields error and msg. A
                            // parse failure is only printed, after the dialog is already gone.
                            JSONObject obj = new JSONObject(new String(response.data));
                            // Only an error value equal to false, ignoring case (for example False
                            // or FALSE), counts as success. Any other value shows msg and keeps
                            // the form as it is.
                            if (obj.getString("error").equalsIgnoreCase("false")) {
                                Toast.makeText(getApplicationContext(),obj.getString("msg"), Toast.LENGTH_SHORT).show();
                                et_amt.setText("");
                                et_desc.setText("");
                                // Clearing the URI and restoring the placeholder image means the
                                // next submission needs a new screenshot.
                                selectedImageUri = null;
                                ivSS.setImageDrawable(getResources().getDrawable(R.drawable.add_ss));

                                rb_view.setChecked(true);
                                rb_add.setChecked(false);

                                ll_requests.setVisibility(View.VISIBLE);
                                ll_addReq.setVisibility(View.GONE);

                                setRequestRv();
                            } else {
                                Toast.makeText(getApplicationContext(),obj.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mSpotsDialog.dismiss();
                        // Shows Volley's error text as it is, for example a timeout after the 50
                        // second limit set below.
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The text fields are read when this method is called, not captured when the
                // button was clicked.
                Map<String, String> params = new HashMap<>();
                params.put("userid", uId);
                params.put("amount", et_amt.getText().toString().trim());
                params.put("descrip", et_desc.getText().toString().trim());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The part is named after the current time in milliseconds, so a value of 1234
                // gives the file name 1234.png.
                long imagename = System.currentTimeMillis();
                params.put("screenshot", new DataPart(imagename + ".png",
                        getFileDataFromDrawable(bitmap)));
                return params;
            }
        };
        // Timeout is 50000 ms. retry rethrows the error it receives, so a failed or timed-out
        // attempt ends the request instead of being repeated, whatever retry count is reported.
        volleyMultipartRequest.setRetryPolicy(new RetryPolicy() {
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

        // Queued on the request queue that SavedData returns for this activity.
        SavedData.getRequestQueue(AMoneyRequest.this).add(volleyMultipartRequest);
    }

    /**
     * Item clicks from the adapter are accepted and ignored.
     */
    @Override
    public void onItemClicked(RequestItem requestItem, String type) {
    }

    private void setRequestRv() {
        // Shows only the progress bar while loading. The response or error listener then decides
        // whether the list or the not-found text appears.
        pbar.setVisibility(View.VISIBLE);
        rv_requests.setVisibility(View.GONE);
        tvNotFound.setVisibility(View.GONE);

        // The user id is appended directly to the query string.
        final String url = "https://games-app.example/api/view_walletreq.php?userid="+uId;
        // A fresh list on every call, so a reload replaces the earlier rows instead of appending
        // to them.
        requestItems = new ArrayList<>();

        JPArrayVolley jsonArrayRequest = new JPArrayVolley(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                pbar.setVisibility(View.GONE);
                rv_requests.setVisibility(View.VISIBLE);

                for (int i = 0; i < response.length(); i++) {
                    // A row missing any of the six keys throws before add, so that row is skipped
                    // whole while the other rows still load.
                    try {
                        JSONObject json = response.getJSONObject(i);
                        RequestItem requestItem = new RequestItem();
                        requestItem.setId(json.getString("id"));
                        requestItem.setAmount(json.getString("amount"));
                        requestItem.setDescrip(json.getString("descrip"));
                        requestItem.setScreenshot(json.getString("screenshot"));
                        requestItem.setEntryDate(json.getString("entry_date"));
                        requestItem.setStatus(json.getString("status"));
                        requestItems.add(requestItem);

                    } catch (JSONException e) {e.printStackTrace();
                    }
                }

                // A new adapter is built over the new list on every response instead of updating
                // the previous one.
                requestAdapter = new RequestAdapter(AMoneyRequest.this, AMoneyRequest.this, requestItems, AMoneyRequest.this, rv_requests);
                rv_requests.setAdapter(requestAdapter);

                // An empty array shows the not-found text above an empty list.
                if (requestItems.isEmpty()) {
                    tvNotFound.setVisibility(View.VISIBLE);
                } else {
                    tvNotFound.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, including a timeout, is shown the same way as an empty result.
                pbar.setVisibility(View.GONE);
                rv_requests.setVisibility(View.GONE);
                tvNotFound.setVisibility(View.VISIBLE);
            }
        });
        // Same single-attempt policy as in addRequest, but with a 500000 ms timeout.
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
        RequestQueue requestQueue = SavedData.getRequestQueue(this);
        requestQueue.add(jsonArrayRequest);

    }

    void imageChooser() {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(i, "Select Picture"), SELECT_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or any other request code leaves the current selection unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                // Get the url of the image from data
                selectedImageUri = data.getData();
                // When the result carries no URI, the preview is left untouched, but
                // selectedImageUri is now null, so submitting is blocked until another pick.
                if (null != selectedImageUri) {
                    // update the preview image in the layout
                    ivSS.setImageURI(selectedImageUri);
                }
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
// handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the activity the same way as back.
            backToActivity();
            return true; // consume the event
        }
        // Every menu item is reported as handled, so none is passed on to the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so finishing through backToActivity is the only back behaviour.
        backToActivity();
    }

    private void backToActivity() {
        finish();
    }

}
