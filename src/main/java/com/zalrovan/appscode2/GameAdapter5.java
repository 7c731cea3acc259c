/*
 * Binds result entries to plain rows with no tap and no loading row. The name, formatted time,
 * result and date are copied straight from each GameModel. The package-private constructor lets a
 * subclass supply its own row layout, as long as it has the same view ids.
 */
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
 * Starline result rows: market, game time, result ("pana-digit") and game date. GameAdapter7 shows
 * roulette results in its own row with the same parts.
 */
public class GameAdapter5 extends RecyclerView.Adapter<GameAdapter5.MyViewHolder> {

    /**
     * Not private, so code in the same package can reach the list.
     */
    List<GameModel> mArryList;
    private Context mContext;

    private final int rowLayout;

    public GameAdapter5(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        this(context, dataArryList, R.layout.view_game_list_5);
    }

    GameAdapter5(Context context, List<GameModel> dataArryList, int rowLayout) {
        this.mContext = context;
        this.mArryList = dataArryList;
        this.rowLayout = rowLayout;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder mVHolder, int position) {
        // Null entries are not handled here, unlike GameAdapter1 and GameAdapter2, so every entry
        // must be a model.
        GameModel gameModel = mArryList.get(position);

        mVHolder.tv_name.setText(gameModel.getGameName());
        // Only the time is reformatted; the result and date are shown exactly as received.
        mVHolder.tv_time.setText(parseTimehhmmss(gameModel.getGameTime()));
        mVHolder.tv_result.setText(gameModel.getGameResult());
        mVHolder.tv_date.setText(gameModel.getGameDate());
    }

    /**
     * "18:05:00" becomes "06:05 PM"; text that is not HH:mm:ss is returned as it is.
     */
    public String parseTimehhmmss(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a");
        // A parse failure keeps the original text, for example "abc" shows as "abc"; time must be
        // non-null, because only ParseException is caught.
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
        // A null list counts as empty.
        return mArryList == null ? 0 : mArryList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_time, tv_result, tv_date;

        MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_time = view.findViewById(R.id.tv_time);
            tv_result = view.findViewById(R.id.tv_result);
            tv_date = view.findViewById(R.id.tv_date);
        }
    }

}
