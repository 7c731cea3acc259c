/*
 * Renders a list of chat messages as cards in a RecyclerView. Each bind aligns and colours the
 * card by message source, shows or hides the text, image and audio views, and reformats the
 * timestamp. Image rows load from a fixed server folder through Glide with caching turned off, and
 * tapping one opens a full-screen dialog showing the same image. Audio rows pass the file URL to
 * the nested PlayAudioManager, whose static MediaPlayer is shared by all rows and switches the
 * tapped button between pause and play icons. The message list is kept by reference, so the
 * caller's edits appear only after an adapter notify call.
 */
package com.zalrovan.appscode7;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zalrovan.R;
import com.zalrovan.appscode1.TouchImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * The caller's list is kept as passed and is read directly by getItemCount and
     * onBindViewHolder.
     */
    private List<ChatItem> mArryList;
    /**
     * Used for Glide requests, the image dialog and MediaPlayer creation.
     */
    private Context mContext;

    public ChatAdapter(List<ChatItem> mItemArry, Context context) {
        this.mArryList = mItemArry;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is never consulted, so every row inflates the same layout and onBindViewHolder
        // does all the variation through visibility. Passing false lets RecyclerView attach the
        // view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_menu, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Rows are recycled, so each branch below sets the visibility of every view it touches
        // both ways. A branch that skipped one would show state left over from an earlier item.
        final ChatItem cItem = mArryList.get(position);

        //Source - BG color and alignment
        if (cItem.getChatSource().equalsIgnoreCase("client")) {
            // A source of "client" in any case, such as "Client", shows the left spacer and pushes
            // the card to the end side with the first colour. Any other value, including empty,
            // takes the else branch, and a null source throws.
            holder.ll_empty_left.setVisibility(View.VISIBLE);
            holder.ll_empty_right.setVisibility(View.GONE);

            holder.cv_main.setCardBackgroundColor(Color.parseColor("#CFE9BA"));
            holder.ll_main.setGravity(Gravity.END);

        } else {
            holder.ll_empty_left.setVisibility(View.GONE);
            holder.ll_empty_right.setVisibility(View.VISIBLE);

            holder.cv_main.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.ll_main.setGravity(Gravity.START);

        }


        //Content
        String ctDetail = cItem.getChatMsg();
        // An empty message hides the text view. The message must not be null, because equals is
        // called on it.
        if (!ctDetail.equals("")) {
            holder.cContent.setText(ctDetail);
            holder.cContent.setVisibility(View.VISIBLE);
        } else {
            holder.cContent.setVisibility(View.GONE);
        }

        //Media
        String ctMedia = cItem.getChatMedia();
        // Media counts as present only when it is non-null, non-empty and not the literal text
        // "null" in any case. So "NULL" hides all media views just like a real null does.
        if (ctMedia != null && !ctMedia.equalsIgnoreCase("null") && !ctMedia.isEmpty()) {
            holder.ll_image.setVisibility(View.VISIBLE);

            // A type of "audio" in any case shows the play label and button. Every other type is
            // loaded as an image. The type is read only when media is present.
            if (cItem.getChatMType().equalsIgnoreCase("audio")) {
                // The label shows the raw media string itself.
                holder.tv_play.setText(ctMedia);
                holder.cImage.setVisibility(View.GONE);
                holder.tv_play.setVisibility(View.VISIBLE);
                holder.bt_play.setVisibility(View.VISIBLE);
            } else {
                holder.cImage.setVisibility(View.VISIBLE);
                holder.tv_play.setVisibility(View.GONE);
                holder.bt_play.setVisibility(View.GONE);
                // The media string is appended to one base folder, and the click handlers below
                // repeat the same concatenation.
                String image_path = "https://chat-media.example/back_end/upload/chat/" + ctMedia;
                RequestOptions options = new RequestOptions();
                options.priority(Priority.HIGH);
                // Disk and memory caches are both bypassed, so each bind fetches the image again.
                // thumbnail(0.1f) first shows the same image at a tenth of its size while the full
                // one loads.
                Glide.with(mContext).load(image_path)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .apply(options)
                        .thumbnail(0.1f)
                        .into(holder.cImage);

            }

        } else {
            // With no media, all four media views are hidden so a recycled row cannot keep an
            // earlier image or audio label.
            holder.cImage.setVisibility(View.GONE);
            holder.ll_image.setVisibility(View.GONE);
            holder.tv_play.setVisibility(View.GONE);
            holder.bt_play.setVisibility(View.GONE);
        }

        //date
        holder.cDate.setText(formateDateFromstring(cItem.getChatDate()));

        //Event

        holder.cImage.setOnClickListener(new View.OnClickListener() {
            // Listeners are replaced on every bind and capture this bind's cItem, so a recycled
            // holder always acts on its current message. The path is rebuilt from the media string
            // at click time.
            @Override
            public void onClick(View v) {
                String ctImage = cItem.getChatMedia();
                String image_path = "https://chat-media.example/back_end/upload/chat/" + ctImage;
                showImgPop(image_path);
            }
        });
        // The label and the button start the same playback. bt_play is passed so the manager can
        // switch its icon.
        holder.tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String stAudio = cItem.getChatMedia();
                String audio_path = "https://chat-media.example/back_end/upload/chat/" + stAudio;
                try {
                    // Any exception from playback is printed and dropped, so a failed load does
                    // not crash the list.
                    PlayAudioManager.playAudio(mContext, audio_path, holder.bt_play);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.bt_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String stAudio = cItem.getChatMedia();
                String audio_path = "https://chat-media.example/back_end/upload/chat/" + stAudio;
                try {
                    PlayAudioManager.playAudio(mContext, audio_path, holder.bt_play);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArryList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binds do not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {


        ImageView cImage;
        LinearLayout ll_image;
        TextView cContent;
        TextView cDate;
        TextView cTitle;
        LinearLayout ll_empty_left;
        LinearLayout ll_empty_right;
        CardView cv_main;
        LinearLayout ll_main;
        TextView tv_play;
        ImageButton bt_play;

        ViewHolder(View itemView) {
            super(itemView);

            cImage = (ImageView) itemView.findViewById(R.id.c_image);
            ll_image = (LinearLayout) itemView.findViewById(R.id.ll_image);
            cContent = (TextView) itemView.findViewById(R.id.c_content);
            cDate = (TextView) itemView.findViewById(R.id.c_date);
            cTitle = (TextView) itemView.findViewById(R.id.c_title);
            ll_empty_left = (LinearLayout) itemView.findViewById(R.id.ll_empty_left);
            ll_empty_right = (LinearLayout) itemView.findViewById(R.id.ll_empty_right);
            cv_main = (CardView) itemView.findViewById(R.id.cv_main);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            tv_play = (TextView) itemView.findViewById(R.id.tv_play);
            bt_play = (ImageButton) itemView.findViewById(R.id.bt_play);
        }
    }

    /**
     * Builds a new untitled, cancelable dialog on every call and loads the given URL into its
     * image view with caching off.
     */
    private void showImgPop(String image) {
        // The view is inflated with a null parent because the dialog supplies the window; the
        // annotation silences the lint warning for that.
        @SuppressLint("InflateParams") View dialogView = View.inflate(mContext, R.layout.dialog_img, null);
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        TouchImageView iv_dia_member = (TouchImageView) dialog.findViewById(R.id.iv_image);
        Glide.with(mContext).load(image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(iv_dia_member);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window's current attributes are copied first so that only width and height change.
        // Both are set to match parent, and setAttributes applies them, so the dialog fills the
        // screen.
        lp.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" string into day, short month name, year and time, with the
     * month name taken from the default locale. Unparseable input returns an empty string, which
     * leaves the date view blank.
     */
    private static String formateDateFromstring(String inputDate) {

        String outputDate = "";
        // New formatters are made per call because SimpleDateFormat instances are not safe to
        // share across threads.
        SimpleDateFormat df_input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault());
        try {
            // parse reads from the start of the text and may ignore trailing characters after the
            // pattern matches.
            Date date = df_input.parse(inputDate);
            outputDate = df_output.format(date);

        } catch (ParseException ignored) {

        }


        return outputDate;

    }


    /**
     * Holds one static player for the whole process. Only the button from the latest playAudio
     * call is switched back to the play icon when a clip finishes.
     */
    public static class PlayAudioManager {
        /**
         * Null whenever no clip is loaded. mediaUrl records which URL the current player holds, so
         * the next call can compare against it.
         */
        private static MediaPlayer mediaPlayer;
        private static String mediaUrl;

        public static void playAudio(Context context, String url, final ImageButton bt_play) throws Exception {
            // The pause icon is set before any loading, so it shows even while create is preparing
            // the source.
            bt_play.setImageResource(R.drawable.btn_pause);
            // A new player is created only when none exists or it holds another clip. Finishing a
            // clip releases the player, so the next call builds a fresh one.
            if (mediaPlayer != null && !url.equals(mediaUrl)) {
                killMediaPlayer();
            }
            if (mediaPlayer == null) {
                // create prepares the source synchronously and returns null if it cannot, in which
                // case the listener call below throws and the click handlers catch it.
                mediaPlayer = MediaPlayer.create(context, Uri.parse(url));
                mediaUrl = url;
            }

            // The listener is set again on each call so that the icon it restores belongs to the
            // button from the latest call.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    bt_play.setImageResource(R.drawable.btn_play);
                    killMediaPlayer();
                }
            });

            // Calling this again with the same URL while the clip is playing continues playback
            // rather than restarting it.
            mediaPlayer.start();
        }

        /**
         * reset and release free the native player. If either throws, the field stays non-null and
         * is printed rather than propagated.
         */
        private static void killMediaPlayer() {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    // Setting the field to null is what makes the null check in playAudio build a
                    // new player next time.
                    mediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
