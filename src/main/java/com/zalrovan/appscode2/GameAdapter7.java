package com.zalrovan.appscode2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Roulette result rows: the round's open and close time and its declared number.
 */
public class GameAdapter7 extends RecyclerView.Adapter<GameAdapter7.MyViewHolder> {

    private List<GameModel> mArryList;
    private Context mContext;

    public GameAdapter7(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        this.mContext = context;
        this.mArryList = dataArryList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_list_7, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder mVHolder, int position) {
        GameModel gameModel = mArryList.get(position);

        mVHolder.tv_time.setText(parseTimehhmmss(gameModel.getGameOpenTime()) + " - " + parseTimehhmmss(gameModel.getGameCloseTime()));
        mVHolder.tv_result.setText(gameModel.getGameResult());
    }

    /**
     * "18:05:00" becomes "06:05 PM"; text that is not HH:mm:ss is returned as it is.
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
    public int getItemCount() {
        return mArryList == null ? 0 : mArryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_time, tv_result;

        MyViewHolder(View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
            tv_result = view.findViewById(R.id.tv_result);
        }
    }

}
