/*
 * Lets a signed-in user add points to a wallet, either by paying through a UPI payment app or by
 * asking an admin on WhatsApp. onCreate loads the session and the stored organisation settings,
 * shows a card for each payee address that is set, and starts two asynchronous requests: one for
 * the wallet balance, which feeds the on-screen value and the menu badge, and one for organisation
 * details, including a QR image. For a valid deposit, depositWallet first creates a deposit record
 * on the server, then upiPayment opens the chosen app with the returned transaction id and amount,
 * and rcrgStatus reports each outcome back. The fields paymentType, stRecId, stRecAmt and
 * transactionDetails carry state across these callbacks in that order. Back navigation goes to the
 * activity named in the launching intent's from extra, or to a dashboard.
 */
package com.zalrovan.appscode5;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode10.JArraySupport;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode8.PaymentApp;
import com.zalrovan.appscode8.PaymentStatusListener;
import com.zalrovan.appscode8.TransactionDetails;
import com.zalrovan.appscode8.UpiPayment2;
import com.zalrovan.appscode9.PaymentStatus1;
import com.zalrovan.appscode9.TransactionDetails1;
import com.zalrovan.appscode9.UpiPayment1;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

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

public class AMoney extends AppCompatActivity {
    /**
     * Request code sent with the contacts permission request so that its result can be told apart
     * from other requests.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 5;
    /**
     * Trimmed balance text from the last balance response; stays empty until a response carries
     * avail_amount.
     */
    String stAvlBal = "";
    ImageView iv_qrCode;
    LinearLayout llQR;
    /**
     * Selected payment option, set by the card listeners to gpay, phonepe, paytm or upi and sent
     * to the server as t_method. The initial "direct" matches none of these, so adding money
     * without tapping a card always goes to the WhatsApp route.
     */
    String paymentType = "direct";
    CardView cv_gpay, cv_phnpe, cv_paytm, cv_other;
    RadioButton rb_gpay, rb_phnpe, rb_paytm, rb_other;
    /**
     * Text form of the last result from a payment library. It is cleared before each deposit and
     * each payment, so requests only carry the result of the current attempt. It is sent as
     * t_response.
     */
    String transactionDetails = "";
    String uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile;
    /**
     * Transaction id returned by the deposit request. It is used as the payment's transaction id
     * and to report the outcome, so it must be set before upiPayment runs.
     */
    String stRecId = "";
    /**
     * Amount the server echoes for that deposit; upiPayment charges this value, not the text in
     * the field.
     */
    String stRecAmt = "";
    TextView textWalletCount;
    /**
     * Numeric balance for the badge. It keeps its old value (0 at first) when the balance text
     * cannot be parsed, and 0 hides the badge.
     */
    double mAmtItem = 0;
    /**
     * Filled from the organisation response; walletWhatsapp reads its number from preferences
     * instead.
     */
    String com_whatsapp = "", com_email = "";
    String stQRCodePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Gives SavedData the application context before the rest of onCreate runs, including the
        // request helpers called below.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_add_money);
        // The up arrow is handled in onOptionsItemSelected, which routes it through
        // backToActivity.
        this.getSupportActionBar().setTitle("Deposit Points");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);

        // User details come from the teraSession preferences. A missing key becomes an empty
        // string, so a missing session sends empty f_uid and user_id values.
        SharedPreferences preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        uId = preferences.getString("uId", "");
        uFullName = preferences.getString("uFullName", "");
        uUserName = preferences.getString("uUserName", "");
        uMobile = preferences.getString("uMobile", "");
        uEmail = preferences.getString("uEmail", "");
        uRCode = preferences.getString("uRCode", "");
        uProfile = preferences.getString("uProfile", "");

        llQR = (LinearLayout) findViewById(R.id.llQR);
        // The QR block stays hidden until orgDetails loads the QR image successfully.
        llQR.setVisibility(View.GONE);

        cv_gpay = (CardView) findViewById(R.id.cv_gpay);
        cv_phnpe = (CardView) findViewById(R.id.cv_phnpe);
        cv_paytm = (CardView) findViewById(R.id.cv_paytm);
        cv_other = (CardView) findViewById(R.id.cv_other);

        rb_gpay = (RadioButton) findViewById(R.id.rb_gpay);
        rb_phnpe = (RadioButton) findViewById(R.id.rb_phnpe);
        rb_paytm = (RadioButton) findViewById(R.id.rb_paytm);
        rb_other = (RadioButton) findViewById(R.id.rb_other);

        iv_qrCode = (ImageView) findViewById(R.id.iv_qrCode);

        // The four card listeners act as one radio group. Each checks its own button, clears the
        // other three and sets paymentType; the buttons hold no group logic of their own.
        cv_gpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_gpay.setChecked(true);
                rb_phnpe.setChecked(false);
                rb_paytm.setChecked(false);
                rb_other.setChecked(false);
                paymentType = "gpay";
            }
        });

        cv_phnpe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_gpay.setChecked(false);
                rb_phnpe.setChecked(true);
                rb_paytm.setChecked(false);
                rb_other.setChecked(false);
                paymentType = "phonepe";
            }
        });

        cv_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_gpay.setChecked(false);
                rb_phnpe.setChecked(false);
                rb_paytm.setChecked(true);
                rb_other.setChecked(false);
                paymentType = "paytm";
            }
        });

        cv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_gpay.setChecked(false);
                rb_phnpe.setChecked(false);
                rb_paytm.setChecked(false);
                rb_other.setChecked(true);
                paymentType = "upi";
            }
        });

        // Both requests are asynchronous. onCreate continues at once, so the card visibility below
        // does not wait for the orgDetails answer.
        checkWalletBalance(uId);
        orgDetails();

        // A card is shown only when its payee address is stored and non-empty. For example, an
        // empty gpay value hides that card, so that type cannot be picked by tapping.
        SharedPreferences orgPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String stGPay = orgPreferences.getString("gpay", "");
        String stUpi = orgPreferences.getString("upi", "");
        String stPhonepe = orgPreferences.getString("phonepe", "");
        String stPaytm = orgPreferences.getString("paytm", "");

        if (!stGPay.isEmpty()) {
            cv_gpay.setVisibility(View.VISIBLE);
        } else {
            cv_gpay.setVisibility(View.GONE);
        }

        if (!stPhonepe.isEmpty()) {
            cv_phnpe.setVisibility(View.VISIBLE);
        } else {
            cv_phnpe.setVisibility(View.GONE);
        }

        if (!stPaytm.isEmpty()) {
            cv_paytm.setVisibility(View.VISIBLE);
        } else {
            cv_paytm.setVisibility(View.GONE);
        }

        if (!stUpi.isEmpty()) {
            cv_other.setVisibility(View.VISIBLE);
        } else {
            cv_other.setVisibility(View.GONE);
        }

        // Opens AMoneyRequest with a slide animation and leaves this activity on the stack.
        Button btn_request = (Button) findViewById(R.id.btn_request);
        btn_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AMoney.this, AMoneyRequest.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
            }
        });

        // Final so that the click listener below can read it.
        final EditText ed_amt = (EditText) findViewById(R.id.ed_amt);

        Button btn_add_money = (Button) findViewById(R.id.btn_add_money);
        btn_add_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Package names checked with appInstalledOrNot before a named app is used.
                String tGOOGLE_PAY = "com.google.android.apps.nbu.paisa.user";
                String tPHONE_PE = "com.phonepe.app";
                String tPAYTM = "net.one97.paytm";

                String stWEdAmt = ed_amt.getText().toString().trim();

                // The settings are read again at click time, so values stored after onCreate are
                // used.
                SharedPreferences orgPreferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
                String min_deposit = orgPreferences.getString("min_deposit", "500");
                String stUpi = orgPreferences.getString("upi", "");
                String stPhonepe = orgPreferences.getString("phonepe", "");
                String stGPay = orgPreferences.getString("gpay", "");
                String stPaytm = orgPreferences.getString("paytm", "");

                // An entry that cannot be parsed leaves amtDeposit at 0, so it fails the minimum
                // check below instead of throwing here.
                double amtDeposit = 0;
                try {
                    amtDeposit = Double.parseDouble(stWEdAmt);
                } catch (NumberFormatException e) {
                }

                // min_deposit falls back to 500 when it is not stored. For example, with 500, an
                // entry of "250" shows the too-small toast and "750" goes on to the payment
                // choice.
                double minDeposit = Double.parseDouble(min_deposit);
                // Validations Form
                if (stWEdAmt.equals("")) {
                    Toast.makeText(AMoney.this, "Enter Point to add", Toast.LENGTH_SHORT).show();
                    ed_amt.setCursorVisible(true);
                    ed_amt.requestFocus();
                } else if (amtDeposit < minDeposit) {
                    Toast.makeText(AMoney.this, "Add Fund point should be greater than " + minDeposit, Toast.LENGTH_SHORT).show();
                    ed_amt.setCursorVisible(true);
                    ed_amt.requestFocus();
                } else if (paymentType.equalsIgnoreCase("gpay")) {
                    if (appInstalledOrNot(AMoney.this, tGOOGLE_PAY)) {
                        if (stGPay == null || stGPay.equalsIgnoreCase("null") || stGPay.isEmpty()) {
                            double rAmt = Double.parseDouble(stWEdAmt);
                            walletWhatsapp("" + rAmt);
                        } else {
                            double rAmt = Double.parseDouble(stWEdAmt);
                            depositWallet("" + rAmt);
                        }
                    } else {
                        double rAmt = Double.parseDouble(stWEdAmt);
                        walletWhatsapp("" + rAmt);
                    }
                } else if (paymentType.equalsIgnoreCase("phonepe")) {
                    if (appInstalledOrNot(AMoney.this, tPHONE_PE)) {
                        if (stPhonepe == null || stPhonepe.equalsIgnoreCase("null") || stPhonepe.isEmpty()) {
                            double rAmt = Double.parseDouble(stWEdAmt);
                            walletWhatsapp("" + rAmt);
                        } else {
                            double rAmt = Double.parseDouble(stWEdAmt);
                            depositWallet("" + rAmt);
                        }
                    } else {
                        double rAmt = Double.parseDouble(stWEdAmt);
                        walletWhatsapp("" + rAmt);
                    }
                } else if (paymentType.equalsIgnoreCase("paytm")) {
                    if (appInstalledOrNot(AMoney.this, tPAYTM)) {
                        if (stPaytm == null || stPaytm.equalsIgnoreCase("null") || stPaytm.isEmpty()) {
                            double rAmt = Double.parseDouble(stWEdAmt);
                            walletWhatsapp("" + rAmt);
                        } else {
                            double rAmt = Double.parseDouble(stWEdAmt);
                            depositWallet("" + rAmt);
                        }
                    } else {
                        double rAmt = Double.parseDouble(stWEdAmt);
                        walletWhatsapp("" + rAmt);
                    }
                } else if (paymentType.equalsIgnoreCase("upi")) {
                    if (stUpi == null || stUpi.equalsIgnoreCase("null") || stUpi.isEmpty()) {
                        double rAmt = Double.parseDouble(stWEdAmt);
                        walletWhatsapp("" + rAmt);
                    } else {
                        double rAmt = Double.parseDouble(stWEdAmt);
                        depositWallet("" + rAmt);
                    }
                } else {
                    double rAmt = Double.parseDouble(stWEdAmt);
                    walletWhatsapp("" + rAmt);
                }
            }
        });
    }

    /**
     * Creates the deposit record on the server before any payment starts, then hands off to
     * upiPayment. The record is posted as a wallet credit with status failure; rcrgStatus later
     * sends the real outcome for the same trans_id.
     */
    private void depositWallet(String amount) {
        // Cleared so that t_response in this request is empty.
        transactionDetails = "";
        // Send Request here
        final ProgressDialog mSpotsDialog = new ProgressDialog(this);
        mSpotsDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://app-backend.example/api/add_wallet.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mSpotsDialog.dismiss();
                // JArraySupport turns the raw body into a JSONObject. An error value of exactly
                // "false" means the record was created.
                JArraySupport jArraySupport = new JArraySupport(response);
                JSONObject jsonObject = jArraySupport.JSONParseVolley();
                try {
                    if (jsonObject.getString("error").equals("false")) {
                        // Both values are stored before upiPayment is called, because it reads
                        // them from these fields.
                        stRecId = jsonObject.getString("trans_id");
                        stRecAmt = jsonObject.getString("amount");
                        upiPayment();
                    } else {
                        // Any other error value shows the server's msg, and no payment starts.
                        Toast.makeText(AMoney.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing key ends here after the dialog is already gone, so the user sees
                    // no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the dialog closes; there is no message and no payment.
                mSpotsDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("f_uid", uId);
                params.put("title", "Added to");
                params.put("subject", "Wallet");
                params.put("description", "From Online");
                params.put("t_type", "cr");
                params.put("type", "WALLET");
                params.put("amount", amount);
                params.put("tax", "0");
                // Initial status of every deposit record; rcrgStatus replaces it with success,
                // pending, failed or cancel.
                params.put("status", "failure");

                // paymentType and transactionDetails are read when Volley builds the body, not
                // when depositWallet is called.
                params.put("t_method", paymentType);
                params.put("t_response", transactionDetails);
                return params;
            }
        };
        // retry rethrows the error at once, so Volley never retries. A single attempt may wait up
        // to 50000 ms before the error listener runs.
        request.setRetryPolicy(new RetryPolicy() {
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
        SavedData.getRequestQueue(this).add(request);
    }

    /**
     * Opens the payment app chosen by paymentType with stRecId and stRecAmt from depositWallet,
     * and turns each outcome into a status string for rcrgStatus. A paymentType outside the four
     * known values does nothing.
     */
    public void upiPayment() {
        transactionDetails = "";
        SharedPreferences preferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String stUpi = preferences.getString("upi", "");
        String stPhonepe = preferences.getString("phonepe", "");
        String stGPay = preferences.getString("gpay", "");
        String stPaytm = preferences.getString("paytm", "");

        String stmname = getString(R.string.app_name);
        String tDesc = getString(R.string.app_name) + " : Wallet";
        // The reference id is the transaction id with every non-digit removed; for example,
        // "TX-00123" becomes "00123".
        String tRId = stRecId.replaceAll("[^0-9]", "");

        // A non-numeric amount from the server throws here, before any payment starts.
        double pPrice = Double.parseDouble(stRecAmt);

        // The generic upi option uses UpiPayment1 with its own listener type; the three named apps
        // use UpiPayment2 with a PaymentApp constant.
        if (paymentType.equalsIgnoreCase("upi")) {
            final UpiPayment1 upiPayment1 = new UpiPayment1.Builder()
                    .with(AMoney.this)
                    .setPayeeVpa(stUpi)
                    .setPayeeName(stmname)
                    .setTransactionId(stRecId)
                    .setTransactionRefId(tRId)
                    .setDescription(tDesc)
                    .setAmount("" + pPrice)
                    .build();

            upiPayment1.setPaymentStatusListener(new PaymentStatus1() {
                @Override
                public void onTransactionCompleted(TransactionDetails1 transactionDetails1) {
                    // Kept so that the following status report sends it as t_response.
                    transactionDetails = transactionDetails1.toString();
                }

                @Override
                public void onTransactionSuccess() {
                    rcrgStatus(stRecId, "success");
                }

                // A submitted transaction is reported as cancel, with the same toast as a real
                // cancellation.
                @Override
                public void onTransactionSubmitted() {
                    rcrgStatus(stRecId, "cancel");
                    Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTransactionFailed() {
                    rcrgStatus(stRecId, "failed");
                    Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTransactionCancelled() {
                    rcrgStatus(stRecId, "cancel");
                    Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                }
            });
            upiPayment1.startPayment();
        } else if (paymentType.equalsIgnoreCase("gpay")) {
            // Uses the stored gpay address as payee, with an empty merchant code.
            final UpiPayment2.Builder builder = new UpiPayment2.Builder(AMoney.this)
                    .with(PaymentApp.GOOGLE_PAY)
                    .setPayeeVpa(stGPay)
                    .setPayeeName(stmname)
                    .setTransactionId(stRecId)
                    .setTransactionRefId(tRId)
                    .setPayeeMerchantCode("")
                    .setDescription(tDesc)
                    .setAmount("" + pPrice);
            // Any exception from build or startPayment is only printed. The deposit record keeps
            // its initial status, and the user sees nothing.
            try {
                UpiPayment2 upiPayment2 = builder.build();
                upiPayment2.setPaymentStatusListener(new PaymentStatusListener() {
                    // A cancellation sends no status update in this branch.
                    @Override
                    public void onTransactionCancelled() {
                    }

                    @Override
                    public void onTransactionCompleted(TransactionDetails transactionDetails2) {
                        // Stored before dispatching so that the rcrgStatus call below sends it as
                        // t_response.
                        transactionDetails = transactionDetails2.toString();
                        // Any status other than SUCCESS, FAILURE or SUBMITTED matches no case, and
                        // nothing is reported.
                        switch (transactionDetails2.getTransactionStatus()) {
                            case SUCCESS:
                                onTransactionSuccess();
                                break;
                            case FAILURE:
                                onTransactionFailed();
                                break;
                            case SUBMITTED:
                                onTransactionSubmitted();
                                break;
                        }
                    }

                    void onTransactionSuccess() {
                        rcrgStatus(stRecId, "success");
                    }

                    void onTransactionSubmitted() {
                        rcrgStatus(stRecId, "cancel");
                        Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    }

                    void onTransactionFailed() {
                        rcrgStatus(stRecId, "failed");
                        Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                    }
                });
                // start payment
                upiPayment2.startPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (paymentType.equalsIgnoreCase("phonepe")) {
            // Same flow as the gpay branch, using the phonepe address.
            final UpiPayment2.Builder builder = new UpiPayment2.Builder(AMoney.this)
                    .with(PaymentApp.PHONE_PE)
                    .setPayeeVpa(stPhonepe)
                    .setPayeeName(stmname)
                    .setTransactionId(stRecId)
                    .setTransactionRefId(tRId)
                    .setPayeeMerchantCode("")
                    .setDescription(tDesc)
                    .setAmount("" + pPrice);
            try {
                UpiPayment2 upiPayment2 = builder.build();
                upiPayment2.setPaymentStatusListener(new PaymentStatusListener() {
                    @Override
                    public void onTransactionCancelled() {
                    }

                    @Override
                    public void onTransactionCompleted(TransactionDetails transactionDetails2) {
                        transactionDetails = transactionDetails2.toString();
                        switch (transactionDetails2.getTransactionStatus()) {
                            case SUCCESS:
                                onTransactionSuccess();
                                break;
                            case FAILURE:
                                onTransactionFailed();
                                break;
                            case SUBMITTED:
                                onTransactionSubmitted();
                                break;
                        }
                    }

                    void onTransactionSuccess() {
                        rcrgStatus(stRecId, "success");
                    }

                    void onTransactionSubmitted() {
                        rcrgStatus(stRecId, "cancel");
                        Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    }

                    void onTransactionFailed() {
                        rcrgStatus(stRecId, "failed");
                        Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                    }
                });
                upiPayment2.startPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (paymentType.equalsIgnoreCase("paytm")) {
            // Same flow as the gpay branch, using the paytm address, except for how success is
            // reported below.
            final UpiPayment2.Builder builder = new UpiPayment2.Builder(AMoney.this)
                    .with(PaymentApp.PAYTM)
                    .setPayeeVpa(stPaytm)
                    .setPayeeName(stmname)
                    .setTransactionId(stRecId)
                    .setTransactionRefId(tRId)
                    .setPayeeMerchantCode("")
                    .setDescription(tDesc)
                    .setAmount("" + pPrice);
            try {
                UpiPayment2 upiPayment2 = builder.build();
                upiPayment2.setPaymentStatusListener(new PaymentStatusListener() {
                    @Override
                    public void onTransactionCancelled() {
                    }

                    @Override
                    public void onTransactionCompleted(TransactionDetails transactionDetails2) {
                        transactionDetails = transactionDetails2.toString();
                        switch (transactionDetails2.getTransactionStatus()) {
                            case SUCCESS:
                                onTransactionSuccess();
                                break;
                            case FAILURE:
                                onTransactionFailed();
                                break;
                            case SUBMITTED:
                                onTransactionSubmitted();
                                break;
                        }
                    }

                    void onTransactionSuccess() {
                        // Success is reported as pending here rather than success, so rcrgStatus
                        // does not open the success screen for this app.
                        rcrgStatus(stRecId, "pending");
                    }

                    void onTransactionSubmitted() {
                        rcrgStatus(stRecId, "cancel");
                        Toast.makeText(AMoney.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    }

                    void onTransactionFailed() {
                        rcrgStatus(stRecId, "failed");
                        Toast.makeText(AMoney.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                    }
                });
                upiPayment2.startPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when a package with exactly this name is in the installed list, scanning
     * the whole list on each call. Under the platform's package-visibility rules, the list only
     * holds packages this app is allowed to see.
     */
    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
        if (packages != null) {
            for (PackageInfo packageInfo : packages) {
                String packageName = packageInfo.packageName;
                if (packageName != null && packageName.equals(uri)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Formats with one decimal and a dot separator, whatever the device locale. For example,
     * 1234.56 becomes "1234.6" and 5 becomes "5.0".
     */
    public String round(double value) {
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat myFormatter = new DecimalFormat("##0.0", otherSymbols);
            return myFormatter.format(value);
        } catch (NumberFormatException e) {
            return "" + value;
        }
    }

    /**
     * Fetches the wallet balance, shows it rounded and updates the badge. A network error does
     * nothing, so the old text stays.
     */
    private void checkWalletBalance(final String uid) {
        final TextView wal_avl_price = (TextView) findViewById(R.id.wal_avl_price);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://app-backend.example/api/check_avail_amount.php", new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);

                    // When avail_amount is absent, stAvlBal keeps its previous value and the badge
                    // uses that.
                    if (json.has("avail_amount")) {
                        stAvlBal = json.getString("avail_amount").trim();
                        // Double.valueOf throws on non-numeric text, which the outer catch takes,
                        // so the badge update below is skipped.
                        wal_avl_price.setText("" + round(Double.valueOf(stAvlBal)));
                    }
                    try {
                        mAmtItem = Double.parseDouble(stAvlBal);
                    } catch (NumberFormatException e) {
                    }
                    // Called here and in onCreateOptionsMenu because either may run first;
                    // setupBadge does nothing until the menu has set textWalletCount.
                    setupBadge();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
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

        // Adding request to request queue
        strReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // This request allows up to 5000000 ms, and retry still rethrows, so there is
                // never a second attempt.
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
        // The queue is fetched with the base context here, while the other requests pass the
        // activity.
        RequestQueue requestQueue = SavedData.getRequestQueue(getBaseContext());
        requestQueue.add(strReq);
    }

    /**
     * Loads the organisation contact details and the QR code. Each array entry overwrites the
     * three fields, so with several entries the last one wins, and each entry starts its own image
     * load into the same view.
     */
    private void orgDetails() {
        com_whatsapp = "";
        com_email = "";
        final JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://app-backend.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                for (int th = 0; th < response.length(); th++) {
                    final JSONObject jsonObject;
                    try {
                        jsonObject = response.getJSONObject(th);
                        // getString throws for a missing key, which skips the rest of that entry,
                        // including its image load.
                        com_whatsapp = jsonObject.getString("whatsapp");
                        com_email = jsonObject.getString("email");
                        stQRCodePath = jsonObject.getString("qrcode");

                        // The QR block is shown only when the image loads and is hidden on
                        // failure, so an empty or bad qrcode path leaves it hidden.
                        Picasso.with(AMoney.this)
                                .load("https://app-backend.example/back_end/upload/org/" + stQRCodePath)
                                .into(iv_qrCode, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        llQR.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onError() {
                                        llQR.setVisibility(View.GONE);
                                    }
                                });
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

    /**
     * Saves a contact only when both read and write contact permissions are held and the number is
     * not already stored. Otherwise it requests both permissions with
     * MY_PERMISSIONS_REQUEST_READ_CONTACTS and saves nothing on this call. Both branches of the
     * rationale check make the same request.
     */
    public void saveContactAndPermission(String stNumber, String stName) {
        String[] mPermission = {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};
        if (ActivityCompat.checkSelfPermission(this,
                mPermission[0])
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                mPermission[1])
                == PackageManager.PERMISSION_GRANTED) {
            if (!contactExists(AMoney.this, stNumber)) {
                saveContactNumber(stNumber, stName);
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    mPermission[0])) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                // MY_PERMISSIONS_REQUEST_READ_CONTACTS is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }

        }
    }

    /**
     * Returns true when the phone-lookup query for the encoded number returns at least one row.
     * The cursor is closed in finally on both paths.
     */
    private boolean contactExists(Context context, String sNumber) {
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(sNumber));
        String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cur = context.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
        try {
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            if (cur != null)
                cur.close();
        }
        return false;
    }

    /**
     * Inserts everything as one batch: a raw contact with null account type and name, then name
     * and phone rows whose raw contact id points back to result 0, the raw contact insert. A null
     * name or number skips that row, so with both null only the bare raw contact is added. Batch
     * failures are only printed.
     */
    private void saveContactNumber(String mobileNumber, String displayName) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        if (displayName != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                            0)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(
                            ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            displayName).build());
        }

        if (mobileNumber != null) {
            ops.add(ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                            0)
                    .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            mobileNumber)
                    .withValue(
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback route that opens a WhatsApp chat with the admin, prefilled with the amount and the
     * user's full name and mobile number from the session.
     */
    public void walletWhatsapp(String amt) {
        SharedPreferences preferences = getSharedPreferences("orgDetails", MODE_PRIVATE);
        // Read from the orgDetails preferences; this local hides the field of the same name that
        // orgDetails() fills.
        String com_whatsapp = preferences.getString("whatsapp", "");
        // validating if the com_whatsapp is empty
        if (com_whatsapp == null || com_whatsapp.equalsIgnoreCase("null") || com_whatsapp.isEmpty()) {
            Toast.makeText(AMoney.this, "WhatsApp number is not available now, try again later", Toast.LENGTH_SHORT).show();
        } else {
            // removing separator symbols and spaces from the number
            String phoneNumberWithCountryCode = com_whatsapp.replaceAll("[-+.^:,]", "").replaceAll(" ", "");


            String message = "Hello Admin";
            message = message + "\n";
            message = message + "I want to deposit " + amt;
            message = message + "\n";
            message = message + "Fullname : " + uFullName;
            message = message + "\n";
            message = message + "Mobile No. : " + uMobile;

            // Opens the send link in whatever app handles it, with the number and the message in
            // the query.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format("https://api.whatsapp.com/send?phone=%s&text=%s", phoneNumberWithCountryCode, message))));

        }
    }

    /**
     * Reports a payment outcome for the deposit record rchId. Only when the server answers error
     * "false" and the status is success does it show a success toast and open PSuccess. Any other
     * status or answer changes nothing on screen beyond the caller's toast.
     */
    private void rcrgStatus(final String rchId, final String rchStatus) {
        // Send Request here
        final ProgressDialog mSpotsDialog = new ProgressDialog(this);
        mSpotsDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://app-backend.example/api/wallet_status.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mSpotsDialog.dismiss();
                JArraySupport jArraySupport = new JArraySupport(response);
                JSONObject jsonObject = jArraySupport.JSONParseVolley();
                try {
                    if (jsonObject.getString("error").equals("false")) {

                        if (rchStatus.equalsIgnoreCase("success")) {
                            Toast.makeText(AMoney.this, "Payment Success", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getBaseContext(), PSuccess.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSpotsDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return SavedData.sessionHeader();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("trans_id", rchId);
                params.put("status", rchStatus);

                // t_method and t_response come from the fields when Volley builds the body, so
                // they reflect paymentType and transactionDetails at send time.
                params.put("t_method", paymentType);
                params.put("t_response", transactionDetails);
                return params;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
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
        SavedData.getRequestQueue(this).add(request);
    }

    /**
     * The wallet item uses a custom action view, so its clicks are forwarded by hand.
     * onOptionsItemSelected only acts on home, so tapping the wallet does nothing beyond returning
     * true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.data_top_menu2, menu);
        final MenuItem menuItem = menu.findItem(R.id.wallet);
        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();
        // Once this is set, later balance responses can update the badge.
        textWalletCount = (TextView) actionView.findViewById(R.id.wallet_badge);
        setupBadge();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    // Shows the wallet balance badge, hidden when the balance is zero.
    private void setupBadge() {
        // textWalletCount is null until the menu is created. Calls before that do nothing, and the
        // menu's own call then applies mAmtItem.
        if (textWalletCount != null) {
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

    /**
     * Builds a compact badge label from the whole-number part: the digit count picks a power of a
     * thousand and its suffix. For example, 12500.9 becomes 12500, floor(log10) is 4 and base is
     * 1, giving "12.50k"; 999 has value 2 and gives "999.00". Below 1, longValue is 0 and log10 is
     * negative infinity, so the else branch gives "0.00".
     */
    public static String formatNumber(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0.00").format(numValue);
        }
    }

    /**
     * Every item is reported as handled; only home leads anywhere.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            backToActivity();
            return true;
        } else return true;
    }

    /**
     * System back takes the same path as the toolbar home button.
     */
    @Override
    public void onBackPressed() {
        backToActivity();
    }

    /**
     * Returns to the screen named in the from extra as a full class name, or to the dashboard by
     * default. If that name cannot be loaded, this activity still finishes and the screen below it
     * on the stack is shown.
     */
    private void backToActivity() {
        Class<?> mclass;
        String mActivity = "com.zalrovan.appscode4.Dashboard";

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {
            mActivity = getIntent().getStringExtra("from");
        }

        try {
            mclass = Class.forName(mActivity);
            Intent sIntent = new Intent(getBaseContext(), mclass);
            startActivity(sIntent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        } catch (ClassNotFoundException e) {
            finish();
        }
    }
}
