/*
 * Shows each BidPointModel digit on a card from view_bid_point_5 with a background color from
 * RandomColor. A tap on the card sends that digit to the Action2 callback's onSelect. Only the
 * digit is read from each model.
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

public class BidPointAdapter5 extends RecyclerView.Adapter<BidPointAdapter5.ViewHolder> {
    private Context mContext;
    private Action2 mAction2;

    private Activity mActivity;
    private List<BidPointModel> mArryList;

    /**
     * The cast means the context must be an Activity; any other Context throws ClassCastException.
     */
    public BidPointAdapter5(Context mContext, List<BidPointModel> mArryList, Action2 mAction2) {
        this.mContext = mContext;
        this.mArryList = mArryList;
        this.mAction2 = mAction2;
        this.mActivity = (Activity) mContext;
    }


    @Override
    public BidPointAdapter5.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.view_bid_point_5, parent, false);

        BidPointAdapter5.ViewHolder viewHolder = new BidPointAdapter5.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BidPointAdapter5.ViewHolder holder, int position) {
        BidPointModel bidPointModel = mArryList.get(position);
        RandomColor generator = new RandomColor();

        int color1 = generator.randomColor();
        holder.cn_content.setCardBackgroundColor(color1);
        holder.tv_digit.setText(bidPointModel.getBidDigit());
        // The callback receives the model's digit, not its position. The model is the one captured
        // in this bind, and the listener is replaced each time the view is rebound.
        holder.cn_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAction2.onSelect(bidPointModel.getBidDigit());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView cn_content;
        TextView tv_digit;

        public ViewHolder(View itemView) {
            super(itemView);
            cn_content = itemView.findViewById(R.id.cn_content);
            tv_digit = itemView.findViewById(R.id.tv_digit);

        }
    }
}
