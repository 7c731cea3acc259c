/*
 * Shows the payment success layout; leaving it by back or by the toolbar home item opens Dashboard
 * with a slide animation and finishes this screen.
 */
package com.zalrovan.appscode5;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode4.Dashboard;

public class PSuccess extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_payment_success);
    }

    /**
     * Back always opens Dashboard, then finishes this screen. super.onBackPressed is not
     * called.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), Dashboard.class));
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //back button of toolbar
        if(item.getItemId() == android.R.id.home) {
            // Same exit as back, but super.onOptionsItemSelected still runs afterwards and
            // supplies the return value.
            startActivity(new Intent(getBaseContext(),Dashboard.class));
            overridePendingTransition(R.anim.slide_in_left_1,R.anim.slide_out_right_1);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
