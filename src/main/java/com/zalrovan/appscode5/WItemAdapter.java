/*
 * Lists wallet transactions in a RecyclerView that the constructor also watches for scrolling.
 * Each scroll compares the last visible position with the item count. Once near the end, it calls
 * the load-more listener once and sets isLoading, which stays set until setLoaded is called.
 * Credits and debits are told apart by transaction type and coloured green or red.
 */
package com.zalrovan.appscode5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;

import java.util.List;

/**
 * Shows wallet history rows; a null entry in the list is drawn as a loading row, and scrolling to
 * the end asks the listener for the next page.
 */
public class WItemAdapter extends RecyclerView.Adapter {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener loadMoreListener;
    private boolean isLoading;
    /**
     * With threshold 1 and 20 items, load-more fires once the last visible index reaches 19, that
     * is, when the final row is on screen (20 <= 19 + 1).
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private Context mContext;
    private List<WItem> mArryList;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public WItemAdapter(Context mContext, RecyclerView mRecView, List<WItem> mArryList) {
        this.mContext = mContext;
        this.mArryList = mArryList;

        // The RecyclerView must already have a LinearLayoutManager set before this adapter is
        // built, since the cast and the scroll math use it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecView.getLayoutManager();
        mRecView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // isLoading is set even when no listener is registered, so load-more cannot fire
                // again until setLoaded resets it.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_wallet_list, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false);
            return new LoadingViewHolder(view);
        }
        // Reached only for a view type other than the two that getItemViewType returns.
        return null;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_desc, tv_amount, tv_date, tv_status;

        MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_amount = view.findViewById(R.id.tv_amount);
            tv_date = view.findViewById(R.id.tv_date);
            tv_status = view.findViewById(R.id.tv_status);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class, which onCreateViewHolder chose from getItemViewType
        // for this position.
        if (holder instanceof MyViewHolder) {
            final WItem wItem = mArryList.get(position);
            MyViewHolder mVHolder = (MyViewHolder) holder;

            mVHolder.tv_title.setText(wItem.getWtTitle() + " " + wItem.getWtSubject());
            mVHolder.tv_desc.setText(wItem.getWtDesc());
            mVHolder.tv_date.setText(wItem.getWtDate());
            mVHolder.tv_status.setText(wItem.getWtStatus().toUpperCase());

            // Only the type "cr", in any case, counts as a credit: amount 500 shows "+ ₹500" in
            // green, and any other type shows "- ₹500" in red.
            if (wItem.getWtTType().equalsIgnoreCase("cr")) {
                mVHolder.tv_amount.setText("+ ₹" + wItem.getWtAmt());
                mVHolder.tv_amount.setTextColor(ContextCompat.getColor(mContext, R.color.Green));
            } else {
                mVHolder.tv_amount.setText("- ₹" + wItem.getWtAmt());
                mVHolder.tv_amount.setTextColor(ContextCompat.getColor(mContext, R.color.Red));
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets the progress layout wherever it sits in the list.
        return mArryList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of failing.
        return mArryList == null ? 0 : mArryList.size();
    }

    /**
     * Must be called after each page arrives, or the scroll listener never requests another page.
     */
    public void setLoaded() {
        isLoading = false;
    }
}
