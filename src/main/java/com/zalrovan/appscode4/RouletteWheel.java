/*
 * Runs one round of a ten-slot roulette wheel that spins to a result fetched from the server.
 * gameDetails loads the open round and, unless the round is marked closed, starts timer with the
 * seconds left until its close time. In the last minute the play button is disabled and recallApi
 * polls resultDetails every 5 s until a declared result arrives. When the countdown ends the wheel
 * spins to that result, or waits for it through spinOnResult, and the end of the spin loads the
 * next round. The game fields, apiCStatus and spinOnResult are shared by these callbacks on the
 * main thread.
 */
package com.zalrovan.appscode4;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode10.JPArrayVolley;
import com.zalrovan.appscode6.LuckyItem;
import com.zalrovan.appscode6.LuckyWheelView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouletteWheel extends AppCompatActivity {
    LuckyWheelView luckyWheelView;
    TextView tv_time;

    /**
     * Ten slots whose list index equals their topText digit, so a declared result such as "7" is
     * used directly as the target index.
     */
    List<LuckyItem> data = new ArrayList<>();

    /**
     * Fields for the current round, filled by gameDetails and cleared to "" when a round is closed
     * or being reloaded.
     */
    String gameId = "";
    String gameOpenTime="";
    String gameCloseTime="";
    String gameResult="";
    String gameStatus="";
    /**
     * Set to "Called" the first time a tick sees less than a minute left, so polling starts once
     * per round instead of on every tick; the end of a spin clears it.
     */
    String apiCStatus="";
    // Set when the countdown ends with no result to spin to, so the polled result spins the
    // wheel when it arrives.
    boolean spinOnResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_roulette_wheel);

        getSupportActionBar().setTitle("Roulette Game");

        tv_time = findViewById(R.id.tv_time);
        blink();

        luckyWheelView = findViewById(R.id.luckyWheel);

        LuckyItem luckyItem0 = new LuckyItem();
        luckyItem0.topText = "0";
        luckyItem0.icon = 0;
        luckyItem0.color = -1004210;
        data.add(luckyItem0);

        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.topText = "1";
        luckyItem1.icon = 0;
        luckyItem1.color = -11697783;
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.topText = "2";
        luckyItem2.icon = 0;
        luckyItem2.color = -5032922;
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.topText = "3";
        luckyItem3.icon = 0;
        luckyItem3.color = -11778196;
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.topText = "4";
        luckyItem4.icon = 0;
        luckyItem4.color = -12082105;
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.topText = "5";
        luckyItem5.icon = 0;
        luckyItem5.color = -12930089;
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.topText = "6";
        luckyItem6.icon = 0;
        luckyItem6.color = -1677494;
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.topText = "7";
        luckyItem7.icon = 0;
        luckyItem7.color = -1637529;
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.topText = "8";
        luckyItem8.icon = 0;
        luckyItem8.color = -635789;
        data.add(luckyItem8);

        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.topText = "9";
        luckyItem9.icon = 0;
        luckyItem9.color = -16777077;
        data.add(luckyItem9);

        luckyWheelView.setData(data);
        // The wheel can't be turned by touch; it only spins when the code sets a target index.
        luckyWheelView.setRound(5);
        luckyWheelView.setTouchEnabled(false);

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the round's id and close time, which are "" if the last load found the
                // round closed.
                Intent sIntent = new Intent(RouletteWheel.this, RouletteGame.class);
                sIntent.putExtra("gId", gameId);
                sIntent.putExtra("gClose", gameCloseTime);
                startActivity(sIntent);
            }
        });

        /**
         * when rotate finished it will call
         */
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // The spin has ended, so the next round may start polling again and its details
                // are loaded.
                apiCStatus = "";
                gameDetails();
            }
        });

        gameDetails();
    }

    /**
     * Counts down from sTime to cTime, both "HH:mm:ss", driving the play button and polling each
     * second and spinning the wheel at the end. Both parse to the same day, so the gap is under 24
     * hours and diffDays is 0. For 10:15:30 to 10:20:00 the diff is 270000 ms, split into 30 s and
     * 4 min, and totalmi adds back to 270000.
     */
    public void timer(String sTime, String cTime){

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = simpleDateFormat.parse(sTime);
            d2 = simpleDateFormat.parse(cTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A time that fails to parse leaves its date null, and then no countdown starts.
        if (d1 == null || d2 == null) {
            return;
        }

        // Get msec from each, and subtract.
        long diff = d2.getTime() - d1.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        final NumberFormat f = new DecimalFormat("00");
        long totalmi = TimeUnit.DAYS.toMillis(diffDays)+TimeUnit.MINUTES.toMillis(diffMinutes)+TimeUnit.HOURS.toMillis(diffHours)+TimeUnit.SECONDS.toMillis(diffSeconds);
        new CountDownTimer(totalmi, 1000) {

            @Override
            public void onTick(final long millisUntilFinished) {

                // Builds "HH:mm:ss" for the time left, such as "00:04:30" at 270000 ms, by taking
                // each unit minus the whole larger units.
                String hms = (f.format(TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS
                        .toDays(millisUntilFinished)))) + ":"
                        + (f.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS
                        .toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)))) + ":"
                        + (f.format(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                // The whole minutes remaining, hours included, so it reaches 0 only in the last
                // minute before close.
                int minute = Integer.parseInt(f.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!RouletteWheel.this.isFinishing()) {
                            // Below 60000 ms left, minute is 0: betting closes and result polling
                            // begins.
                            if (minute <= 0) {
                                findViewById(R.id.play).setEnabled(false);
                                findViewById(R.id.play).setBackground(getResources().getDrawable(R.drawable.game_background_4));
                                Button selectedBtn = findViewById(R.id.play);
                                selectedBtn.setTextColor(getResources().getColor(R.color.Black));
                                if (apiCStatus.isEmpty()) {
                                    apiCStatus = "Called";
                                    recallApi();
                                }
                            } else {
                                findViewById(R.id.play).setEnabled(true);
                                findViewById(R.id.play).setBackground(getResources().getDrawable(R.drawable.game_background_3));
                                Button selectedBtn = findViewById(R.id.play);
                                selectedBtn.setTextColor(getResources().getColor(R.color.White));
                            }
                        }
                    }
                });
            }

            @Override
            public void onFinish() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!RouletteWheel.this.isFinishing()) {
                            try{
                                // If the result is empty or not a number, the wheel stays still
                                // until a polled result arrives.
                                int value = Integer.parseInt(gameResult);
                                // Spins to the slot for the result already known; "7" targets
                                // index 7.
                                luckyWheelView.startLuckyWheelWithTargetIndex(value);
                            }catch (NumberFormatException e){ spinOnResult = true; }
                        }
                    }
                });

            }
        }.start();
    }

    /**
     * 24-hour "HH:mm:ss", the same pattern timer parses, also sent as the time query parameter.
     */
    private String currentTime(){
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Shows the clock in 12-hour form with AM/PM and calls itself again about every 550 ms. The
     * sleep runs on a worker thread, and the handler, created on the main thread, brings the next
     * call back to it. The loop ends once the activity is finishing or destroyed.
     */
    private void blink() {
        // The date is taken once per call, so each call shows the time at which it ran.
        final DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        final Date date = new Date();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!RouletteWheel.this.isFinishing()) {
                    tv_time.setText(dateFormat.format(date) + "");
                }
            }
        });

        // Created on the main thread, since blink is first called from onCreate and later posts
        // run there, so posted work returns to that thread.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(550);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            blink();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Today's date, sent as curdate so the result lookup covers only today's round.
     */
    private String getDate(){
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Shows a non-cancelable spinner, clears the round state, then loads the round open at the
     * current time. If its close flag is "1", all fields are cleared and no timer starts; else the
     * countdown runs to its close time. The spinner is dismissed on success, a JSON error or a
     * network error.
     */
    private void gameDetails(){
        final ProgressDialog progressDialog = new ProgressDialog(RouletteWheel.this,R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        gameId = "";
        gameOpenTime="";
        gameCloseTime="";
        gameResult="";
        gameStatus="";
        // Cleared so a result from the last round can't spin the wheel for this one.
        spinOnResult = false;

        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games-api.example/api/roulette_game.php?time="+currentTime(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {

                            // Only the first element is read; an empty array throws JSONException,
                            // which just dismisses the spinner.
                            JSONObject jsonObject = response.getJSONObject(0);

                            gameId = jsonObject.getString("id");

                            gameOpenTime = jsonObject.getString("from_time");
                            // The literal text "null" from the server is treated as no value.
                            if(gameOpenTime == null || gameOpenTime.equalsIgnoreCase("null")){
                                gameOpenTime="";
                            }

                            gameCloseTime = jsonObject.getString("to_time");
                            if(gameCloseTime == null || gameCloseTime.equalsIgnoreCase("null")){
                                gameCloseTime="";
                            }

                            gameResult = jsonObject.getString("declare");
                            if(gameResult == null || gameResult.equalsIgnoreCase("null")){
                                gameResult="";
                            }

                            gameStatus = jsonObject.getString("close");

                            if(gameStatus.equalsIgnoreCase("1")){
                                gameId = "";
                                gameOpenTime="";
                                gameCloseTime="";
                                gameResult="";
                                gameStatus="";
                            }else{
                                timer(currentTime(), gameCloseTime);
                            }

                            progressDialog.dismiss();

                        }catch (JSONException e){
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        });

        // Timeout of 50 s; retry() rethrows the error, so Volley gives up after the first failure.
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
     * Asks for today's declared result of gameId, clearing gameResult first. A reply for another
     * id is ignored. An empty or "null" result schedules another poll in 5 s, and a network error
     * does too while a round is loaded. A result stored before the countdown ends is spun by
     * onFinish; one that comes after is spun here because spinOnResult is set.
     */
    private void resultDetails(){
        gameResult="";
        JPArrayVolley jsonArrayRequest = new JPArrayVolley("https://games-api.example/api/roulette_declare.php?g_id="+gameId+"&curdate="+getDate(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {

                            JSONObject jsonObject = response.getJSONObject(0);

                            if(jsonObject.getString("id").equalsIgnoreCase(gameId)) {
                                gameResult = jsonObject.getString("declare");
                                if (gameResult == null || gameResult.equalsIgnoreCase("null")) {
                                    gameResult = "";
                                }

                                if (gameResult.isEmpty()) {
                                    recallApi();
                                } else if (spinOnResult) {
                                    // The countdown ended before the result came, so the wheel
                                    // is spun now.
                                    try {
                                        // A result that isn't a number is skipped, and the wheel
                                        // stays still.
                                        luckyWheelView.startLuckyWheelWithTargetIndex(Integer.parseInt(gameResult));
                                    } catch (NumberFormatException e) {}
                                }
                            }

                        }catch (JSONException e){ }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(!gameId.isEmpty()) {
                    recallApi();
                }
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
     * Schedules resultDetails after 5 s on the main thread; the Handler is made inside
     * runOnUiThread so it is bound to that thread's looper. The finishing and destroyed checks run
     * only when the poll is scheduled.
     */
    private void recallApi(){
        if(!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resultDetails();
                        }
                    }, 5000);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Opens the Dashboard with a slide animation and finishes this screen, then still
            // returns super's result.
            startActivity(new Intent(getBaseContext(), Dashboard.class));
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // super is not called: the Dashboard is opened, then this screen is finished.
        startActivity(new Intent(getBaseContext(), Dashboard.class));
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }
}
