package com.zalrovan.appscode2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Results list of the results-only homes: each row shows a game's name, open and close times and
 * its result. Rows have no play action.
 */
public class GameAdapter12 extends
        RecyclerView.Adapter {

    private List<GameModel> mArryList;
    private Context mContext;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public GameAdapter12(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        this.mContext = context;
        this.mArryList = dataArryList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_list_12, parent, false);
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

            mVHolder.tv_game.setText(gameModel.getGameName());
            mVHolder.tv_result.setText(gameModel.getGameResult());
            mVHolder.tv_open.setText("Open : " + parseTimehhmmss(gameModel.getGameOpenTime()));
            mVHolder.tv_close.setText("Close : " + parseTimehhmmss(gameModel.getGameCloseTime()));
        } else if (mholder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) mholder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Turns "18:05:00" into "06:05 PM"; a time that does not match HH:mm:ss is shown as it came.
     */
    public String parseTimehhmmss(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");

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
    public int getItemViewType(int position) {
        return mArryList.get(position) == null ? VIEW_TYPE_LOADING :
                VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mArryList == null ? 0 : mArryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_game, tv_result, tv_open, tv_close;

        MyViewHolder(View view) {
            super(view);

            tv_game = view.findViewById(R.id.tv_game);
            tv_result = view.findViewById(R.id.tv_result);
            tv_open = view.findViewById(R.id.tv_open);
            tv_close = view.findViewById(R.id.tv_close);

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
