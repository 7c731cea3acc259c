/*
 * Tests the notifications list. Opened from the drawer, it must show the stub backend's two
 * notices with their title, content, date and optional image. A refused request must stop the
 * spinner without being sent again.
 */
package com.zalrovan.appscode4;

import static com.zalrovan.appscode4.DashboardTest.row;
import static com.zalrovan.appscode4.DashboardTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;

import org.junit.Test;

import stub.backend.Backend;

public class NotificationTest extends AppTestBase {

    @Test
    public void notificationsListTheServersNoticesWithTheirImages() throws Exception {
        Notification screen = (Notification) DashboardTest.fromDrawer(R.id.nav_notification);
        RecyclerView list = screen.findViewById(R.id.rv_notification);
        // Once the adapter is set, the list must hold both notices. A row's image view must be
        // gone when its notice has no image and visible when it has one.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        View plain = row(list, 0);
        assertEquals("Welcome", text(plain, R.id.tv_title));
        assertEquals("Markets open every day.", text(plain, R.id.tv_content));
        // The date is shown as time, then day, month and year.
        assertEquals("09:00 AM 01 Dec 2026", text(plain, R.id.tv_date));
        assertEquals(View.GONE, plain.findViewById(R.id.iv_image).getVisibility());
        View withImage = row(list, 1);
        assertEquals("Festival offer", text(withImage, R.id.tv_title));
        assertEquals(View.VISIBLE, withImage.findViewById(R.id.iv_image).getVisibility());
    }

    @Test
    public void aRefusedNotificationsRequestIsNotSentAgainAndItsSpinnerStops() {
        Backend.refuse("/api/notifications.php");
        Notification screen = launch(Notification.class);
        View spinner = screen.findViewById(R.id.pbar);
        // The spinner must hide when the refused request ends, and a single hit shows that the
        // request was not retried.
        idleUntil(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(1, Backend.hits("/api/notifications.php"));
    }
}
