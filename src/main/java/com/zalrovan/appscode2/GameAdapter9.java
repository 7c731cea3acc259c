/*
 * Binds the main-market rows through GameAdapter1 and adds a click on each row. The click opens
 * GChart on that market's result chart. The row layout, view_game_list_9, is passed to
 * GameAdapter1. The rest of the row's binding stays with GameAdapter1.
 */
package com.zalrovan.appscode2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.zalrovan.appscode1.AppUrl;
import com.zalrovan.appscode4.GChart;

import java.util.List;

/**
 * Lists the main markets with open and close times and the result, as GameAdapter1 does; a row
 * opens the market's result chart.
 */
public class GameAdapter9 extends GameAdapter1 {

    public GameAdapter9(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        super(context, dataArryList, R.layout.view_game_list_9);
    }

    @Override
    void bindRow(MyViewHolder mVHolder, final GameModel gameModel) {
        // gameModel is final so the anonymous listener can capture it. Binding a recycled row sets
        // a new listener, so a reused view always opens the market it now shows.
        mVHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GChart.class);
                intent.putExtra("title", gameModel.getGameName() + " Chart");
                // The chart address is AppUrl.Standard_Chart with the market id appended directly,
                // with no separator added here.
                intent.putExtra("url", AppUrl.Standard_Chart + gameModel.getGameId());
                intent.putExtra("from", "com.zalrovan.appscode4.SGame");
                mContext.startActivity(intent);
                // mActivity, not mContext, runs the transition, because overridePendingTransition
                // is an Activity method.
                mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
            }
        });
    }
}
