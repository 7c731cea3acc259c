/*
 * Shows a paged list of deposit requests in a RecyclerView: amount, description, date, a coloured
 * status and a screenshot thumbnail. A null element in the caller's list marks a loading row,
 * which gets a progress spinner. The scroll listener added in the constructor calls onLoadMore
 * once when the end of the list comes into view and then stays quiet until the caller calls
 * setLoaded. Tapping a thumbnail opens the full image in a dialog, loaded from the same URL.
 */
package com.zalrovan.appscode1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
 * The raw Adapter type is used, so onBindViewHolder tells the two holder kinds apart with
 * instanceof.
 */
public class RequestAdapter  extends RecyclerView.Adapter {

    private Context mContext;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set once load-more fires and cleared only by setLoaded, so the caller must call setLoaded
     * after adding results or no further pages are requested.
     */
    private boolean isLoading;
    /**
     * With 1, load-more fires once the last item is visible. For example, with 20 items and last
     * visible position 19, 20 <= 19 + 1 holds.
     */
    private int visibleThreshold = 1;
    /**
     * Refreshed on every scroll event.
     */
    private int lastVisibleItem, totalItemCount;
    private AdapterCallback callback;
    private Activity mActivity;

    /**
     * Owned and changed by the caller; null entries stand for the loading row.
     */
    private List<RequestItem> mList;

    public interface AdapterCallback{
        void onItemClicked(RequestItem requestItem,String imgUrl);
    }

    public RequestAdapter(Context context, Activity activity, List<RequestItem> list, AdapterCallback callback, RecyclerView mrv) {
        this.mContext = context;
        this.mActivity = activity;
        this.mList = list;
        this.callback = callback;

        // The RecyclerView must already have a LinearLayoutManager; the cast fails for any other
        // kind.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mrv.getLayoutManager();

        mrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // The check runs on every scroll, so the isLoading gate is what stops repeated
                // onLoadMore calls while a page is being fetched.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so scrolling never fires again
                    // until setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_content,tv_title,tv_status,tv_logDate;
        ImageView iv_ss;

        public MyViewHolder(View view) {
            super(view);
            tv_title=view.findViewById(R.id.tv_title);
            tv_content=view.findViewById(R.id.tv_content);
            tv_logDate=view.findViewById(R.id.tv_logDate);
            tv_status=view.findViewById(R.id.tv_status);
            iv_ss=view.findViewById(R.id.iv_ss);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The view type comes from getItemViewType: 0 is a normal row and 1 is a spinner row.
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deposit_request, parent, false);
            return new MyViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_menu, parent, false);
            return new LoadingViewHolder(view);
        }
        // Reached only for view types other than 0 and 1, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {
            // Not null here, because null elements are given the loading view type.
            final RequestItem mItem = mList.get(position);
            MyViewHolder myHolder = (MyViewHolder) holder;

            // Built once per bind and captured by the click listener, so the thumbnail and the
            // dialog load the same file.
            String url=AppUrl.Upload + "screenshots/" +mItem.getScreenshot();

            // Shows img_loading while the image downloads and image_not if it fails; the callbacks
            // add nothing more.
            Picasso.with(mContext).load(url)
                    .placeholder(R.drawable.img_loading)
                    .error(R.drawable.image_not)
                    .into(myHolder.iv_ss, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

            myHolder.tv_title.setText("Amount : "+ mItem.getAmount());

            myHolder.tv_content.setText(mItem.getDescrip());
            myHolder.tv_logDate.setText(parseDateTime(mItem.getEntryDate()));
            // A null status would throw here. Comparisons below ignore case, so any casing from
            // the server matches.
            myHolder.tv_status.setText(mItem.getStatus().toUpperCase());

            // Every branch sets a colour, so a recycled view never keeps the colour of the row it
            // showed before. Any unknown status is shown in black.
            if (mItem.getStatus().equalsIgnoreCase("SUCCESS")){
                myHolder.tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.Green));
            }else  if (mItem.getStatus().equalsIgnoreCase("PENDING")){
                myHolder.tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.Orange));
            }else  if (mItem.getStatus().equalsIgnoreCase("FAILED") ||
                    mItem.getStatus().equalsIgnoreCase("REJECTED")){
                myHolder.tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.Red));
            }else {
                myHolder.tv_status.setTextColor(ContextCompat.getColor(mContext,R.color.Black));
            }

            // Replaced on each bind, so a recycled view opens the current row's image.
            myHolder.iv_ss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImageDialog(url);
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            RequestAdapter.LoadingViewHolder loadingViewHolder = (RequestAdapter.LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Builds a fresh dialog on each tap, using the activity's inflater for its image layout.
     * requestWindowFeature and the animation style must be applied before show(), which is why
     * they come first.
     */
    private void openImageDialog(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_imageview, null);
        dialog.setView(dialogLayout);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        final ImageView goProDialogImage = (ImageView) dialogLayout.findViewById(R.id.goProDialogImage);

        Picasso.with(mContext).load(url)
                .placeholder(R.drawable.img_loading)
                .error(R.drawable.image_not)
                .into(goProDialogImage, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                    }
                });
        dialog.show();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Override
    public int getItemViewType(int position) {
        // A caller shows the spinner row by adding a null element to the list.
        return mList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than throwing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" into a 12-hour time with an AM/PM marker, followed by day, short
     * month name and year; for example, a time of 14:05:00 comes out as "02:05 PM". Both formats
     * use the default locale, so month names and the AM/PM marker follow the device language. New
     * formatters are made on each call because SimpleDateFormat must not be shared across threads.
     * On a ParseException it returns null, which leaves the TextView blank.
     */
    public String parseDateTime(String stdate) {

        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "hh:mm a dd MMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;
        try {
            // parse reads from the start of the string and may ignore trailing text.
            date = inputFormat.parse(stdate);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return str;
    }
}
