/*
 * Binds timed game slots to RecyclerView rows and draws null entries as a progress row. Each bind
 * joins today's date to the slot's time and compares the result with the current device time to
 * decide whether the slot is still running. The tap handler repeats that check when tapped, so a
 * row bound before closing still refuses bids afterwards. The constructor supplies the row layout
 * and the screen a tap opens, which lets GameAdapter10 reuse everything else.
 */
package com.zalrovan.appscode2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.zalrovan.appscode3.GameType2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists the starline slots of a market with their result; a slot still open today opens its bet
 * types. GameAdapter10 shows gali desawar games the same way, in its own row and bet types.
 */
public class GameAdapter2 extends
        RecyclerView.Adapter {

    private List<GameModel> mArryList;
    private Context mContext;
    private Activity mActivity;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int rowLayout;
    /**
     * The Activity class started for a playable slot; GameType2 by default.
     */
    private final Class<?> typeScreen;

    public GameAdapter2(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        this(context, dataArryList, R.layout.view_game_list_2, GameType2.class);
    }

    GameAdapter2(Context context, List<GameModel> dataArryList, int rowLayout, Class<?> typeScreen) {
        this.mContext = context;
        this.mArryList = dataArryList;
        // The context must be an Activity, or this cast fails.
        this.mActivity = (Activity) context;
        this.rowLayout = rowLayout;
        this.typeScreen = typeScreen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, @SuppressLint("RecyclerView") int position) {

        if (mholder instanceof MyViewHolder) {
            final GameModel gameModel = mArryList.get(position);
            final MyViewHolder mVHolder = (MyViewHolder) mholder;

            // Gali desawar rows also show the game's name.
            if (mVHolder.tv_game != null) {
                mVHolder.tv_game.setText(gameModel.getGameName());
            }
            // The slot time arrives as HH:mm:ss, e.g. "10:00:00" is shown as "10:00 AM".
            mVHolder.tv_time.setText("" + parseTimehhmmss(gameModel.getGameTime()));
            mVHolder.tv_result.setText(gameModel.getGameResult());

            // Holiday status is checked before the time, so a holiday slot shows "Game holiday"
            // even before its time.
            if (gameModel.getGameStatus().equalsIgnoreCase("1")) {
                mVHolder.tv_status.setText("Game holiday");
                mVHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.Red));
            } else if (isDateAfter(getDateTime(), getDate() + " " + gameModel.getGameTime())) {
                // Running now applies when the slot's time today is strictly after now. For
                // example, at 09:59:59 a 10:00:00 slot is running, and at exactly 10:00:00 it is
                // closed.
                mVHolder.tv_status.setText("Running now");
                mVHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.DarkGreen));
            } else {
                mVHolder.tv_status.setText("Bidding Closed");
                mVHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.Red));
            }

            // The listener goes on rl_play, not the whole row, and is replaced on every bind so
            // that recycled rows follow their new model.
            mVHolder.rl_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status and time are evaluated again when tapped, so a row that still shows
                    // Running now refuses the tap once its time has passed.
                    if (gameModel.getGameStatus().equalsIgnoreCase("1")) {
                        Toast.makeText(mContext, "Game holiday", Toast.LENGTH_SHORT).show();
                    } else if (isDateAfter(getDateTime(), getDate() + " " + gameModel.getGameTime())) {
                        // A slot has one time, so it is both the open and the close time.
                        Intent intent = new Intent(mContext, typeScreen);
                        // The extra keys match those GameAdapter1 sends, plus gameMarket.
                        intent.putExtra("gameId", gameModel.getGameId());
                        intent.putExtra("gameTitle", gameModel.getGameName());
                        intent.putExtra("gameMarket", gameModel.getGameMarket());
                        intent.putExtra("gameOpen", gameModel.getGameTime());
                        intent.putExtra("gameClose", gameModel.getGameTime());
                        mContext.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                    } else {
                        Toast.makeText(mContext, "Bidding Closed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (mholder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) mholder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }


    /**
     * True only when endDate is strictly later than startDate; equal times or any parse failure
     * give false. Both must be "yyyy-MM-dd HH:mm:ss".
     */
    public static boolean isDateAfter(String startDate, String endDate) {
        try {
            // Both strings are parsed with the same pattern in the device's default time zone, so
            // the two are compared consistently.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = df.parse(endDate);
            Date startingDate = df.parse(startDate);
            // endDate is tested for being after startDate; this file passes the current time as
            // startDate, so true means the given time is still ahead.
            return date1.after(startingDate);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Today's date on the device clock as yyyy-MM-dd, to which a slot time such as " 10:00:00" is
     * appended to make a full timestamp.
     */
    private String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * The current device time in the same yyyy-MM-dd HH:mm:ss pattern that isDateAfter parses, so
     * the comparison works to the second.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * "18:05:00" gives "06:05 PM"; unlike GameAdapter1, a time that does not parse gives null.
     */
    public String parseTimehhmmss(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
        String str = null;
        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is drawn as a loading row.
        return mArryList.get(position) == null ? VIEW_TYPE_LOADING :
                VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mArryList == null ? 0 : mArryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * tv_game is null when the row layout has no tv_game view, which is why the bind checks it
         * before use.
         */
        TextView tv_game, tv_time, tv_result, tv_status;
        RelativeLayout rl_play;

        MyViewHolder(View view) {
            super(view);

            tv_game = view.findViewById(R.id.tv_game);
            tv_time = view.findViewById(R.id.tv_time);
            tv_result = view.findViewById(R.id.tv_result);
            tv_status = view.findViewById(R.id.tv_status);
            rl_play = view.findViewById(R.id.rl_play);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

}
