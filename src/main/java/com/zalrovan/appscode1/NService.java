/*
 * Receives Firebase Cloud Messaging pushes and shows each one that has a notification part as a
 * system notification; tapping it opens Dashboard. onMessageReceived drops data-only messages and
 * hands the rest to sendNotification. That method builds the tap intent, registers the channel on
 * Android 8.0 and later, builds the notification and posts it under a random id. getBitmapFromURL
 * is a standalone static helper for fetching an image.
 */
package com.zalrovan.appscode1;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalrovan.R;
import com.zalrovan.appscode4.Dashboard;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class NService extends FirebaseMessagingService {
    NotificationManager notificationManager;
    /**
     * The same id names the channel that is created and the channel given to every builder, so the
     * two must stay identical.
     */
    String notification_CId = "default";
    String notification_CName = "Go Notification";
    String notification_CDesc = "Notify Me";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // A data-only message has no notification part to show.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    /**
     * Returns null on any IOException, and BitmapFactory.decodeStream also returns null when the
     * bytes are not a decodable image. Android throws NetworkOnMainThreadException for network I/O
     * on the main thread, so call it from a background thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        // The cast binds before the mask, so only the low 8 bits of the clock are kept and the
        // request code falls in 0..255. For example, a millisecond count ending in 0x1F3 gives
        // 0xF3, which is 243.
        int requestID = (int) System.currentTimeMillis() & 0xff;
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(getApplicationContext(), Dashboard.class);
        // If Dashboard is already in the task, the activities above it are closed and that
        // instance receives the intent instead of a new copy being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Apps targeting Android 12 or later must state whether a PendingIntent is mutable; this
        // one is immutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestID, intent, PendingIntent.FLAG_IMMUTABLE);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a second channel, so running this for each message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notification_CId, notification_CName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(notification_CDesc);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notification;
        if (remoteMessage.getNotification().getImageUrl() != null) {
            // The two branches build the same notification except for call order and the explicit
            // null large icon in the else branch. Only whether an image URL is present decides
            // which branch runs. PRIORITY_HIGH matters only before API 26; from then on the
            // channel's default importance applies.
            notification  = new NotificationCompat.Builder(this, notification_CId)
                    .setSmallIcon(R.drawable.launcher)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setSound(sound)
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(false);
        } else {
            notification  = new NotificationCompat.Builder(this, notification_CId)
                    .setSmallIcon(R.drawable.launcher)
                    .setContentTitle(remoteMessage.getNotification().getTitle())
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setSound(sound)
                    .setContentText(remoteMessage.getNotification().getBody())
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setLargeIcon(null)
                    .setAutoCancel(false);
        }

        Random r = new Random();
        // nextInt(1001) gives 0..1000. A fresh id per message keeps earlier notifications visible
        // instead of replacing them, unless two messages happen to draw the same id.
        int n1 = r.nextInt(1000 - 0 + 1) + 0;
        notificationManager.notify(n1, notification.build());
    }
}
