/*
 * Shows the bet types of one starline slot as a two-column grid. It reads the game id, title,
 * market, open and close time from the intent, and shows the title with the formatted open time as
 * a header. screenTitle, addTypes and backIntent are the points GameType3 overrides. onCreate, the
 * time formatting and the back handling are shared. Back and up both finish the screen and start
 * backIntent's target.
 */
package com.zalrovan.appscode3;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode4.StarlineGame;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bet types of one starline slot (type ids 19 to 24); a tap opens the bid screen through
 * TypeAdapter2. GameType3 lists the gali desawar bet types the same way.
 */
public class GameType2 extends AppCompatActivity {

    RecyclerView mLRView;
    TypeAdapter2 mLAdapter;
    List<TypeModel> mLAList = new ArrayList<>();
    /**
     * stGameMarket is the only extra that GameType3's types do not carry on.
     */
    String stGameId = "", stGameTitle = "", stGameMarket = "", stGameOpen = "", stGameClose = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_game_type_2);
        // The title comes from screenTitle before the extras are read, which works because neither
        // version of screenTitle uses them.
        getSupportActionBar().setTitle(screenTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        if (getIntent().getExtras() != null) {
            stGameId = getIntent().getStringExtra("gameId");
            stGameTitle = getIntent().getStringExtra("gameTitle");
            stGameMarket = getIntent().getStringExtra("gameMarket");
            stGameOpen = getIntent().getStringExtra("gameOpen");
            stGameClose = getIntent().getStringExtra("gameClose");
        }

        TextView tv_title = findViewById(R.id.tv_title);
        // For a title of "Slot A" and an open time of "21:30:00", the header reads "Slot A, 09:30
        // PM". If the time does not parse, it reads "Slot A, ".
        tv_title.setText(stGameTitle + ", " + parseTimehhmmss(stGameOpen));

        mLAList = new ArrayList<>();
        // addTypes must run after the extras are read, because each TypeModel copies the stGame
        // fields at construction.
        addTypes();

        mLRView = findViewById(R.id.rv_list);
        mLRView.setLayoutManager(new GridLayoutManager(this, 2));
        mLAdapter = new TypeAdapter2(this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);
    }

    /**
     * The action-bar title, which GameType3 overrides.
     */
    String screenTitle() {
        return "Starline Game";
    }

    /**
     * Adds types 19 to 24, each carrying the slot's market so the bid screen receives it.
     */
    void addTypes() {
        mLAList.add(new TypeModel("19", "Odd Even", R.drawable.type_sl_odd_even, stGameId, stGameTitle, stGameOpen, stGameClose, stGameMarket));
        mLAList.add(new TypeModel("20", "Single Digit", R.drawable.type_sl_single_digit, stGameId, stGameTitle, stGameOpen, stGameClose, stGameMarket));
        mLAList.add(new TypeModel("21", "Single Pana", R.drawable.type_sl_single_pana, stGameId, stGameTitle, stGameOpen, stGameClose, stGameMarket));
        mLAList.add(new TypeModel("22", "Double Pana", R.drawable.type_sl_double_pana, stGameId, stGameTitle, stGameOpen, stGameClose, stGameMarket));
        mLAList.add(new TypeModel("23", "Triple Pana", R.drawable.type_sl_triple_pana, stGameId, stGameTitle, stGameOpen, stGameClose, stGameMarket));
        mLAList.add(new TypeModel("24", "SP DP TP", R.drawable.type_sl_sp_dp_tp, stGameId, stGameTitle, stGameOpen, stGameClose, stGameMarket));
    }

    /**
     * Turns 24-hour "HH:mm:ss" text into 12-hour "hh:mm a". For example, "21:30:00" becomes "09:30
     * PM" and "09:05:00" becomes "09:05 AM", with the AM/PM text in the default locale. A
     * ParseException, such as for "21:30", is printed and "" is returned.
     */
    public String parseTimehhmmss(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
        String str = "";
        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so both paths leave the same way and
        // GameType3's backIntent applies to both.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called. The screen finishes and a new instance of the list screen is
        // started instead of returning to any existing one.
        finish();
        startActivity(backIntent());
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
    }

    /** The list of games that back returns to. */
    Intent backIntent() {
        // Uses the type_key and type_name keys that Dashboard uses when it opens StarlineGame,
        // filled here with this slot's market and title.
        Intent intent = new Intent(getBaseContext(), StarlineGame.class);
        intent.putExtra("type_key", stGameMarket);
        intent.putExtra("type_name", stGameTitle);
        return intent;
    }
}
