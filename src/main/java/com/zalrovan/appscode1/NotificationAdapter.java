/*
 * Binds NotificationItem rows and asks the host for more when the user scrolls to the end. The
 * host registers a listener with setOnLoadMoreListener and calls setLoaded once a page has
 * arrived; between those two calls, isLoading blocks repeat requests. Each row click goes back
 * through AdapterCallback with the action "view".
 */
package com.zalrovan.appscode1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Shows admin notifications: title, content, an optional image from the upload folder, and the
 * time. A null list entry is drawn as a loading row.
 */
public class NotificationAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set when a load is requested and cleared only by setLoaded, so each trip to the end of the
     * list fires onLoadMore once until the host reports the page loaded.
     */
    private boolean isLoading;
    /**
     * How many rows from the end trigger a load; with 1, only the very last row does.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private AdapterCallback callback;

    private List<NotificationItem> mList;

    public interface AdapterCallback{
        void onItemClicked(NotificationItem item, String action);
    }

    public NotificationAdapter(Context context, List<NotificationItem> list, AdapterCallback callback, RecyclerView mrv) {
        this.mContext = context;
        this.mList = list;
        this.callback = callback;

        // Read once here, so the RecyclerView must already have a LinearLayoutManager; any other
        // kind makes this cast throw ClassCastException.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mrv.getLayoutManager();

        mrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 10 rows and the last visible row at index 9, 10 <= 10 and the load
                // fires; at index 8, 10 <= 9 and it waits. onScrolled also runs after layout, so a
                // list shorter than the screen can fire at once.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so a listener added later waits for
                    // setLoaded.
                    isLoading = true;
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_content, tv_date;
        ImageView iv_image;

        public MyViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_date = view.findViewById(R.id.tv_date);
            iv_image = view.findViewById(R.id.iv_image);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_menu, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {
            final NotificationItem mItem = mList.get(position);
            MyViewHolder myHolder = (MyViewHolder) holder;

            myHolder.tv_title.setText(mItem.getTitle());
            myHolder.tv_content.setText(mItem.getContent());
            // Date and time are joined with a space to match the input pattern of parseDateTime.
            // If either is null, the text contains "null", parsing fails and the raw joined text
            // is shown instead.
            String stDate = parseDateTime(mItem.getDateNoti() + " " + mItem.getTimeNoti());
            if (stDate == null) {
                stDate = mItem.getDateNoti() + " " + mItem.getTimeNoti();
            }
            myHolder.tv_date.setText(stDate);

            String stImage = mItem.getImage();
            // The literal text "null", in any case, counts as no image, as do null and the empty
            // string.
            if (stImage != null && !stImage.equalsIgnoreCase("null") && !stImage.isEmpty()) {
                // Visibility is set in both branches because holders are recycled and would
                // otherwise keep the last row's state.
                myHolder.iv_image.setVisibility(View.VISIBLE);
                String url = AppUrl.Upload + "notification/" + stImage;
                // Picasso shows img_loading while the file downloads and image_not if the download
                // fails; the Callback does nothing in either case.
                Picasso.with(mContext).load(url)
                        .placeholder(R.drawable.img_loading)
                        .error(R.drawable.image_not)
                        .into(myHolder.iv_image, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {

                            }
                        });
            } else {
                myHolder.iv_image.setVisibility(View.GONE);
            }

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mItem is final, so the listener reports the item bound now; rebinding a
                    // recycled holder replaces the listener.
                    callback.onItemClicked(mItem, "view");
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means the loading row; getItemCount returns 0 for a null list, so this is
        // not called in that case.
        return mList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" into "hh:mm a dd MMM yyyy"; null when it cannot be parsed.
     */
    public String parseDateTime(String stdate) {

        // Example: an input time of 14:05:30 prints as 02:05 followed by the PM marker. Both
        // formats use the default locale, so month names and the marker follow the device
        // language.
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "hh:mm a dd MMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(stdate);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }
}
