/*
 * Tests the notice board. Opened from the drawer, it must show the organisation's notice text, and
 * a refused organisation request must be sent only once.
 */
package com.zalrovan.appscode4;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;

import org.junit.Test;

import stub.backend.Backend;

public class NoticeBoradTest extends AppTestBase {

    @Test
    public void noticeBoardShowsTheOrganisationsNotice() throws Exception {
        NoticeBorad board = (NoticeBorad) DashboardTest.fromDrawer(R.id.nav_notice);
        TextView notice = board.findViewById(R.id.tv_notice);
        // The notice view stays hidden until the text arrives, so the test waits for it to become
        // visible before reading it.
        idleUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("Results are declared on time every day. Withdrawals are paid within 24 hours.",
                notice.getText().toString());
    }

    @Test
    public void aRefusedNoticeRequestIsNotSentAgain() {
        Backend.refuse("/api/organisation.php");
        launch(NoticeBorad.class);
        assertEquals(1, askedAfterRefusal("/api/organisation.php"));
    }
}
