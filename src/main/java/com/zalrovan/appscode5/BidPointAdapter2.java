/*
 * Binds BidPointModel items to view_bid_point_2 rows that show digit, value and type. A tap on the
 * type text is reported to the Action1 callback as a delete request for that row's position. The
 * caller's list is held by reference, so removals made in the callback appear only after the
 * adapter is notified.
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

import java.util.List;

public class BidPointAdapter2 extends RecyclerView.Adapter<BidPointAdapter2.ViewHolder> {
    private Context mContext;
    private Action1 mAction1;

    private Activity mActivity;
    private List<BidPointModel> mArryList;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public BidPointAdapter2(Context mContext, List<BidPointModel> mArryList, Action1 mAction1) {
        this.mContext = mContext;
        this.mArryList = mArryList;
        this.mAction1 = mAction1;
        this.mActivity = (Activity) mContext;
    }


    @Override
    public BidPointAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.view_bid_point_2, parent, false);

        BidPointAdapter2.ViewHolder viewHolder = new BidPointAdapter2.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BidPointAdapter2.ViewHolder holder, final int position) {
        BidPointModel bidPointModel = mArryList.get(position);
        holder.tv_digit.setText(bidPointModel.getBidDigit());
        holder.tv_point.setText(bidPointModel.getBidValue());
        holder.tv_type.setText(bidPointModel.getBidType());
        // The listener is set again on every bind, replacing the one from the view's earlier
        // binding. It reports the position given to this bind call, and the callback uses that
        // position to delete the row.
        holder.tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAction1.onDelete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ln_content;
        TextView tv_digit, tv_point, tv_type;

        public ViewHolder(View itemView) {
            super(itemView);
            ln_content = itemView.findViewById(R.id.ln_content);
            tv_digit = itemView.findViewById(R.id.tv_digit);
            tv_point = itemView.findViewById(R.id.tv_point);
            tv_type = itemView.findViewById(R.id.tv_type);

        }
    }
}
