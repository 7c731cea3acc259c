/*
 * Shows a paged list of wallet history entries for the stored user, with the available balance in
 * a header and an action-bar badge. onCreate reads the history type and user id, then
 * checkWalletBalance posts a balance request whose success callback fills the header and badge and
 * then calls fetchFPageTrans for page 1. That first page replaces the list, builds a new adapter
 * and installs a load-more listener that, after a delay, calls fetchSPageTrans with the next page
 * number; setSPageTrans appends that reply. The fields cPage and stOTime carry the paging state
 * between these callbacks.
 */
package com.zalrovan.appscode5;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WHistory extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private WItemAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManger;
    List<WItem> mArrayList;

    ProgressDialog mPDialog;

    TextView walHeader;
    TextView walAPrice;
    TextView tTrans;
    RelativeLayout rMain;

    /**
     * Raw available amount text from the balance reply, trimmed; empty until that reply arrives.
     */
    String stAvlBal="";

    /**
     * Guard for the load-more listener: empty means no next-page request is pending. It is set to
     * a non-empty marker when one is scheduled and cleared in the next-page success callback.
     */
    String stOTime="";
    /**
     * Number of the last page requested. It starts at 1 for the first page and is increased before
     * each next-page request, so the second request asks for page 2.
     */
    int cPage=1;
    String stUserId="";
    /**
     * History kind from the intent extra "type", defaulting to "transaction"; compared
     * case-insensitively to pick both the title and the query string.
     */
    String type="";

    TextView textWalletCount;
    /**
     * Balance as a number for the badge; it stays 0 when the amount cannot be parsed, which hides
     * the badge.
     */
    double mAmtItem=0;

    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_wallet_history);

        // Set before the type checks so that a type matching none of the four branches keeps this
        // title.
        getSupportActionBar().setTitle("Transaction History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("type")){
            type=getIntent().getStringExtra("type");
        }else{
            type="transaction";
        }

        if(type.equalsIgnoreCase("transaction")){
            getSupportActionBar().setTitle("Transaction History");
        }else if(type.equalsIgnoreCase("bid")){
            getSupportActionBar().setTitle("Bid History");
        }else if(type.equalsIgnoreCase("request")){
            getSupportActionBar().setTitle("Withdraw History");
        }else if(type.equalsIgnoreCase("win")){
            getSupportActionBar().setTitle("Winning History");
        }

        // User id saved under "uId"; an empty string when absent, and that empty value is then
        // sent as is.
        SharedPreferences mPreferences=getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        stUserId = mPreferences.getString("uId", "");

        rMain=findViewById(R.id.r_main_page);
        walHeader=findViewById(R.id.wal_header);
        walAPrice=findViewById(R.id.wal_avl_price);
        tTrans=findViewById(R.id.t_trans);

        /*
        *
        * First Transaction Load New
        * Call Wallet balance check
        *
        * */


        mRecyclerView = (RecyclerView)findViewById(R.id.t_rec_view);
        LinearLayoutManager manager=new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL,false);
        mLayoutManger = manager;
        mRecyclerView.setLayoutManager(manager);
        mArrayList =new ArrayList<>();

        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("type")){
            type=getIntent().getStringExtra("type");
        }
        // Only the balance request starts here. The first history page is requested from its
        // success callback.
        checkWalletBalance(stUserId);

    }

    /*
    *
    * Wallet Balance Check
    * */
    private void checkWalletBalance(final String uid){
        // Non-cancelable progress dialog; it is closed in both the success and the error callback.
        mPDialog = ProgressDialog.show(WHistory.this,getString(R.string.loading),getString(R.string.p_wait), false, false);
        String serverApi="https://app.example/api/check_avail_amount.php";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                serverApi, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json=new JSONObject(response);
                    if(json.has("avail_amount")){
                        stAvlBal=json.getString("avail_amount").trim();
                        walHeader.setText("Balance");
                        // Double.valueOf throws NumberFormatException for non-numeric text, which
                        // the outer catch handles. round shows one decimal, e.g. "250.456" becomes
                        // "250.5".
                        walAPrice.setText(""+round(Double.valueOf(stAvlBal)));
                        rMain.setVisibility(View.VISIBLE);

                        try {
                            mAmtItem=Double.parseDouble(stAvlBal);
                        }catch (NumberFormatException e){

                        }

                        // The menu may not be built yet, in which case setupBadge does nothing and
                        // onCreateOptionsMenu calls it again later.
                        setupBadge();

                    }
                } catch (JSONException | NumberFormatException e) {
                    // JSON error, or an amount that is not a number: the balance is left unshown
                    e.printStackTrace();
                }
                // The history does not depend on the balance, so it loads whatever the reply.
                mPDialog.dismiss();
                fetchFPageTrans(stUserId,cPage);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed balance request only the dialog is closed; the first history page is
                // requested only from the success path.
                mPDialog.dismiss();
            }
        }) {


            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Form fields of the POST body: a fixed type of wallet and the user id.
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }

        };

        // Timeout of 50000*100 = 5,000,000 ms. retry rethrows the error, so Volley does not resend
        // and the first failure goes straight to the error listener.
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000*100;
            }
            @Override
            public int getCurrentRetryCount() {
                return 50000*100;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        RequestQueue requestQueue= SavedData.getRequestQueue(getBaseContext());
        requestQueue.add(strReq);
    }


    /*
    *
    *
    * First Page Transaction
    * */
    private void fetchFPageTrans(final String uId, int pNo){
        // Reassigns mPDialog; the balance dialog has already been dismissed in its callback before
        // this runs.
        mPDialog = ProgressDialog.show(WHistory.this,getString(R.string.loading),getString(R.string.p_wait), false, false);
        String serverApi="";
        // Each type adds its own filters to the same endpoint; any other type leaves the URL
        // empty.
        if(type.equalsIgnoreCase("transaction")){
            serverApi="https://app.example/api/wallet_history.php?f_uid="+uId+"&lottery=no&page="+pNo;
        }else if(type.equalsIgnoreCase("bid")){
            serverApi="https://app.example/api/wallet_history.php?f_uid="+uId+"&log_by=customer&lottery=yes&t_type=dr&page="+pNo;
        }else if(type.equalsIgnoreCase("request")){
            serverApi="https://app.example/api/wallet_history.php?f_uid="+uId+"&log_by=customer&lottery=no&t_type=dr&page="+pNo;
        }else if(type.equalsIgnoreCase("win")){
            serverApi="https://app.example/api/wallet_history.php?f_uid="+uId+"&lottery=yes&t_type=cr&page="+pNo;
        }

        JPArrayVolley jsonArrayRequest=new JPArrayVolley(serverApi,new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Replaces rather than appends, so this reply always becomes the whole list.
                mArrayList.clear();
                WItem wItem;
                for (int i = 0; i < response.length(); i++) {
                    wItem=new WItem();
                    // An entry missing any required field throws before add, so it is skipped and
                    // the rest still load; req_receipt is optional.
                    try {
                        JSONObject json=response.getJSONObject(i);
                        wItem.setWtId(json.getString("id"));
                        wItem.setWtTransId(json.getString("trans_id"));
                        wItem.setWtType(json.getString("type"));
                        wItem.setWtTitle(json.getString("title"));
                        wItem.setWtSubject(json.getString("subject"));
                        wItem.setWtDesc(json.getString("description"));
                        wItem.setWtTType(json.getString("t_type"));
                        wItem.setWtAmt(json.getString("amount"));

                        wItem.setWtDate(json.getString("date"));
                        wItem.setWtStatus(json.getString("status"));

                        if(json.has("req_receipt")){
                            wItem.setWtRecipt(json.getString("req_receipt"));
                        }

                        mArrayList.add(wItem);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // A new adapter is built on each first-page load, and the load-more listener is
                // attached to that adapter.
                mAdapter=new WItemAdapter(WHistory.this,mRecyclerView,mArrayList);
                mRecyclerView.setAdapter(mAdapter);
                mPDialog.dismiss();

                mAdapter.setOnLoadMoreListener(new WItemAdapter.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Acts only when the list already holds at least 20 items and no next-page
                        // request is pending, so a shorter first page never triggers paging.
                        if(mArrayList.size()>19 && stOTime.equals("")) {
                            stOTime="Already Call";

                            // A null entry is appended as a placeholder row and announced to the
                            // adapter.
                            mArrayList.add(null);
                            mAdapter.notifyItemInserted(mArrayList.size() - 1);


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes the placeholder. With 20 items plus null at index
                                    // 20, the list returns to size 20, and notifyItemRemoved(20)
                                    // names the removed position.
                                    mArrayList.remove(mArrayList.size()-1);
                                    mAdapter.notifyItemRemoved(mArrayList.size());

                                    // cPage is increased before the request, so a failed request
                                    // still advances it.
                                    cPage++;
                                    fetchSPageTrans(stUserId,cPage);

                                }
                            }, 3000);
                        }

                    }
                });

            }},

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mPDialog.dismiss();

                    }
                });


        // Same timeout and no-resend policy as the balance request.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000*100;
            }
            @Override
            public int getCurrentRetryCount() {
                return 50000*100;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        RequestQueue requestQueue= SavedData.getRequestQueue(this);
        requestQueue.add(jsonArrayRequest);

    }

    /*
    *
    * Fetch the next page from the server
    * */
    private void fetchSPageTrans(String uId,int pNo){
        // Builds the same URL as fetchFPageTrans for the given page, but shows no progress dialog.
        String serverApi="";
        if(type.equalsIgnoreCase("transaction")){
            serverApi="https://app.example/api/wallet_history.php?f_uid="+uId+"&lottery=no&page="+pNo;
        }else if(type.equalsIgnoreCase("bid")){
            serverApi="https://app.example/api/wallet_history.php?f_uid="+uId+"&log_by=customer&lottery=yes&t_type=dr&page="+pNo;
        }else if(type.equalsIgnoreCase("request")){
            serverApi="https://app.example/api/wallet_history.php?f_uid="+uId+"&log_by=customer&lottery=no&t_type=dr&page="+pNo;
        }else if(type.equalsIgnoreCase("win")){
            serverApi="https://app.example/api/wallet_history.php?f_uid="+uId+"&lottery=yes&t_type=cr&page="+pNo;
        }
        JPArrayVolley jsonArrayRequest=new JPArrayVolley(serverApi,new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Clears the guard so the next scroll to the end can request another page.
                stOTime="";
                setSPageTrans(response);
            }},

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // stOTime stays set on this path, so the load-more listener requests no
                        // further pages after a failure.
                        Toast.makeText(getApplicationContext(),getString(R.string.l_data_compltd),Toast.LENGTH_SHORT).show();

                    }
                });


        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000*100;
            }
            @Override
            public int getCurrentRetryCount() {
                return 50000*100;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        RequestQueue requestQueue= SavedData.getRequestQueue(this);
        requestQueue.add(jsonArrayRequest);

    }

    /*
    *
    * Append the next page to the list
    * */
    public void setSPageTrans(JSONArray jsonArray){
        WItem wItem;
        // Appends to the existing list with the same required fields as the first page; an entry
        // with a missing field is skipped.
        for (int i = 0; i < jsonArray.length(); i++) {

            wItem= new WItem();
            try {
                JSONObject json=jsonArray.getJSONObject(i);
                wItem.setWtId(json.getString("id"));
                wItem.setWtTransId(json.getString("trans_id"));
                wItem.setWtType(json.getString("type"));
                wItem.setWtTitle(json.getString("title"));
                wItem.setWtSubject(json.getString("subject"));
                wItem.setWtDesc(json.getString("description"));
                wItem.setWtTType(json.getString("t_type"));
                wItem.setWtAmt(json.getString("amount"));

                wItem.setWtDate(json.getString("date"));
                wItem.setWtStatus(json.getString("status"));
                mArrayList.add(wItem);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Several items may be added at once, so the whole data set is refreshed before setLoaded
        // is called on the adapter.
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();

    }



    /*
    *
    * For Decimal Place Value Roundup
    * */

    public String round(double d) {
        try{

            // US symbols keep a dot as the decimal separator in any device locale. The pattern
            // gives at least one integer digit and exactly one decimal, e.g. 5 gives "5.0" and
            // 1234.56 gives "1234.6".
            DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", dfs);
            return myFormatter.format(d);
        }catch (NumberFormatException e){
            return d+"";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);

        final MenuItem menuItem = menu.findItem(R.id.wallet);

        menuItem.setVisible(true);

        View actionView = menuItem.getActionView();
        // The badge view lives in the item's custom action view. Until this runs, textWalletCount
        // is null and setupBadge does nothing.
        textWalletCount = (TextView) actionView.findViewById(R.id.wallet_badge);

        setupBadge();

        // A custom action view does not trigger onOptionsItemSelected by itself, so its clicks are
        // forwarded.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        return true;
    }

    private void setupBadge() {
        if (textWalletCount != null) {
            // Zero, including an amount that could not be parsed, hides the badge; any other
            // value, negative too, is shown.
            if (mAmtItem == 0) {
                if (textWalletCount.getVisibility() != View.GONE) {
                    textWalletCount.setVisibility(View.GONE);
                }
            } else {
                textWalletCount.setText(formatNumber(mAmtItem));
                if (textWalletCount.getVisibility() != View.VISIBLE) {
                    textWalletCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static String formatNumber(Number n) {
        // Truncates toward zero before formatting, so 1500.9 becomes 1500. DecimalFormat uses the
        // last group interval, so this pattern groups by three, giving "1,500" with the default
        // locale's separator.
        long mValue = n.longValue();
        return new DecimalFormat("#,##,###").format(mValue);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar menu items
        if (item.getItemId() == android.R.id.home) {
            backToActivity();
        }
        // Every item is reported as handled; only the home item has an action.
        return true;
    }

    @Override
    public void onBackPressed() {
        backToActivity();
    }

    /**
     * The target is a fully qualified class name from the "from" extra, defaulting to
     * com.zalrovan.appscode4.Dashboard; if it cannot be loaded, this activity just finishes.
     */
    private void backToActivity(){
        String mActivity="com.zalrovan.appscode4.Dashboard";

        if(getIntent().getExtras()!=null && getIntent().getExtras().containsKey("from")){
            mActivity=getIntent().getStringExtra("from");
        }

        try {
            Class<?> mclass = Class.forName(mActivity);
            Intent sIntent=new Intent(WHistory.this,mclass);
            // Starts the target, then finishes this activity.
            startActivity(sIntent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        } catch(ClassNotFoundException e) {
            finish();
        }

    }

}
