/*
 * Lists game time slots, each row showing its open and close times in 12-hour form and a status
 * label. The label and the play action depend on the status field and on the row position: status
 * "1" means a holiday, row 0 is the one shown as running, and later rows are shown as starting
 * soon. Tapping play on row 0 takes the close time minus one minute as a cutoff. If the current
 * time is still before today's cutoff, GameRoulette opens with the game's id and times; otherwise
 * RouletteWheel opens. Scroll-driven paging uses an OnLoadMoreListener, an isLoading flag cleared
 * by setLoaded, and null elements as progress rows. Whether the play area and status are visible
 * comes from the stored app_action preference.
 */
package com.zalrovan.appscode2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.zalrovan.appscode4.RouletteWheel;
import com.zalrovan.appscode5.GameRoulette;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GameAdapter6 extends
        RecyclerView.Adapter {

    private List<GameModel> mArryList;
    private Context mContext;
    private Activity mActivity;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener loadMoreListener;
    private boolean isLoading;
    /**
     * Loading starts once the last visible position plus this value reaches the item count.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;

    public GameAdapter6(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        this.mContext = context;
        this.mArryList = dataArryList;
        // The context must be an Activity, or this cast fails; the activity is used for the
        // transition animations.
        this.mActivity = (Activity) context;


        // Must be a LinearLayoutManager set before construction; the scroll listener reuses this
        // reference on every scroll.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecView.getLayoutManager();
        mRecView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();

                // With 20 items, this fires when the last visible position reaches 19; it fires
                // again only after setLoaded clears isLoading.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached

                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }

                    isLoading = true;

                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_list_6, parent, false);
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

            // Converts "13:45:00" to "01:45 PM" in an English locale; if parsing fails,
            // parseTimehhmmss returns null and the concatenation shows the text "null".
            mVHolder.tv_open.setText("" + parseTimehhmmss(gameModel.getGameOpenTime()));

            mVHolder.tv_close.setText("" + parseTimehhmmss(gameModel.getGameCloseTime()));

            // Status "1" is checked first, so a holiday row is labelled as a holiday even at
            // position 0.
            if (gameModel.getGameStatus().equalsIgnoreCase("1")) {
                mVHolder.tv_status.setText("Game holiday");
                mVHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.Red));
            } else  if (position==0) {
                mVHolder.tv_status.setText("Running now");
                mVHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.Black));
            } else {
                mVHolder.tv_status.setText("Start soon");
                mVHolder.tv_status.setTextColor(mContext.getResources().getColor(R.color.Red));
            }

            mVHolder.rl_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same position rule as the label, so only row 0 can start a game;
                    // other rows just show a toast.
                    if (position==0) {
                        String gameCloseTime="";
                        // Parses the time alone, so the date part is the epoch day; subtracting a
                        // minute from "14:00:00" gives "13:59:00", and from "00:00:30" it wraps to
                        // "23:59:30".
                        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
                        try {
                            Date date = inputFormat.parse(gameModel.getGameCloseTime());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            cal.add(Calendar.MINUTE, -1);
                            gameCloseTime = inputFormat.format(cal.getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (gameModel.getGameStatus().equalsIgnoreCase("1")) {
                            Toast.makeText(mContext, "Game holiday", Toast.LENGTH_SHORT).show();
                        } else if (isDateAfter(getDateTime(),getDate()+" "+gameCloseTime)) {
                            Intent intent = new Intent(mContext, GameRoulette.class);
                            intent.putExtra("gameId", gameModel.getGameId());
                            // The name extra joins both 12-hour times, for example "10:00 AM :
                            // 02:00 PM", while the raw 24-hour strings go under the gameOpen and
                            // gameClose keys.
                            intent.putExtra("gameName", parseTimehhmmss(gameModel.getGameOpenTime())+" : "+parseTimehhmmss(gameModel.getGameCloseTime()));
                            intent.putExtra("gameOpen", gameModel.getGameOpenTime());
                            intent.putExtra("gameClose", gameModel.getGameCloseTime());
                            // Carries the cutoff, which is one minute before the close time, not
                            // the close time itself.
                            intent.putExtra("gameTime", gameCloseTime);
                            mContext.startActivity(intent);
                            mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);

                        }else{
                            Intent intent = new Intent(mContext, RouletteWheel.class);
                            mContext.startActivity(intent);
                            // Slides in from the left, the opposite direction from the
                            // GameRoulette transition.
                            mActivity.overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
                        }
                    } else {
                        Toast.makeText(mContext, "Start soon", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (mholder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) mholder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }


    /**
     * Returns true only when endDate is strictly later than startDate; if either string is null or
     * not in "yyyy-MM-dd HH:mm:ss" form, the exception is caught and the result is false.
     */
    public static boolean isDateAfter(String startDate,String endDate)
    {
        try
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = df.parse(endDate);
            Date startingDate = df.parse(startDate);


            return date1.after(startingDate);
        } catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Today's date in the device's default time zone; joined with a "HH:mm:ss" time, it matches
     * the pattern isDateAfter parses.
     */
    private String getDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //get current date time with Date()
        Date date = new Date();
        return dateFormat.format(date);

    }



    /**
     * The current moment in the same pattern isDateAfter expects, in the device's default time
     * zone.
     */
    private String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Converts a 24-hour "HH:mm:ss" string to 12-hour "hh:mm a"; on a ParseException it logs the
     * stack trace and returns null.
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

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks the progress row; getItemCount still counts it.
        return mArryList.get(position) == null ? VIEW_TYPE_LOADING :
                VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mArryList == null ? 0 : mArryList.size();
    }

    /**
     * Clears the flag so the scroll listener can request the next round.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_close, tv_open,tv_status;
        RelativeLayout rl_play;

        MyViewHolder(View view) {
            super(view);

            tv_open = view.findViewById(R.id.tv_open);
            tv_close = view.findViewById(R.id.tv_close);
            rl_play = view.findViewById(R.id.rl_play);
            tv_status = view.findViewById(R.id.tv_status);

            // The preference is read only when a holder is created and is not reapplied on bind,
            // so reused holders keep the visibility they were given when created.
            SharedPreferences prefs =
                    mContext.getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
            String appAction = prefs.getString("app_action", "0");
            if (appAction.equalsIgnoreCase("1")) {
                rl_play.setVisibility(View.VISIBLE);
                tv_status.setVisibility(View.VISIBLE);
            } else {
                rl_play.setVisibility(View.INVISIBLE);
                tv_status.setVisibility(View.INVISIBLE);
            }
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
