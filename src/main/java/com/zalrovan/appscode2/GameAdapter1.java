/*
 * Binds a list of GameModel markets to RecyclerView rows. The constructor picks the row layout,
 * onBindViewHolder fills in the name, result and 12-hour open and close times, and bindRow then
 * adds the status and the tap. Subclasses change only the layout and bindRow. The Context passed
 * in must be an Activity, because it is cast for the screen transition.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.zalrovan.appscode3.GameType1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Lists the main markets with open and close times and the result; a row opens the market's bet
 * types. A null entry in the list is drawn as a loading row. GameAdapter9 and GameAdapter12 show
 * the same rows in their own layouts, with their own tap.
 */
public class GameAdapter1 extends
        RecyclerView.Adapter {

    private List<GameModel> mArryList;
    Context mContext;
    Activity mActivity;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * The layout inflated for item rows, set once by the constructor so that subclasses can supply
     * their own with the same view ids.
     */
    private final int rowLayout;

    public GameAdapter1(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        this(context, dataArryList, R.layout.view_game_list_1);
    }

    GameAdapter1(Context context, List<GameModel> dataArryList, int rowLayout) {
        this.mContext = context;
        this.mArryList = dataArryList;
        // Throws ClassCastException at construction if the context is not an Activity.
        this.mActivity = (Activity) context;
        this.rowLayout = rowLayout;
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
        // getItemViewType returns only the two handled types, so this null is not reached.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, @SuppressLint("RecyclerView") int position) {

        if (mholder instanceof MyViewHolder) {
            final GameModel gameModel = mArryList.get(position);
            final MyViewHolder mVHolder = (MyViewHolder) mholder;

            mVHolder.tv_game.setText(gameModel.getGameName());
            mVHolder.tv_result.setText(gameModel.getGameResult());
            // Times arrive as HH:mm:ss; an unparsable time leaves only the "Open : " or "Close : "
            // prefix.
            mVHolder.tv_open.setText("Open : " + parseTimehhmmss(gameModel.getGameOpenTime()));
            mVHolder.tv_close.setText("Close : " + parseTimehhmmss(gameModel.getGameCloseTime()));
            // Status and tap are bound last through an overridable hook; GameAdapter12 overrides
            // it to do nothing.
            bindRow(mVHolder, gameModel);
        } else if (mholder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) mholder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Shows the market's status; a tap opens its bet types, or says it is on holiday.
     */
    void bindRow(MyViewHolder mVHolder, final GameModel gameModel) {
        // A status of "1" means holiday and any other value means playable. The tap repeats the
        // check on the captured model, so it follows the model bound to this row.
        if (gameModel.getGameStatus().equalsIgnoreCase("1")) {
            mVHolder.tv_status.setText("Game holiday");
            mVHolder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.Red));
        } else {
            mVHolder.tv_status.setText("Play");
            mVHolder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.DarkGreen));
        }

        // A new listener replaces the old one on every bind, so a recycled row never opens the
        // previous market.
        mVHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameModel.getGameStatus().equalsIgnoreCase("1")) {
                    Toast.makeText(mContext, "Game holiday", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(mContext, GameType1.class);
                    // Times go in their raw HH:mm:ss form, unlike the 12-hour text shown on the
                    // row.
                    intent.putExtra("gameId", gameModel.getGameId());
                    intent.putExtra("gameTitle", gameModel.getGameName());
                    intent.putExtra("gameOpen", gameModel.getGameOpenTime());
                    intent.putExtra("gameClose", gameModel.getGameCloseTime());
                    mContext.startActivity(intent);
                    // Must come after startActivity to animate that transition.
                    mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                }
            }
        });
    }

    /**
     * "18:05:00" gives "06:05 PM"; a time that does not parse gives "".
     */
    public String parseTimehhmmss(String time) {
        // The formatters use the default locale, so the AM/PM marker follows the device language.
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");

        String str = "";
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
        // A null entry marks a loading slot; for example, the list [m1, m2, null] draws two
        // markets and a spinner.
        return mArryList.get(position) == null ? VIEW_TYPE_LOADING :
                VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mArryList == null ? 0 : mArryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_game, tv_result, tv_open, tv_close, tv_status;

        MyViewHolder(View view) {
            super(view);

            tv_game = view.findViewById(R.id.tv_game);
            tv_result = view.findViewById(R.id.tv_result);
            tv_open = view.findViewById(R.id.tv_open);
            tv_close = view.findViewById(R.id.tv_close);
            tv_status = view.findViewById(R.id.tv_status);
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
