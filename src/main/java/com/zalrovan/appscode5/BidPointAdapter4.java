/*
 * Display-only binding of BidPointModel digit and value into cards from view_bid_point_4. Each
 * card gets a background color from RandomColor whenever it is bound, and no tap callback is
 * attached.
 */
package com.zalrovan.appscode5;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.zalrovan.appscode1.RandomColor;

import java.util.List;

public class BidPointAdapter4 extends RecyclerView.Adapter<BidPointAdapter4.ViewHolder> {
    private Context mContext;

    private Activity mActivity;
    private List<BidPointModel> mArryList;

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public BidPointAdapter4(Context mContext, List<BidPointModel> mArryList) {
        this.mContext = mContext;
        this.mArryList = mArryList;
        this.mActivity = (Activity) mContext;
    }


    @Override
    public BidPointAdapter4.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.view_bid_point_4, parent, false);

        BidPointAdapter4.ViewHolder viewHolder = new BidPointAdapter4.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BidPointAdapter4.ViewHolder holder, int position) {
        BidPointModel bidPointModel = mArryList.get(position);
        // A new RandomColor is created on each bind and its color is applied every time. A
        // recycled card therefore always takes a fresh color and never keeps the color of the row
        // it showed before.
        RandomColor generator = new RandomColor();

        int color1 = generator.randomColor();
        holder.cn_content.setCardBackgroundColor(color1);
        holder.tv_digit.setText(bidPointModel.getBidDigit());
        holder.tv_point.setText(bidPointModel.getBidValue());
    }

    @Override
    public int getItemCount() {
        return mArryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cn_content;
        TextView tv_digit, tv_point;

        public ViewHolder(View itemView) {
            super(itemView);
            cn_content = itemView.findViewById(R.id.cn_content);
            tv_digit = itemView.findViewById(R.id.tv_digit);
            tv_point = itemView.findViewById(R.id.tv_point);

        }
    }
}
