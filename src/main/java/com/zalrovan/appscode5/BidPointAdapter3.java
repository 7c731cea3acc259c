/*
 * Binds BidPointModel items to view_bid_point_3 rows showing digit and value. A tap on the value
 * text is passed to the Action1 callback as a delete request for that row's position. Only the
 * digit and value are read, so a model's type never appears here. The list is the caller's own,
 * kept by reference.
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

public class BidPointAdapter3 extends RecyclerView.Adapter<BidPointAdapter3.ViewHolder> {
    private Context mContext;
    private Action1 mAction1;

    private Activity mActivity;
    private List<BidPointModel> mArryList;

    /**
     * The cast requires the context to be an Activity; otherwise the constructor throws
     * ClassCastException.
     */
    public BidPointAdapter3(Context mContext, List<BidPointModel> mArryList, Action1 mAction1) {
        this.mContext = mContext;
        this.mArryList = mArryList;
        this.mAction1 = mAction1;
        this.mActivity = (Activity) mContext;
    }


    @Override
    public BidPointAdapter3.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.view_bid_point_3, parent, false);

        BidPointAdapter3.ViewHolder viewHolder = new BidPointAdapter3.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BidPointAdapter3.ViewHolder holder, final int position) {
        BidPointModel bidPointModel = mArryList.get(position);
        holder.tv_digit.setText(bidPointModel.getBidDigit());
        holder.tv_point.setText(bidPointModel.getBidValue());
        // The tap target is the value text. The listener is replaced on each bind, so the position
        // reported is the one from the latest bind of this view.
        holder.tv_point.setOnClickListener(new View.OnClickListener() {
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
        TextView tv_digit, tv_point;

        public ViewHolder(View itemView) {
            super(itemView);
            ln_content = itemView.findViewById(R.id.ln_content);
            tv_digit = itemView.findViewById(R.id.tv_digit);
            tv_point = itemView.findViewById(R.id.tv_point);

        }
    }
}
