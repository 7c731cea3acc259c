/*
 * Fills each roulette round's row with a time field and a result field. The time field joins the
 * round's open and close times, each run through parseTimehhmmss. The result field shows the
 * round's declared number as it stands. The row layout is view_game_list_7, which is handed to
 * GameAdapter5.
 */
package com.zalrovan.appscode2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;

import java.util.List;

/**
 * Roulette result rows: the round's open and close time and its declared number, in GameAdapter5's
 * way.
 */
public class GameAdapter7 extends GameAdapter5 {

    public GameAdapter7(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        super(context, dataArryList, R.layout.view_game_list_7);
    }

    @Override
    public void onBindViewHolder(MyViewHolder mVHolder, int position) {
        // super.onBindViewHolder is not called, so for a row this adapter sets only these two
        // views.
        GameModel gameModel = mArryList.get(position);

        mVHolder.tv_time.setText(parseTimehhmmss(gameModel.getGameOpenTime()) + " - " + parseTimehhmmss(gameModel.getGameCloseTime()));
        mVHolder.tv_result.setText(gameModel.getGameResult());
    }
}
