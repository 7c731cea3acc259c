/*
 * Shows a list of games by name and opens GameHistory1 for the tapped game, passing its id and
 * name. The constructor adds a scroll listener to the given RecyclerView that calls the registered
 * OnLoadMoreListener when the last visible row comes near the end of the list. The isLoading flag
 * then blocks further calls until setLoaded is called. A null element in the list is drawn as an
 * indeterminate progress row instead of a game row. The context must be an Activity, and the
 * RecyclerView must already have a LinearLayoutManager before construction.
 */
package com.zalrovan.appscode2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.zalrovan.appscode5.GameHistory1;

import java.util.List;

public class GameAdapter3 extends
        RecyclerView.Adapter {

    /**
     * The caller's list is kept as is, not copied, so elements the caller adds or removes show up
     * here.
     */
    private List<GameModel> mArryList;
    private Context mContext;
    private Activity mActivity;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set by the scroll listener and cleared only by setLoaded, so each loading round triggers at
     * most one onLoadMore call.
     */
    private boolean isLoading;
    /**
     * How many rows from the end the last visible row may be when loading starts.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;

    public GameAdapter3(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        this.mContext = context;
        this.mArryList = dataArryList;
        // Any other Context fails this cast with a ClassCastException; the activity is needed
        // later for overridePendingTransition.
        this.mActivity = (Activity) context;


        // The layout manager is read once here and reused on every scroll, so it must already be
        // set and be a LinearLayoutManager.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecView.getLayoutManager();
        mRecView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager
                        .findLastVisibleItemPosition();

                // With 20 items and a threshold of 1, this holds once the last visible position
                // reaches 19, because 20 <= 19 + 1.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached

                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }

                    // Set even when no listener is registered, so no further scrolling triggers
                    // anything until setLoaded.
                    isLoading = true;

                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_game_list_3, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mholder, @SuppressLint("RecyclerView") int position) {

        if (mholder instanceof MyViewHolder) {
            final GameModel gameModel = mArryList.get(position);
            final MyViewHolder mVHolder = (MyViewHolder) mholder;

            mVHolder.tv_game.setText(gameModel.getGameName());

            // Only the name text takes the click, not the whole row; the listener keeps this row's
            // model, so it opens the game that was bound to the row.
            mVHolder.tv_game.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GameHistory1.class);
                    intent.putExtra("gameId", gameModel.getGameId());
                    intent.putExtra("gameTitle", gameModel.getGameName());
                    mContext.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.slide_in_right_1, R.anim.slide_out_left_1);
                }
            });
        } else if (mholder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) mholder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null element yields the loading type, and getItemCount still counts it as a row.
        return mArryList.get(position) == null ? VIEW_TYPE_LOADING :
                VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mArryList == null ? 0 : mArryList.size();
    }

    /**
     * Call when a load-more round has finished; until then the scroll listener requests nothing
     * more.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_game;

        MyViewHolder(View view) {
            super(view);

            tv_game = view.findViewById(R.id.tv_game);

        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

}
