/*
 * Shows a support screen: it reads the signed-in user's session values and shows the app's
 * version. It then fetches the organisation's phone, email and messaging number with a Volley
 * request and shows only the rows that came back usable. The three com_ fields start empty and are
 * filled only by the response handler in setorgDetails. Each click listener reads them at click
 * time, so taps made before the response arrives do nothing. Tapping a row opens the dialer, a
 * messaging link or an email chooser, and the feedback button mails the typed text to the same
 * address. A separate helper saves a number as a device contact once both contact permissions are
 * granted.
 */
package com.zalrovan.appscode4;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode10.JPArrayVolley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CUs extends AppCompatActivity {
    TextView tv_contactnum;
    TextView tv_email;
    TextView tv_whatsapp;
    LinearLayout lin_5;
    /**
     * These three hold the organisation's contact values from the latest response. Every check on
     * them treats the literal text "null" the same as an empty string.
     */
    String com_email = "";
    String com_phone = "";
    String com_whatsapp = "";
    String uId, uFullName, uUserName, uMobile, uEmail, uRCode, uProfile;
    /**
     * Request code sent with the contact permission request in saveContactAndPermission.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stores the application context in SavedData before any other setup on this screen runs.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_support);
        // Session values come from the private "teraSession" preferences, and any missing key
        // reads as an empty string. Only uMobile is used on this screen, in the feedback mail.
        SharedPreferences sessionPreferences = getSharedPreferences("teraSession",MODE_PRIVATE);
        uId = sessionPreferences.getString("uId","");
        uFullName = sessionPreferences.getString("uFullName","");
        uUserName = sessionPreferences.getString("uUserName","");
        uMobile = sessionPreferences.getString("uMobile","");
        uEmail = sessionPreferences.getString("uEmail","");
        uRCode = sessionPreferences.getString("uRCode","");
        uProfile = sessionPreferences.getString("uProfile","");

        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Joins the version name and version code with a dot, so name "2.1" and code 7 give
        // "2.1.7".
        String version = pInfo.versionName + "." + pInfo.versionCode;


        tv_contactnum = (TextView) findViewById(R.id.tv_contactnum);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_whatsapp = (TextView) findViewById(R.id.tv_whatsapp);
        lin_5 = (LinearLayout) findViewById(R.id.lin_5);

        Drawable callleftDrawable = AppCompatResources.getDrawable(CUs.this, R.drawable.ic_call);
        tv_contactnum.setCompoundDrawablesWithIntrinsicBounds(callleftDrawable, null, null, null);
        Drawable emailleftDrawable = AppCompatResources.getDrawable(CUs.this, R.drawable.ic_email);
        tv_email.setCompoundDrawablesWithIntrinsicBounds(emailleftDrawable, null, null, null);
        Drawable twhatsappleftDrawable = AppCompatResources.getDrawable(CUs.this, R.drawable.whatsapp);
        // The cast expects the resource to decode to a BitmapDrawable. Its bitmap is scaled to a
        // fixed 40 by 40 pixels before it becomes the row's left icon.
        Bitmap bitmapwhatsapp = ((BitmapDrawable) twhatsappleftDrawable).getBitmap();
        Drawable whatsappleftDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmapwhatsapp, 40, 40, true));
        tv_whatsapp.setCompoundDrawablesWithIntrinsicBounds(whatsappleftDrawable, null, null, null);

        TextView appNameVersion = (TextView) findViewById(R.id.tv_version);
        appNameVersion.setText(version);

        // Get support


                /* ---------------- Mobile No. --------------- */
        tv_contactnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getString returns the text "null" for a JSON null, so that text is rejected
                // along with an empty value.
                if (com_phone != null && !com_phone.equalsIgnoreCase("null") && !com_phone.isEmpty()) {
                    // ACTION_VIEW with a tel: URI opens a dialer with the number filled in rather
                    // than placing the call.
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse("tel:" + com_phone));
                    startActivity(callIntent);
                }
            }
        });
                /* ---------------- WhatsApp ------------------ */
        tv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (com_whatsapp != null && !com_whatsapp.equalsIgnoreCase("null") && !com_whatsapp.isEmpty()) {
                    String phoneNumberWithCountryCode = com_whatsapp;
                    // Strips - + . ^ : and commas, then spaces, so "+1 555-0100" becomes
                    // "15550100" before it is put into the link's phone parameter.
                    phoneNumberWithCountryCode = phoneNumberWithCountryCode.replaceAll("[-+.^:,]", "");
                    phoneNumberWithCountryCode = phoneNumberWithCountryCode.replaceAll(" ", "");
                    String message = "Hello Admin";
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(
                                            String.format("https://api.whatsapp.com/send?phone=%s&text=%s", phoneNumberWithCountryCode, message))));
                }
            }
        });

                /* ---------------- Email ID --------------- */
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (com_email != null && !com_email.equalsIgnoreCase("null") && !com_email.isEmpty()) {
                    /* Create the Intent */
                    final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", com_email, null));

                    /* Send it off to the Activity-Chooser */
                    startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                }
            }
        });

        final EditText etFeedBack = (EditText) findViewById(R.id.et_feedback);
        final Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Create the Intent */
                if (com_email != null && !com_email.equalsIgnoreCase("null") && !com_email.isEmpty()) {
                    // The subject joins two string resources with a dash. The whole submit does
                    // nothing while no usable email has been loaded.
                    String stSubject = getString(R.string.qury_sug) + " - " + getString(R.string.app_name);
                    String stContent = etFeedBack.getText().toString().trim();
                    // The body carries the typed feedback, then the mobile number saved in the session under "uMobile".
                    stContent = stContent + "\nMy Details :";
                    // The two newlines leave a blank line under the heading, so feedback "Great
                    // app" with mobile 555 gives "Great app\nMy Details :\n\nMobile No. : 555".
                    stContent = stContent + "\n";
                    stContent = stContent + "\n";
                    stContent = stContent + "Mobile No. : " + uMobile;
                    final Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    // EXTRA_EMAIL expects a string array, so the single recipient is wrapped in a
                    // one-element array.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{com_email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, stSubject);
                    intent.putExtra(Intent.EXTRA_TEXT, stContent);
                    startActivity(Intent.createChooser(intent, "Email via..."));
                }

            }
        });
        // Called last, after every view and listener is set, because the response handler writes
        // to the text views and lin_5.
        setorgDetails();
    }


    /**
     * Clears the three values first, so details from an earlier load are not acted on while the
     * request is in flight. It then shows a progress dialog and queues a request; both the success
     * and error listeners dismiss that dialog.
     */
    private void setorgDetails() {
        com_email = "";
        com_phone = "";
        com_whatsapp = "";
        final ProgressDialog pd = new ProgressDialog(CUs.this);
        pd.setMessage("please wait..");
        pd.show();
        final JPArrayVolley jsonArrayRequest = new JPArrayVolley(
                "https://app-host.example/api/organisation.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        pd.dismiss();
                        // Each element overwrites the same three fields and views, so with several
                        // elements the last one that parses decides what is shown. An empty array
                        // leaves all three values empty and the views as laid out.
                        for (int th = 0; th < response.length(); th++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(th);
                                // getString throws JSONException when a key is absent. That skips
                                // this element's view updates, while any fields assigned before
                                // the missing key keep their new values.
                                com_phone = jsonObject.getString("phone").trim();
                                com_email = jsonObject.getString("email").trim();
                                com_whatsapp = jsonObject.getString("whatsapp").trim();
                                if (com_phone != null && !com_phone.equalsIgnoreCase("null") && !com_phone.isEmpty()) {
                                    tv_contactnum.setVisibility(View.VISIBLE);
                                    tv_contactnum.setText(com_phone);
                                } else {
                                    tv_contactnum.setVisibility(View.GONE);
                                    tv_contactnum.setText("");
                                }

                                if (com_email != null && !com_email.equalsIgnoreCase("null") && !com_email.isEmpty()) {
                                    tv_email.setVisibility(View.VISIBLE);
                                    tv_email.setText(com_email);
                                } else {
                                    tv_email.setVisibility(View.GONE);
                                    tv_email.setText("");
                                }
                                if (com_whatsapp != null && !com_whatsapp.equalsIgnoreCase("null") && !com_whatsapp.isEmpty()) {
                                    tv_whatsapp.setVisibility(View.VISIBLE);
                                    tv_whatsapp.setText(com_whatsapp);
                                } else {
                                    tv_whatsapp.setVisibility(View.GONE);
                                    tv_whatsapp.setText("");
                                }

                                // The section container lin_5 is hidden only when all three values
                                // are empty strings.
                                if (com_phone.isEmpty() && com_email.isEmpty() && com_whatsapp.isEmpty()) {
                                    lin_5.setVisibility(View.GONE);
                                } else {
                                    lin_5.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                    }
                }
        );
        // The timeout is a fixed 50000 ms, and retry rethrows the error at once. Volley therefore
        // makes a single attempt and hands any failure straight to the error listener.
        RetryPolicy mRetryPolicy = new RetryPolicy() {

            /**
             * Returns the current timeout (used for logging).
             */
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            /**
             * Returns the current retry count (used for logging).
             */
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };
        jsonArrayRequest.setRetryPolicy(mRetryPolicy);
        // The queue comes from SavedData. Adding the request starts it in the background, and
        // Volley delivers the listener callbacks on the main thread.
        RequestQueue requestQueue = SavedData.getRequestQueue(CUs.this);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Adds stNumber as a contact only when READ_CONTACTS and WRITE_CONTACTS are both granted and
     * no contact matches the number. Otherwise it requests both permissions and returns without
     * saving, so the caller must call again after the grant. Both sides of the rationale check
     * make the same request.
     */
    public void saveContactAndPermission(String stNumber, String stName) {
        String mPermission[] = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        if (ActivityCompat.checkSelfPermission(CUs.this, mPermission[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(CUs.this, mPermission[1]) == PackageManager.PERMISSION_GRANTED) {
            if (!contactExists(this, stNumber)) {
                saveContactNumber(stNumber, stName);
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(CUs.this, mPermission[0])) {
                ActivityCompat.requestPermissions(CUs.this, new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS
                }, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {
                ActivityCompat.requestPermissions(CUs.this, new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS
                }, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        }
    }


    private boolean contactExists(Context context, String sNumber) {
        // Looks the number up through PhoneLookup's filter URI with sNumber encoded as a path
        // segment; any returned row counts as an existing contact.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(sNumber));
        String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor cur = context.getContentResolver().query(lookupUri,
                mPhoneNumberProjection, null, null, null);
        try {
            if (cur.moveToFirst()) {
                return true;
            }
        } finally {
            // Closed in finally, so the cursor is released whether or not a row was found.
            if (cur != null)
                cur.close();
        }
        return false;
    }

    private void saveContactNumber(String mobileNumber, String displayName) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Index 0 of the batch is the raw contact insert. Null account type and name make a
        // contact not tied to any account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // A null name or number just skips its row. Both data rows use withValueBackReference(...,
        // 0) to take the raw contact id produced by the first operation.
        if (displayName != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                    .build());
        }
        //----------Add Mobile number----------

        if (mobileNumber != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }

        try {
            // applyBatch runs all operations as one batch. Any failure is only printed, and the
            // caller is not told whether the contact was saved.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the action bar's up arrow. It leaves for Dashboard with the same
        // slide animation as back, while other items go only to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            Intent sIntent = new Intent(getBaseContext(), Dashboard.class);
            startActivity(sIntent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onBackPressed() {
        // super is not called: back starts Dashboard, then finishes this screen.
        Intent sIntent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(sIntent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }
}
