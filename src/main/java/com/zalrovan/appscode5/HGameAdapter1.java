/*
 * Binds a list of HGameModel entries to history_game_1 rows in a RecyclerView. Each row shows the
 * game name and type, with the session added when one is set, plus the points, digits, total and a
 * date reformatted by parseDateTime. The win section appears only when the entry's declare flag is
 * 1.
 */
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

public class HGameAdapter1 extends RecyclerView.Adapter<HGameAdapter1.MyViewHolder> {
    private List<HGameModel> mAList;
    private Context mContext;
    private Activity mActivity;

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The list is kept by
     * reference, so changes to it appear once the adapter is notified.
     */
    public HGameAdapter1(Context mContext, List<HGameModel> mAList) {
        this.mContext = mContext;
        this.mAList = mAList;
        mActivity = (Activity) mContext;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_game, tv_points, tv_digits, tv_amount;

        public LinearLayout ll_win;
        public TextView tv_win, tv_time;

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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_game_1, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss stamp into dd MMM yyyy, with the month abbreviated in the
     * default locale; on a parse failure it prints the trace and returns null.
     */
    public String parseDateTime(String stdate) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd MMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(stdate);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HGameModel model = mAList.get(position);
        // getGameSession must not be null. An empty session puts name and type on two lines;
        // otherwise type and session are joined with a dash.
        if (model.getGameSession().isEmpty()) {
            holder.tv_game.setText(model.getGameName() + "\n" + model.gameType);
        } else if (!model.getGameSession().isEmpty()) {
            holder.tv_game.setText(model.getGameName() + "\n" + model.gameType + "-" + model.getGameSession());
        }
        holder.tv_points.setText(model.getGamePoints());
        holder.tv_digits.setText(model.getGameDigits());
        holder.tv_amount.setText(model.getGameTotal());
        holder.tv_time.setText(parseDateTime(model.getGameTime()));
        // Rows are recycled, so the win section must be hidden explicitly when the flag is not 1,
        // not only shown when it is.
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
