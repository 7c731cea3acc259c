/*
 * Gives GameAdapter4 two per-round values, while GameAdapter4 keeps the grid and the tap handling.
 * The first is the cell's time text. The second is the intent that opens the GameHistory3 screen.
 */
package com.zalrovan.appscode2;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.appscode5.GameHistory3;

import java.util.List;

/**
 * Grid of the roulette rounds, as GameAdapter4 draws game times; a tap opens the bid history of
 * that round.
 */
public class GameAdapter8 extends GameAdapter4 {

    public GameAdapter8(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        super(context, mRecView, dataArryList);
    }

    @Override
    String rowTime(GameModel gameModel) {
        // The two times are joined with " : " rather than the " - " of GameAdapter7, so an open of
        // 10:00:00 and a close of 10:15:00 read as their two formatted times joined by " : ".
        return parseTimehhmmss(gameModel.getGameOpenTime()) + " : " + parseTimehhmmss(gameModel.getGameCloseTime());
    }

    @Override
    Intent historyIntent(GameModel gameModel) {
        // The GameModel argument is not read here. The intent carries only the from extra, which
        // holds the BidHistory3 class name.
        Intent intent = new Intent(mContext, GameHistory3.class);
        intent.putExtra("from", "com.zalrovan.appscode5.BidHistory3");
        return intent;
    }
}
