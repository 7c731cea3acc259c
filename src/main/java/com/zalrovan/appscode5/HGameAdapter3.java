package com.zalrovan.appscode5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binds roulette bid history rows (HGameModel) to history_game_2 rows; the game name is the
 * round's time span as the bid stored it. HGameAdapter4 adds the bid type for gali desawar.
 */
public class HGameAdapter3 extends RecyclerView.Adapter<HGameAdapter3.MyViewHolder> {
    List<HGameModel> mAList;
    private Context mContext;
    private Activity mActivity;

    public HGameAdapter3(Context mContext, List<HGameModel> mAList) {
        this.mContext = mContext;
        this.mAList = mAList;
        mActivity = (Activity) mContext;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_game, tv_points, tv_digits, tv_amount, tv_win, tv_time;
        public LinearLayout ll_win;

        public MyViewHolder(View view) {
            super(view);
            tv_game = view.findViewById(R.id.tv_game);
            tv_points = view.findViewById(R.id.tv_points);
            tv_digits = view.findViewById(R.id.tv_digits);
            tv_amount = view.findViewById(R.id.tv_amount);
            ll_win = view.findViewById(R.id.ll_win);
            tv_win = view.findViewById(R.id.tv_win);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_game_2, parent, false);
        return new MyViewHolder(itemView);
    }

    public String parseDateTime(String stdate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        String str = null;
        try {
            Date date = inputFormat.parse(stdate);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HGameModel model = mAList.get(position);
        holder.tv_game.setText(model.getGameName());
        holder.tv_points.setText(model.getGamePoints());
        holder.tv_digits.setText(model.getGameDigits());
        holder.tv_amount.setText(model.getGameTotal());
        holder.tv_time.setText(parseDateTime(model.getGameTime()));
        if (model.getGameDeclare().equalsIgnoreCase("1")) {
            holder.ll_win.setVisibility(View.VISIBLE);
            holder.tv_win.setText(model.getGameWin());
        } else {
            holder.ll_win.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mAList.size();
    }

}
