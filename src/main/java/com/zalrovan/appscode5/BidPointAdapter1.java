/*
 * Binds a list of BidPointModel items to rows inflated from view_bid_point_1, each showing only
 * the bid value. The caller's list is kept by reference, not copied, so the adapter must be
 * notified after the caller changes it.
 */
package com.zalrovan.appscode5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;

import java.util.List;

public class BidPointAdapter1 extends RecyclerView.Adapter<BidPointAdapter1.ViewHolder> {
    private Context mContext;
    private Action1 mAction1;

    private Activity mActivity;
    private List<BidPointModel> mArryList;

    /**
     * The context must be an Activity; any other Context makes the cast throw ClassCastException
     * here.
     */
    public BidPointAdapter1(Context mContext, List<BidPointModel> mArryList, Action1 mAction1) {
        this.mContext = mContext;
        this.mArryList = mArryList;
        this.mAction1 = mAction1;
        this.mActivity = (Activity) mContext;
    }


    @Override
    public BidPointAdapter1.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.view_bid_point_1, parent, false);

        BidPointAdapter1.ViewHolder viewHolder = new BidPointAdapter1.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BidPointAdapter1.ViewHolder holder, int position) {
        BidPointModel bidPointModel = mArryList.get(position);
        // Only the value is shown, so a model built with the one-argument constructor has a null
        // value for this row.
        holder.tv_point.setText(bidPointModel.getBidValue());
    }

    @Override
    public int getItemCount() {
        return mArryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_point;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_point = itemView.findViewById(R.id.tv_point);

        }
    }
}
