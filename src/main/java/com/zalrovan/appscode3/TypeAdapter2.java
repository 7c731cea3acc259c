/*
 * Shows a list of TypeModel entries as icon rows in a RecyclerView, adds a spinner row for each
 * null entry, and opens a game screen when an icon is tapped. The constructor hooks a scroll
 * listener onto the given RecyclerView that asks the OnLoadMoreListener for more data near the end
 * of the list. The isLoading flag it sets blocks repeat requests until the caller calls setLoaded.
 * getItemViewType picks one of three layouts per position and onCreateViewHolder inflates the
 * matching holder. onBindViewHolder sets the icon and a click handler that picks the target
 * activity from the entry's type id and passes the entry's fields as intent extras.
 */
package com.zalrovan.appscode3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.zalrovan.appscode5.GameGaliDesawar;
import com.zalrovan.appscode5.GameHFSangam;
import com.zalrovan.appscode5.GameMotarPana;
import com.zalrovan.appscode5.GameNormal;
import com.zalrovan.appscode5.GameRBracket;
import com.zalrovan.appscode5.GameStandard;
import com.zalrovan.appscode5.GameStarline;

import java.util.List;

public class TypeAdapter2 extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * The same object as mContext cast to Activity, kept for overridePendingTransition after each
     * launch.
     */
    private Activity mActivity;
    /**
     * Stored by reference, so the caller's later changes show through; a null element stands for
     * the loading row.
     */
    private List<TypeModel> mArryList;
    /**
     * View type codes returned by getItemViewType: 2 for ordinary rows, 3 for the last row and 1
     * for the loading row.
     */
    public final int VIEW_TYPE_ITEM_1 = 2;
    public final int VIEW_TYPE_ITEM_2 = 3;
    public final int VIEW_TYPE_LOADING = 1;
    /**
     * True from the moment a load-more request fires until setLoaded clears it.
     */
    private boolean isLoading;
    /**
     * How many rows from the end the last visible position may be before a load is requested.
     */
    private int visibleThreshold = 1;
    /**
     * Refreshed from the layout manager on each scroll event.
     */
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener loadMoreListener;

    /**
     * mContext must be an Activity, and the RecyclerView must already have a LinearLayoutManager,
     * because both are cast here.
     */
    public TypeAdapter2(Context mContext, RecyclerView mRecView, List<TypeModel> mArryList) {
        this.mContext = mContext;
        this.mArryList = mArryList;
        this.mActivity = (Activity)mContext;
        // The layout manager is read once, so one swapped in later is not seen by the scroll
        // check.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecView.getLayoutManager();
        mRecView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 10 items and position 9 visible, 10 <= 9 + 1 holds and a request fires;
                // with position 8 visible, 10 <= 9 fails and nothing happens.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so no further request fires until
                    // setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM_1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_type_list_1, parent, false);
            return new MyViewHolder(v);
        } else if (viewType == VIEW_TYPE_ITEM_2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_type_list_2, parent, false);
            return new MyViewHolder(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false);
            return new LoadingViewHolder(v);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Holders are told apart by class, not by view type, so both item layouts take this
        // branch.
        if (holder instanceof MyViewHolder) {
            final TypeModel gameModel = mArryList.get(position);
            MyViewHolder mVHolder = (MyViewHolder)holder;
            // getTypeIcon supplies a drawable resource id.
            mVHolder.iv_type.setImageResource(gameModel.getTypeIcon());
            // The listener captures this position's model, so a recycled holder gets a fresh
            // listener on each bind.
            mVHolder.iv_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type id string, compared case-insensitively, picks the target screen,
                    // and each branch sends the same game and type extras. An id that matches none
                    // of the groups makes the tap do nothing.
                    if (gameModel.getTypeId().equalsIgnoreCase("17") || gameModel.getTypeId().equalsIgnoreCase("18")) {
                        Intent intent = new Intent(mContext, GameHFSangam.class);
                        intent.putExtra("gameId", gameModel.getGameId());
                        intent.putExtra("gameTitle", gameModel.getGameName());
                        intent.putExtra("gameOpen", gameModel.getGameOpen());
                        intent.putExtra("gameClose", gameModel.getGameClose());
                        intent.putExtra("typeId", gameModel.getTypeId());
                        intent.putExtra("typeTitle", gameModel.getTypeName());
                        // The icon resource id is sent as a string, so the receiver gets text
                        // rather than an int extra.
                        intent.putExtra("typeIcon", gameModel.getTypeIcon()+"");
                        mContext.startActivity(intent);
                        // Called right after startActivity so the slide animation applies to this
                        // launch.
                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                    } else if (gameModel.getTypeId().equalsIgnoreCase("2") || gameModel.getTypeId().equalsIgnoreCase("11")) {
                        Intent intent = new Intent(mContext, GameStandard.class);
                        intent.putExtra("gameId", gameModel.getGameId());
                        intent.putExtra("gameTitle", gameModel.getGameName());
                        intent.putExtra("gameOpen", gameModel.getGameOpen());
                        intent.putExtra("gameClose", gameModel.getGameClose());
                        intent.putExtra("typeId", gameModel.getTypeId());
                        intent.putExtra("typeTitle", gameModel.getTypeName());
                        intent.putExtra("typeIcon", gameModel.getTypeIcon()+"");
                        mContext.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                    } else if (gameModel.getTypeId().equalsIgnoreCase("3") ||
                            gameModel.getTypeId().equalsIgnoreCase("4") ||
                            gameModel.getTypeId().equalsIgnoreCase("8") ||
                            gameModel.getTypeId().equalsIgnoreCase("9") ||
                            gameModel.getTypeId().equalsIgnoreCase("10")) {
                        Intent intent = new Intent(mContext, GameNormal.class);
                        intent.putExtra("gameId", gameModel.getGameId());
                        intent.putExtra("gameTitle", gameModel.getGameName());
                        intent.putExtra("gameOpen", gameModel.getGameOpen());
                        intent.putExtra("gameClose", gameModel.getGameClose());
                        intent.putExtra("typeId", gameModel.getTypeId());
                        intent.putExtra("typeTitle", gameModel.getTypeName());
                        intent.putExtra("typeIcon", gameModel.getTypeIcon()+"");
                        mContext.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                    } else if (gameModel.getTypeId().equalsIgnoreCase("5")) {
                        Intent intent = new Intent(mContext, GameRBracket.class);
                        intent.putExtra("gameId", gameModel.getGameId());
                        intent.putExtra("gameTitle", gameModel.getGameName());
                        intent.putExtra("gameOpen", gameModel.getGameOpen());
                        intent.putExtra("gameClose", gameModel.getGameClose());
                        intent.putExtra("typeId", gameModel.getTypeId());
                        intent.putExtra("typeTitle", gameModel.getTypeName());
                        intent.putExtra("typeIcon", gameModel.getTypeIcon()+"");
                        mContext.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                    } else if (gameModel.getTypeId().equalsIgnoreCase("25") || gameModel.getTypeId().equalsIgnoreCase("26")) {
                        Intent intent = new Intent(mContext, GameMotarPana.class);
                        intent.putExtra("gameId", gameModel.getGameId());
                        intent.putExtra("gameTitle", gameModel.getGameName());
                        intent.putExtra("gameOpen", gameModel.getGameOpen());
                        intent.putExtra("gameClose", gameModel.getGameClose());
                        intent.putExtra("typeId", gameModel.getTypeId());
                        intent.putExtra("typeTitle", gameModel.getTypeName());
                        intent.putExtra("typeIcon", gameModel.getTypeIcon()+"");
                        mContext.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                    } else if (gameModel.getTypeId().equalsIgnoreCase("19") || gameModel.getTypeId().equalsIgnoreCase("20") ||
                            gameModel.getTypeId().equalsIgnoreCase("21") || gameModel.getTypeId().equalsIgnoreCase("22") ||
                            gameModel.getTypeId().equalsIgnoreCase("23") || gameModel.getTypeId().equalsIgnoreCase("24")) {
                        Intent intent = new Intent(mContext, GameStarline.class);
                        intent.putExtra("gameId", gameModel.getGameId());
                        intent.putExtra("gameTitle", gameModel.getGameName());
                        // Only this branch adds gameMarket and gameTime, and gameTime carries the
                        // same open value as gameOpen.
                        intent.putExtra("gameMarket", gameModel.getGameMarket());
                        intent.putExtra("gameTime", gameModel.getGameOpen());
                        intent.putExtra("gameOpen", gameModel.getGameOpen());
                        intent.putExtra("gameClose", gameModel.getGameClose());
                        intent.putExtra("typeId", gameModel.getTypeId());
                        intent.putExtra("typeTitle", gameModel.getTypeName());
                        intent.putExtra("typeIcon", gameModel.getTypeIcon()+"");
                        mContext.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                    } else if (gameModel.getTypeId().equalsIgnoreCase("27") || gameModel.getTypeId().equalsIgnoreCase("28") || gameModel.getTypeId().equalsIgnoreCase("29")) {
                        Intent intent = new Intent(mContext, GameGaliDesawar.class);
                        intent.putExtra("gameId", gameModel.getGameId());
                        intent.putExtra("gameTitle", gameModel.getGameName());
                        intent.putExtra("gameOpen", gameModel.getGameOpen());
                        intent.putExtra("gameClose", gameModel.getGameClose());
                        intent.putExtra("typeId", gameModel.getTypeId());
                        intent.putExtra("typeTitle", gameModel.getTypeName());
                        intent.putExtra("typeIcon", gameModel.getTypeIcon()+"");
                        mContext.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                    }
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    /**
     * Can be set after construction, because the scroll listener reads the field on each event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry takes precedence over the last-position check. With four non-null entries,
        // positions 0 to 2 get 2 and position 3 gets 3; if the last entry is null it gets 1.
        return mArryList.get(position) == null ? VIEW_TYPE_LOADING : (position == mArryList.size() - 1) ? VIEW_TYPE_ITEM_2 : VIEW_TYPE_ITEM_1;
    }

    @Override
    public int getItemCount() {
        // The count includes null placeholder entries, so a loading row counts as an item.
        return mArryList == null ? 0 : mArryList.size();
    }

    /**
     * Invoked from the scroll listener at most once until setLoaded re-arms the trigger.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Re-arms the scroll trigger; without this call, no further loads fire after the first
     * request.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holder for a null placeholder row; onBindViewHolder only switches its bar to indeterminate
     * mode.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Shared by both item layouts, each of which must contain an ImageView with id iv_type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_type;
        MyViewHolder(View view) {
            super(view);
            iv_type = (ImageView) view.findViewById(R.id.iv_type);
        }
    }
}
