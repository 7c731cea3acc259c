/*
 * Reuses GameAdapter1's binding with the view_game_list_12 row layout and an empty bindRow.
 */
package com.zalrovan.appscode2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;

import java.util.List;

/**
 * Results list of the results-only homes: each row shows a game's name, open and close times and
 * its result, as GameAdapter1 does. Rows have no play action.
 */
public class GameAdapter12 extends GameAdapter1 {

    public GameAdapter12(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        super(context, dataArryList, R.layout.view_game_list_12);
    }

    /**
     * Skipping bindRow leaves the status text as the inflated layout has it and sets no click
     * listener, so a tap does nothing.
     */
    @Override
    void bindRow(MyViewHolder mVHolder, GameModel gameModel) {
    }
}
