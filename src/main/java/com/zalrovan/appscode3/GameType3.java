/*
 * Reuses all of GameType2's screen flow and overrides only its three hooks: the title, the three
 * gali desawar types, and the back target. Its types carry an empty market.
 */
package com.zalrovan.appscode3;

import android.content.Intent;

import com.zalrovan.R;
import com.zalrovan.appscode4.GaliDesawarGame;

/**
 * Bet types of one gali desawar game (type ids 27 to 29), shown as GameType2 shows a starline
 * slot's; a tap opens the bid screen through TypeAdapter2.
 */
public class GameType3 extends GameType2 {

    @Override
    String screenTitle() {
        return "GaliDesawar Game";
    }

    @Override
    void addTypes() {
        // Like the main-market types, these types pass "" as the market, so the gameMarket read by
        // GameType2 is not forwarded.
        mLAList.add(new TypeModel("27", "Left Digit", R.drawable.type_gd_left_digit, stGameId, stGameTitle, stGameOpen, stGameClose, ""));
        mLAList.add(new TypeModel("28", "Right Digit", R.drawable.type_gd_right_digit, stGameId, stGameTitle, stGameOpen, stGameClose, ""));
        mLAList.add(new TypeModel("29", "Jodi Digit", R.drawable.type_gd_jodi_digit, stGameId, stGameTitle, stGameOpen, stGameClose, ""));
    }

    @Override
    Intent backIntent() {
        // No extras are added, which matches how Dashboard opens GaliDesawarGame.
        return new Intent(getBaseContext(), GaliDesawarGame.class);
    }
}
