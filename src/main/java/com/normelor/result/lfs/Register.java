/*
 * A registration screen that reads five text fields, checks connectivity and the required fields,
 * then passes the entered values to the Verification screen as intent extras. The same class also
 * builds a random token from a device identifier, a timestamp and random strings, then recursively
 * shuffles it. registerUser sends a Volley POST that carries that token as a header. On success it
 * stores the returned user fields and the token, then opens Launcher. The st* fields and
 * cretedToken are shared: the click handler fills the st* fields and the request's getParams reads
 * them, while registerUser sets the token that getHeaders and the success listener read.
 */
package com.normelor.result.lfs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode1.UtilityService;
import com.zalrovan.appscode10.JArraySupport;

import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {

    /**
     * Input fields bound in onCreate; the click handler reads them on every press.
     */
    EditText ed_name, ed_uname, ed_mobile, ed_email, ed_pwd;

    /**
     * Trimmed copies of the inputs, refreshed on each button press; getParams reads whatever
     * values they hold when Volley builds the request body.
     */
    String stName = "", stUName = "", stMobile = "", stEmail = "", stPwd = "";
    /**
     * Holds an empty string until registerUser assigns a built token; its current value is sent as
     * the "token" extra, as the AUTHNEW header and saved on success.
     */
    String  cretedToken = "";

    boolean isNetAvailable;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_register);

        // Checked once at creation, but the click handler checks again on each press, so this
        // value only matters until the first click.
        isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());

        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled by the user, so both Volley listeners have to dismiss it.
        progressDialog.setCancelable(false);

        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_uname = (EditText) findViewById(R.id.ed_uname);
        ed_mobile = (EditText) findViewById(R.id.ed_mobile);
        ed_email = (EditText) findViewById(R.id.ed_email);
        ed_pwd = (EditText) findViewById(R.id.ed_pwd);
        Button reg_btn = (Button) findViewById(R.id.reg_btn);


        reg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-checked per click so a connection lost or regained after onCreate is seen.
                isNetAvailable = UtilityService.checkInternetConnection(getBaseContext());

                stName = ed_name.getText().toString().trim();
                stUName = ed_uname.getText().toString().trim();
                stMobile = ed_mobile.getText().toString().trim();
                stEmail = ed_email.getText().toString().trim();
                stPwd = ed_pwd.getText().toString().trim();

                // Checks run in a fixed order and stop at the first failure: network, name, mobile
                // blank, mobile length, password. Username and email are never checked and may be
                // empty.
                if (!isNetAvailable) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
                    builder.setCancelable(false).setMessage(R.string.internet_unavailable);

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (stName.equals("")) {
                    Toast.makeText(Register.this, "Name field is blank.", Toast.LENGTH_SHORT).show();
                    ed_name.setCursorVisible(true);
                    ed_name.requestFocus();
                } else if (stMobile.equals("")) {
                    Toast.makeText(Register.this, "Mobile field is blank.", Toast.LENGTH_SHORT).show();
                    ed_mobile.setCursorVisible(true);
                    ed_mobile.requestFocus();
                } else if (stMobile.length() != 10) {
                    Toast.makeText(Register.this, "Invalid mobile.", Toast.LENGTH_SHORT).show();
                    ed_mobile.setCursorVisible(true);
                    ed_mobile.requestFocus();
                } else if (stPwd.equals("")) {
                    Toast.makeText(Register.this, "Password field is blank.", Toast.LENGTH_SHORT).show();
                    ed_pwd.setCursorVisible(true);
                    ed_pwd.requestFocus();
                } else {
                    // The id extra is always empty here, and the token extra is whatever
                    // cretedToken holds at that moment.
                    Intent intent = new Intent(Register.this, Verification.class);
                    intent.putExtra("id", "");
                    intent.putExtra("fullName", stName);
                    intent.putExtra("userName", stUName);
                    intent.putExtra("mobile", stMobile);
                    intent.putExtra("email", stEmail);
                    intent.putExtra("token", cretedToken);
                    intent.putExtra("password", stPwd);
                    startActivity(intent);

                }

            }
        });

    }


    /**
     * Opens Login without calling finish, unlike the back and home handlers, so this screen stays
     * in the back stack.
     */
    public void onLogin(View view) {
        Intent intent = new Intent(this, Login.class);
        startActivity(intent);
    }


    /**
     * Joins four parts with dots, then shuffles the whole string, dots included. The length is the
     * device id length plus 12 timestamp digits, plus 30 letters (50 below API 24), plus 50 suffix
     * characters, plus 3 dots.
     */
    private String cretedToken() {
        String ip = getDeviceIdText();
        String time = getTimestamp();
        String name = getRandomLowerString();
        String ran = randomAlphanumericSuffix();
        String token = ip+"."+time+"."+name+"."+ran;

        return shuffleString(token);
    }

    /**
     * Splits at length/2, shuffles each half recursively and joins the halves in a random order.
     * Characters are kept and only blocks move, e.g. "abcd" becomes "ab"|"cd", each half may flip,
     * giving for example "dcab". Strings of length 0 or 1 are returned unchanged.
     */
    static String shuffleString(String token) {

        if (token.length() <= 1) {
            return token;
        } else {
            int split = token.length() / 2;
            String temp1 = shuffleString(token.substring(0, split));
            String temp2 = shuffleString(token.substring(split));

            if (Math.random() > 0.5)
                return temp1 + temp2;
            else
                return temp2 + temp1;
        }
    }

    /**
     * Uses the secure settings ANDROID_ID and falls back to a MAC lookup only when that is null or
     * empty.
     */
    public String getDeviceIdText(){
        String id = Settings.Secure.getString(getBaseContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        if(id == null || id.isEmpty()){
            id = getMacAddress();
        }
        return id;
    }

    /**
     * Only the interface named wlan0 is used. Each byte is printed as two uppercase hex digits
     * followed by a colon, so bytes 0x0A,0x1B give "0A:1B". Any exception is swallowed, and an
     * empty result falls back to WifiManager.
     */
    public String getMacAddress() {
        String mac = "";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    mac = "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    // Removes the trailing colon that the loop leaves after the last byte.
                    res1.deleteCharAt(res1.length() - 1);
                }
                mac = res1.toString();

            }
        } catch (Exception ex) {
        }
        if(mac.isEmpty()){
            mac = Register.getWifiMacAddress(this);
        }
        return mac;
    }

    /**
     * When the connection info has no MAC, a fixed message text is returned instead, and that text
     * then becomes part of the token.
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String mac = wifiManager.getConnectionInfo().getMacAddress();
        if (mac == null) mac = "Device don't have mac address or wi-fi is disabled";
        return mac;
    }

    /**
     * Returns 12 digits, two each for year, month, day, hour, minute and second, using the
     * device's default time zone.
     */
    private String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        Date date = new Date();
        return sdf.format(date);
    }
    /**
     * On API 24 and above, ints(97, 123) draws code points up to 'z' inclusive, because the upper
     * bound is exclusive; 30 are appended. Older versions use the 50-character uppercase
     * alphanumeric generator instead.
     */
    public String getRandomLowerString() {
         int leftLimit = 97; // letter 'a'
         int rightLimit = 122; // letter 'z'
         int targetStringLength = 30;
         Random random = new SecureRandom();
         String generatedString = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            generatedString = random.ints(leftLimit, rightLimit + 1)
                    .limit(targetStringLength)
                    .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
                    .toString();
        } else {
            generatedString = randomAlphanumeric();
        }
        if(generatedString == null){
            generatedString = randomAlphanumeric();
        }
         return generatedString;
    }

    /**
     * Builds 50 characters, each drawn by SecureRandom from the 36-symbol alphabet of digits and
     * uppercase letters.
     */
    public static String randomAlphanumeric() {
        int count = 50;
        final String DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random RANDOM = new SecureRandom();
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(DATA.charAt(RANDOM.nextInt(DATA.length())));
        }
        return sb.toString();
    }
    /**
     * Uses the same generation as randomAlphanumeric; its result becomes the last dotted part of
     * the token.
     */
    private static String randomAlphanumericSuffix() {
        int count = 50;
        final String DATA = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random RANDOM = new SecureRandom();
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            sb.append(DATA.charAt(RANDOM.nextInt(DATA.length())));
        }
        return sb.toString();
    }
    /**
     * Builds a token and, if it is shorter than 100 characters, appends a second full token. A
     * 16-character id gives 16+12+30+50+3 = 111 characters, so nothing is appended. The dialog is
     * then shown before the POST is queued.
     */
    private void registerUser() {
        cretedToken = cretedToken();
        if(cretedToken.length() < 100 ) {
            cretedToken = cretedToken + cretedToken();
        }
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://results.example/api/customer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        JSONObject json = new JArraySupport(response).JSONParseVolley();

                        try {

                            // getString turns a JSON boolean false into "false", so both forms
                            // match. A missing key throws JSONException, which is caught below;
                            // the dialog is already dismissed, so the screen simply stays open.
                            if (json.getString("error").equals("false")) {
                                String sUserId = json.getString("id");
                                String sUserFullName = json.getString("fullname");
                                String sUserUsername = json.getString("username");
                                String sUserMobile = json.getString("mobile");
                                String sUserEmail = json.getString("email");

                                // User fields go to the private "teraSession" preferences file,
                                // while the token is written separately through SavedData.
                                SharedPreferences sessionPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                                SharedPreferences.Editor sessionEditor = sessionPreferences.edit();
                                sessionEditor.putString("uId", sUserId);//User id
                                sessionEditor.putString("uFullName", sUserFullName);//User Name Full
                                sessionEditor.putString("uUserName", sUserUsername);//User Name User
                                sessionEditor.putString("uMobile", sUserMobile);// User mobile
                                sessionEditor.putString("uEmail", sUserEmail);//User email
                                sessionEditor.apply();

                                SavedData.writeSessionPreference(SavedData.PREF_TOKENVALUE,cretedToken);

                                Intent intent = new Intent(Register.this, Launcher.class);
                                startActivity(intent);
                                // Finishing removes registration from the back stack once the user
                                // is logged in.
                                finish();

                            } else {
                                Toast.makeText(Register.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //displaying the error in toast if occurrs
                        progressDialog.dismiss();
                        // Shows the raw VolleyError text; the dialog is dismissed first so the
                        // screen becomes usable again.
                        Toast.makeText(Register.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> mInit = new HashMap<>();
                // Sends the same token value that is saved on success.
                mInit.put("AUTHNEW",cretedToken);
                return mInit;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //creating parameters for the post request
                Map<String, String> params = new HashMap<>();

                //Adding parameters
                params.put("type", "registration");
                params.put("fullname", stName);
                params.put("username", stUName);
                params.put("mobile", stMobile);
                params.put("email", stEmail);
                params.put("password", stPwd);

                //returning parameters
                return params;
            }
        };


        //creating a request queue
        RequestQueue requestQueue = SavedData.getRequestQueue(this);

        //adding the string request to request queue
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back: it opens Login and closes this screen.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), Login.class);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back starts Login and closes this screen, so it does not stay in the back stack.
        Intent intent = new Intent(getBaseContext(), Login.class);
        startActivity(intent);
        finish();
    }
}
