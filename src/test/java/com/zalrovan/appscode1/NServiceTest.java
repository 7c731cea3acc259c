/*
 * Delivers Firebase push messages straight to NService and inspects what the NotificationManager
 * shadow records. deliver clears old notifications first, so exactly one must appear. It also
 * checks that the notification uses the default channel and that tapping it opens Dashboard. A
 * message with notification keys becomes a notification with that title and text, and a data-only
 * message posts nothing.
 */
package com.zalrovan.appscode1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zalrovan.AppTestBase;
import com.zalrovan.appscode4.Dashboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class NServiceTest extends AppTestBase {

    private final NotificationManager manager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers the message to the service and returns the one notification it posted. */
    private Notification deliver(RemoteMessage message) {
        // Cleared before each delivery so the count reflects only this message.
        manager.cancelAll();
        Robolectric.setupService(NService.class).onMessageReceived(message);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("default", n.getChannelId());
        // The content intent is a PendingIntent; its saved intent shows which activity a tap would
        // open.
        assertEquals(Dashboard.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        return n;
    }

    @Test
    public void pushMessagesBecomeNotificationsThatOpenDashboard() {
        Bundle shown = new Bundle();
        // RemoteMessage reads its notification part from the gcm.n keys in the bundle; the title
        // and text asserted below come from them.
        shown.putString("gcm.n.e", "1");
        shown.putString("gcm.n.title", "Night result");
        shown.putString("gcm.n.body", "Night: 240-6");
        Notification n = deliver(new RemoteMessage(shown));
        assertEquals("Night result", shadowOf(n).getContentTitle());
        assertEquals("Night: 240-6", shadowOf(n).getContentText());
    }

    @Test
    public void aDataOnlyMessageIsTakenWithoutANotification() {
        Bundle data = new Bundle();
        // Only a data key is set, so the message has no notification part and the service must
        // post nothing.
        data.putString("result", "Night: 240-6");
        manager.cancelAll();
        Robolectric.setupService(NService.class).onMessageReceived(new RemoteMessage(data));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
