/*
 * Shows the twelve bet types of one main market in a vertical list. It reads the game's id, title,
 * open and close time from the launching intent. Each TypeModel copies these values, and
 * TypeAdapter2 shows the list and opens a bid screen from it. Both the up arrow and the back key
 * end this screen and start Dashboard again.
 */
package com.zalrovan.appscode3;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;
import com.zalrovan.appscode4.Dashboard;

import java.util.ArrayList;
import java.util.List;

/**
 * The bet types of one main market. Each row opens the bid screen of its type through
 * TypeAdapter2, which hands on the game extras received here.
 */
public class GameType1 extends AppCompatActivity {

    RecyclerView mLRView;
    RecyclerView.LayoutManager mLlManager;
    TypeAdapter2 mLAdapter;
    List<TypeModel> mLAList = new ArrayList<>();
    /**
     * The empty defaults stay only when the intent has no extras at all. A missing key inside
     * existing extras gives null from getStringExtra.
     */
    String stGameId = "", stGameTitle = "", stGameOpen = "", stGameClose = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application context is handed to SavedData before any other setup in this screen
        // runs.
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_game_type_1);

        if (getIntent().getExtras() != null) {
            stGameId = getIntent().getStringExtra("gameId");
            stGameTitle = getIntent().getStringExtra("gameTitle");
            stGameOpen = getIntent().getStringExtra("gameOpen");
            stGameClose = getIntent().getStringExtra("gameClose");
        }
        // The title shows whatever arrived as gameTitle, so it is null when the extras lack that
        // key.
        getSupportActionBar().setTitle(stGameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLRView = (RecyclerView) findViewById(R.id.rv_list);
        mLlManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mLRView.setLayoutManager(mLlManager);

        // The list order is the display order, and the type id is not tied to position. For
        // example, Odd Even has id "2" but is shown eighth, after Full Sangam with id "18".
        mLAList = new ArrayList<>();
        mLAList.add(gameType("3", "Single Digits", R.drawable.type_main_single_digits));
        mLAList.add(gameType("4", "Jodi Digits", R.drawable.type_main_jodi_digits));
        mLAList.add(gameType("8", "Single Pana", R.drawable.type_main_single_pana));
        mLAList.add(gameType("9", "Double Pana", R.drawable.type_main_double_pana));
        mLAList.add(gameType("10", "Triple Pana", R.drawable.type_main_triple_pana));
        mLAList.add(gameType("17", "Half Sangam", R.drawable.type_main_half_sangam));
        mLAList.add(gameType("18", "Full Sangam", R.drawable.type_main_full_sangam));
        mLAList.add(gameType("2", "Odd Even", R.drawable.type_main_odd_even));
        mLAList.add(gameType("11", "SP DP TP", R.drawable.type_main_sp_dp_tp));
        mLAList.add(gameType("5", "Red Bracket", R.drawable.type_main_red_bracket));
        mLAList.add(gameType("25", "SP Motor", R.drawable.type_main_sp_motor));
        mLAList.add(gameType("26", "DP Motor", R.drawable.type_main_dp_motor));

        mLAdapter = new TypeAdapter2(GameType1.this, mLRView, mLAList);
        mLRView.setAdapter(mLAdapter);
    }

    /**
     * Reads the stGame fields at call time, so it has to run after the extras are read above. The
     * market is always "" for main-market types.
     */
    private TypeModel gameType(String typeId, String typeName, int typeIcon) {
        return new TypeModel(typeId, typeName, typeIcon, stGameId, stGameTitle, stGameOpen, stGameClose, "");
    }

    /**
     * For the home item, this finishes the screen and starts a fresh Dashboard with a
     * left-to-right slide. super is still called for every item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            Intent intent = new Intent(getBaseContext(), Dashboard.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the default back handling without calling super. It starts Dashboard first and then
     * finishes, using the same slide as the up arrow.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), Dashboard.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        finish();
    }
}
