/*
 * Opens the chat screen from the dashboard drawer and reads rows with the DashboardTest helpers.
 * One test checks the admin message the state starts with and the zoom dialog its image opens. It
 * also sends a message, which the backend stores and the next load shows. The other adds two audio
 * rows and checks that the second row's play button plays the second clip.
 */
package com.zalrovan.appscode7;

import static com.zalrovan.appscode4.DashboardTest.row;
import static com.zalrovan.appscode4.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode1.TouchImageView;
import com.zalrovan.appscode4.DashboardTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.backend.Backend;

public class ChatTest extends AppTestBase {

    @Test
    public void chatListsTheUsersMessagesAndASentTextComesBackOnTheNextLoad() throws Exception {
        Chat chat = (Chat) DashboardTest.fromDrawer(R.id.nav_chat);
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        idleUntil(() -> list.getAdapter() != null);
        // At the start the state holds only the admin message, shown with its image.
        assertEquals(1, list.getAdapter().getItemCount());
        View admin = row(list, 0);
        assertEquals("Welcome! Ask us anything here.", text(admin, R.id.c_content));
        assertEquals("05 Jan 2026 10:30:00", text(admin, R.id.c_date));
        assertEquals(View.VISIBLE, admin.findViewById(R.id.c_image).getVisibility());

        admin.findViewById(R.id.c_image).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertTrue(zoom.findViewById(R.id.iv_image) instanceof TouchImageView);
        zoom.dismiss();

        ((EditText) chat.findViewById(R.id.et_message)).setText("When is the Night result?");
        chat.findViewById(R.id.bt_send).performClick();
        // The list grows to 2 only after the send is answered and the list is loaded again; the
        // new message is the backend's last chat row.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        List<Map<String, String>> stored = Backend.state().list("chat");
        Map<String, String> sent = stored.get(stored.size() - 1);
        assertEquals("When is the Night result?", sent.get("message"));
        assertEquals(account().get("id"), sent.get("user_id"));
        // Messages list oldest first, so the sent text is row 1. A text-only row hides the image
        // block, and sending empties the input.
        View mine = row(list, 1);
        assertEquals("When is the Night result?", text(mine, R.id.c_content));
        assertEquals(View.GONE, mine.findViewById(R.id.ll_image).getVisibility());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message)).getText().toString());
    }

    @Test
    public void playOnASecondAudioRowPlaysThatClip() throws Exception {
        for (String clip : new String[]{"first.mp3", "second.mp3"}) {
            // Both clips come after the admin message, so they are rows 1 and 2.
            Backend.state().add("chat", new HashMap<>(Map.of("mobile", MOBILE, "message", "", "media", clip,
                    "media_type", "audio", "date_time", "2026-01-05 10:31:00", "source", "admin")));
        }
        // ShadowMediaPlayer refuses a source it has no media info for, so every source gets a
        // 60-second clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every player the screen creates is recorded; after the second tap, the last one is the
        // player in use.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Chat chat = (Chat) DashboardTest.fromDrawer(R.id.nav_chat);
        RecyclerView list = chat.findViewById(R.id.rv_chat);
        idleUntil(() -> list.getAdapter() != null);
        row(list, 1).findViewById(R.id.bt_play).performClick();
        row(list, 2).findViewById(R.id.bt_play).performClick();

        MediaPlayer playing = players.get(players.size() - 1);
        // The last player's data source must be the second clip, and it must be playing.
        assertEquals(DataSource.toDataSource(chat, Uri.parse("https://chat-media.example/back_end/upload/chat/second.mp3")),
                shadowOf(playing).getDataSource());
        assertTrue(playing.isPlaying());
    }
}
