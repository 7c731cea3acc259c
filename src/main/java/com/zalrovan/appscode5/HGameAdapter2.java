/*
 * Shows a list of game history entries in a RecyclerView, one inflated history_game_2 row per
 * HGameModel. onCreateViewHolder inflates a row and MyViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the model at that position, using the two parse
 * helpers to reformat time and date strings. The adapter keeps the caller's list as given, so
 * edits to that list appear only after the usual notify calls.
 */
package com.zalrovan.appscode5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HGameAdapter2 extends RecyclerView.Adapter<HGameAdapter2.MyViewHolder> {
    private Context mContext;
    private List<HGameModel> mAList;
    private Activity mActivity;

    /**
     * The context must be an Activity, because the cast fails for any other Context, such as the
     * application context.
     */
    public HGameAdapter2(Context mContext, List<HGameModel> AList) {
        this.mContext = mContext;
        this.mAList = AList;
        this.mActivity = (Activity) mContext;
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into "dd MMM yyyy", so the clock part is dropped and
     * the month is shown as its short name. If parsing fails, it prints the stack trace and
     * returns null.
     */
    public String parseDateTime(String stdate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy");
        String finalString = null;
        try {
            Date newDate = format.parse(stdate);
            finalString = newFormat.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return finalString;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_game_2, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * Turns a 24-hour "HH:mm:ss" string into a 12-hour "hh:mm a" string. For example, "14:30:00"
     * becomes "02:30 pm" under an English default locale. It returns null when the input does not
     * parse.
     */
    public String parseTimehhmmss(String time) {
        String inputPattern = "HH:mm:ss";
        String outputPattern = "hh:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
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
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final HGameModel model = mAList.get(position);
        // gameName must parse as HH:mm:ss, because the formatted result is upper-cased at once. In
        // an English locale the am/pm marker shows as AM or PM.
        holder.tv_game.setText(parseTimehhmmss(model.getGameName()).toUpperCase() + " (" + model.getGameType() + ")");
        holder.tv_points.setText(model.getGamePoints());
        holder.tv_digits.setText(model.getGameDigits());
        holder.tv_amount.setText(model.getGameTotal());
        holder.tv_time.setText(parseDateTime(model.getGameTime()));
        // gameDeclare must be non-null. Both branches set the visibility because rows are reused,
        // so a row that showed a win must hide it again for an entry that is not declared.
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

    /**
     * Holds the row's views so that each bind reuses these references instead of searching the
     * layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_game, tv_points, tv_digits, tv_amount, tv_win, tv_time;
        public LinearLayout ll_win;

        public MyViewHolder(View v) {
            super(v);
            tv_game = v.findViewById(R.id.tv_game);
            tv_points = v.findViewById(R.id.tv_points);
            tv_digits = v.findViewById(R.id.tv_digits);
            tv_amount = v.findViewById(R.id.tv_amount);
            ll_win = v.findViewById(R.id.ll_win);
            tv_win = v.findViewById(R.id.tv_win);
            tv_time = v.findViewById(R.id.tv_time);
        }
    }
}
