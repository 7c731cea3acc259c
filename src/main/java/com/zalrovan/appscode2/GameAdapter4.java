/*
 * Shows a market's game times as single text cells and opens a bid-history screen for the tapped
 * game. onBindViewHolder asks rowTime for the cell text and historyIntent for the screen to start,
 * then adds the game id and the cell text as the title. Subclasses override those two hooks. The
 * Context must be an Activity, because it is cast for the transition.
 */
package com.zalrovan.appscode2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.zalrovan.appscode5.GameHistory2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Grid of one starline market's game times; a tap opens that game's bid history. GameAdapter8
 * shows the roulette rounds the same way.
 */
public class GameAdapter4 extends RecyclerView.Adapter<GameAdapter4.MyViewHolder> {

    private List<GameModel> mArryList;
    Context mContext;
    private Activity mActivity;

    public GameAdapter4(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        this.mContext = context;
        this.mArryList = dataArryList;
        this.mActivity = (Activity) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_list_3, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder mVHolder, int position) {
        final GameModel gameModel = mArryList.get(position);
        // Computed once per bind, so the cell text and the title sent on tap are the same string.
        final String gameTime = rowTime(gameModel);

        mVHolder.tv_game.setText(gameTime);

        // Only the text view is clickable, and its listener is replaced on every bind.
        mVHolder.tv_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = historyIntent(gameModel);
                // Added after historyIntent, so these overwrite any extras of the same name that a
                // subclass put in.
                intent.putExtra("gameId", gameModel.getGameId());
                intent.putExtra("gameTitle", gameTime);
                mContext.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
            }
        });
    }

    /** The time a row shows, and the bid history's title. */
    String rowTime(GameModel gameModel) {
        // The cell text comes from getGameName through parseTimehhmmss, so an HH:mm:ss value shows
        // in 12-hour form and any other text shows unchanged.
        return parseTimehhmmss(gameModel.getGameName());
    }

    /** The bid history a row opens, with the extras it needs beyond the game id and title. */
    Intent historyIntent(GameModel gameModel) {
        Intent intent = new Intent(mContext, GameHistory2.class);
        intent.putExtra("gameMarketKey", gameModel.getGameMarketKey());
        intent.putExtra("gameMarketTitle", gameModel.getGameMarketTitle());
        intent.putExtra("from", "com.zalrovan.appscode5.BidHistory2");
        return intent;
    }

    /**
     * "18:05:00" becomes "06:05 PM"; text that is not HH:mm:ss is returned as it is.
     */
    public String parseTimehhmmss(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
        // Starting from the input means a parse failure returns the original text rather than
        // empty or null; for example, "abc" stays "abc".
        String str = time;
        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public int getItemCount() {
        return mArryList == null ? 0 : mArryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_game;

        MyViewHolder(View view) {
            super(view);
            tv_game = view.findViewById(R.id.tv_game);
        }
    }

}
