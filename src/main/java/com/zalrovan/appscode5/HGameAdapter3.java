/*
 * Binds each bid row through HGameAdapter1, then replaces the game label with the row's stored
 * game name.
 */
package com.zalrovan.appscode5;

import android.content.Context;

import java.util.List;

/**
 * Binds roulette bid history rows (HGameModel) as HGameAdapter1 does, except that the game name is
 * the round's time span as the bid stored it. HGameAdapter4 adds the bid type for gali desawar.
 */
public class HGameAdapter3 extends HGameAdapter1 {
    List<HGameModel> mAList;

    public HGameAdapter3(Context mContext, List<HGameModel> mAList) {
        super(mContext, mAList);
        this.mAList = mAList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs after super so this text replaces whatever the parent put in tv_game.
        holder.tv_game.setText(mAList.get(position).getGameName());
    }
}
