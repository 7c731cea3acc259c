/*
 * Shows the app version and the organisation's phone, WhatsApp and email contacts, with a form for
 * sending feedback by email. onCreate wires the click handlers and then calls setorgDetails, which
 * starts a Volley request. The response fills the three contact fields and their views. The
 * handlers read those fields only when clicked, so they do nothing until the response arrives.
 * Back and the toolbar home arrow both close this screen and start DefaultApp.
 */
package com.zalrovan.appscode11;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class AboutUs extends AppCompatActivity {

    /**
     * These fields are shared by the response listener, which writes them, and the click handlers,
     * which read them. Each reader treats null, empty or the text "null" as no value, since
     * org.json's getString returns "null" for a JSON null.
     */
    String com_email="",com_phone="", com_whatsapp="";

    TextView tv_contactnum,tv_email,tv_whatsapp;
    LinearLayout lin_5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_about_us);

        PackageInfo pInfo = null;

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version ;
        // For example, versionName "1.2" and versionCode 5 give "1.2.5".
        version = pInfo.versionName + "." + pInfo.versionCode ;

        tv_contactnum=findViewById(R.id.tv_contactnum);
        tv_email=findViewById(R.id.tv_email);
        tv_whatsapp=findViewById(R.id.tv_whatsapp);
        lin_5=findViewById(R.id.lin_5);

        TextView appNameVersion = findViewById(R.id.tv_version);
        appNameVersion.setText(version);

        tv_contactnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(com_phone!=null && !com_phone.equalsIgnoreCase("null") && !com_phone.isEmpty()) {
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in but
                    // does not place the call.
                    callIntent.setData(Uri.parse("tel:" + com_phone));
                    startActivity(callIntent);
                }
            }
        });

        tv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(com_whatsapp!=null && !com_whatsapp.equalsIgnoreCase("null") && !com_whatsapp.isEmpty()) {

                    // Strips the characters - + . ^ : , and spaces, so "+1 555-0100" becomes
                    // "15550100", the digit-only form the wa.me-style send link expects.
                    String phoneNumberWithCountryCode = com_whatsapp.replaceAll("[-+.^:,]","").replaceAll(" ","");

                    String message = "Hello Admin";

                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format("https://api.whatsapp.com/send?phone=%s&text=%s", phoneNumberWithCountryCode, message))));

                }
            }
        });

        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(com_email!=null && !com_email.equalsIgnoreCase("null") && !com_email.isEmpty()) {
                    String stSubject, stContent;

                    stSubject = getString(R.string.qury_sug) + " - " + getString(R.string.app_name);
                    stContent = "\nMy Details :";
                    stContent = stContent + "\n";
                    stContent = stContent + "Fullname : ";
                    stContent = stContent + "\n";
                    stContent = stContent + "Mobile No. : ";

                    // ACTION_SENDTO with a bare mailto: limits the chooser to email apps, and the
                    // recipient goes in EXTRA_EMAIL as a one-element array.
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setData(Uri.parse("mailto:"));

                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{com_email});
                    email.putExtra(Intent.EXTRA_SUBJECT, stSubject);
                    email.putExtra(Intent.EXTRA_TEXT, stContent);

                    startActivity(Intent.createChooser(email, "Email via..."));
                }
            }
        });

        final EditText etFeedBack = (EditText) findViewById(R.id.et_feedback);
        Button submit = (Button) findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the same subject and body template as the email link, but puts the
                // trimmed feedback text first. An empty feedback box still opens the email
                // chooser.
                if(com_email!=null && !com_email.equalsIgnoreCase("null") && !com_email.isEmpty()) {
                    String stSubject, stQuery, stContent;

                    stSubject = getString(R.string.qury_sug) + " - " + getString(R.string.app_name);
                    stQuery = etFeedBack.getText().toString().trim();

                    stContent = stQuery + "\n\nMy Details :";
                    stContent = stContent + "\n";
                    stContent = stContent + "Fullname : ";
                    stContent = stContent + "\n";
                    stContent = stContent + "Mobile No. : ";

                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setData(Uri.parse("mailto:"));

                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{com_email});
                    email.putExtra(Intent.EXTRA_SUBJECT, stSubject);
                    email.putExtra(Intent.EXTRA_TEXT, stContent);

                    startActivity(Intent.createChooser(email, "Email via..."));
                }
            }
        });

        setorgDetails();

    }


    private void setorgDetails() {
        // The fields are reset before the request so that the click handlers stay inert until a
        // successful response fills them.
        com_email="";com_phone="";com_whatsapp="";

        //show dialog
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("please wait..");
        // Both the response and error listeners dismiss this dialog, so it closes whichever way
        // the request ends.
        pd.show();

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://appserver.example/api/organisation.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        pd.dismiss();
                        // Every array element overwrites the same three fields and views, so with
                        // several entries the last one that parses is what shows.
                        for (int th = 0; th < response.length(); th++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(th);
                                com_phone =jsonObject.getString("phone").trim();
                                com_email = jsonObject.getString("email").trim();
                                com_whatsapp = jsonObject.getString("whatsapp").trim();

                                // A value of exactly "+91" is handled like an empty one, hiding
                                // the WhatsApp row.
                                if(com_whatsapp!=null && !com_whatsapp.equalsIgnoreCase("null") && !com_whatsapp.isEmpty() && !com_whatsapp.equalsIgnoreCase("+91")) {
                                    lin_5.setVisibility(View.VISIBLE);
                                    tv_whatsapp.setVisibility(View.VISIBLE);
                                    tv_whatsapp.setText(com_whatsapp);
                                }
                                else{
                                    // Hiding lin_5 here can be undone by the phone and email
                                    // branches that follow, so the order of these three checks
                                    // decides the block's final visibility.
                                    lin_5.setVisibility(View.GONE);
                                    tv_whatsapp.setVisibility(View.GONE);
                                    tv_whatsapp.setText("");
                                }

                                if(com_phone!=null && !com_phone.equalsIgnoreCase("null") && !com_phone.isEmpty() && !com_phone.equalsIgnoreCase("+91")) {
                                    lin_5.setVisibility(View.VISIBLE);
                                    tv_contactnum.setVisibility(View.VISIBLE);
                                    tv_contactnum.setText(com_phone);
                                }
                                else{
                                    lin_5.setVisibility(View.GONE);
                                    tv_contactnum.setVisibility(View.GONE);
                                    tv_contactnum.setText("");
                                }

                                // Worked case: with WhatsApp present, phone "+91" and email empty,
                                // the phone branch hides lin_5, and then the email else-branch
                                // sees WhatsApp visible and shows it again. If the email is
                                // present instead, lin_5 is shown regardless.
                                if(com_email!=null && !com_email.equalsIgnoreCase("null") && !com_email.isEmpty()) {
                                    lin_5.setVisibility(View.VISIBLE);
                                    tv_email.setVisibility(View.VISIBLE);
                                    tv_email.setText(com_email);
                                }
                                else{
                                    // The block stays while a number above is shown.
                                    lin_5.setVisibility(tv_whatsapp.getVisibility() == View.VISIBLE || tv_contactnum.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                                    tv_email.setVisibility(View.GONE);
                                    tv_email.setText("");
                                }

                            } catch (JSONException e) {
                                // An element missing a key is logged and skipped. Any fields
                                // assigned before the failing getString, such as com_phone when
                                // "email" is missing, keep their new values while the views are
                                // left unchanged.
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog closes; the fields stay empty, so the contact and
                // submit clicks do nothing.
                pd.dismiss();
            }
        });

        // Each attempt may wait up to 50000 ms. Because retry rethrows the error, Volley gives up
        // after the first failure, whatever getCurrentRetryCount returns.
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

        // The request is added to the queue that SavedData supplies for this context, and the
        // response is delivered later on the main thread.
        RequestQueue requestQueue = SavedData.getRequestQueue(this);
        requestQueue.add(jsonArrayRequest);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The home arrow finishes this activity and starts DefaultApp explicitly, then still
        // passes the item on to the superclass.
        if (id == android.R.id.home) {
            finish();
            Intent in = new Intent(getBaseContext(), DefaultApp.class);
            startActivity(in);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Back does the same as the home arrow. The superclass handler is not called, so the default
     * back behaviour is replaced by starting DefaultApp.
     */
    public void onBackPressed() {
        finish();
        Intent in = new Intent(getBaseContext(), DefaultApp.class);
        startActivity(in);

    }
}
