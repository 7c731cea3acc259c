/*
 * Extends HGameAdapter3's row binding by appending the bid type to the game label.
 */
package com.zalrovan.appscode5;

import android.content.Context;

import java.util.List;

/**
 * Binds gali desawar bid history rows (HGameModel) as HGameAdapter3 does, with the bid type on a
 * second line under the market name.
 */
public class HGameAdapter4 extends HGameAdapter3 {

    public HGameAdapter4(Context mContext, List<HGameModel> mAList) {
        super(mContext, mAList);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // append relies on super having already set the name; it reads the mAList field inherited
        // from HGameAdapter3.
        holder.tv_game.append("\n" + mAList.get(position).getGameType());
    }
}
