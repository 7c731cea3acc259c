/*
 * Feeds a RecyclerView a list of RateModel rows of two kinds, title rows and name-with-rate rows,
 * chosen per position by whether getGameTitle is null. The constructor also watches scrolling on
 * that same RecyclerView and calls the load-more listener once the last visible row is within
 * visibleThreshold of the end. isLoading then blocks further calls until the owner calls setLoaded
 * after adding rows.
 */
package com.zalrovan.appscode5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;

import java.util.List;

public class RateAdapter extends RecyclerView.Adapter   {
    public final int VIEW_TYPE_ITEM = 2;
    public final int VIEW_TYPE_TITLE = 1;
    /**
     * Refreshed from the layout manager on every scroll event.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set to true after a trigger even when no listener is set, so nothing fires again until
     * setLoaded.
     */
    private boolean isLoading;
    /**
     * With 20 rows, a trigger happens once the last visible position reaches 19, since 20 <= 19 +
     * 1.
     */
    private int visibleThreshold = 1;
    private OnLoadMoreListener loadMoreListener;
    private Context mContext;
    private List<RateModel> mArryList;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public RateAdapter(Context mContext, RecyclerView mRecView, List<RateModel> mArryList) {
        this.mContext = mContext;
        this.mArryList = mArryList;

        // The RecyclerView must already have a LinearLayoutManager: the cast fails for other
        // managers, and a null one fails in the scroll callback.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecView.getLayoutManager();
        mRecView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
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
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_rate_list, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_title_list, parent, false);
            return new TitleViewHolder(view);
        } else {
            // Not reached while getItemViewType returns only the two types above.
            return null;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name,tv_rate;

        MyViewHolder(View parent) {
            super(parent);
            tv_name = parent.findViewById(R.id.tv_name);
            tv_rate = parent.findViewById(R.id.tv_rate);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_rate;

        public TitleViewHolder(View view) {
            super(view);
            tv_title =  view.findViewById(R.id.tv_title);
            tv_rate =  view.findViewById(R.id.tv_rate);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof MyViewHolder) {
            final RateModel rateModel = mArryList.get(position);
            MyViewHolder mVHolder = (MyViewHolder) holder;

            mVHolder.tv_name.setText("" + rateModel.getGameName());
            // The rate follows a fixed "10 - " prefix; for example, a winning value of "95" shows
            // "10 - 95".
            mVHolder.tv_rate.setText("10 - " + rateModel.getGameWinning());
        } else if(holder instanceof TitleViewHolder) {
            final RateModel rateModel = mArryList.get(position);
            TitleViewHolder mVHolder = (TitleViewHolder) holder;

            mVHolder.tv_title.setText(rateModel.getGameTitle());
        }

    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null title, as the two-argument RateModel constructor leaves it, makes an item row;
        // any title, even an empty one, makes a title row.
        if(mArryList.get(position).getGameTitle() == null) {
            return VIEW_TYPE_ITEM;
        } else {
            return VIEW_TYPE_TITLE;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, but the other methods index it without this check.
        return (mArryList == null) ? 0 : mArryList.size();
    }

    /**
     * Must be called after each load finishes, or the scroll listener never triggers again.
     */
    public void setLoaded() {
        isLoading = false;
    }
}
