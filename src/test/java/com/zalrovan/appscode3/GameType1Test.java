/*
 * Taps the third market on the home screen to open GameType1, then taps each game type's icon and
 * records the intent it starts. Every intent must carry the id, title, open time and close time
 * the backend holds for that market. The collected type id, title and target class must also match
 * the expected list in order. layout gives a RecyclerView a fixed size so that every row gets a
 * view holder.
 */
package com.zalrovan.appscode3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode4.Dashboard;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.backend.Backend;

public class GameType1Test extends AppTestBase {

    static void layout(RecyclerView rv) {
        // An exact 20000-pixel height is tall enough for every row to be laid out, so each
        // position has a holder; with a shorter list, later rows would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
    }

    @Test
    public void dashboardRowOpensTheTypesAndEachTypeItsBidScreen() throws Exception {
        loggedIn();
        orgDetails();
        firebase();
        Dashboard home = launch(Dashboard.class);
        RecyclerView markets = home.findViewById(R.id.home_list);
        idleUntil(() -> markets.getAdapter() != null && markets.getAdapter().getItemCount() == 4);
        layout(markets);
        // Position 2 is the Evening market in the backend's list order.
        markets.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity types = next(home);
        Map<String, String> evening = Backend.state().find("market", "name", "Evening");
        assertEquals("Evening", ((GameType1) types).getSupportActionBar().getTitle());

        RecyclerView rows = types.findViewById(R.id.rv_list);
        layout(rows);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_type).performClick();
            Intent in = shadowOf(types).getNextStartedActivity();
            // The four market extras are joined and compared in one assertion, so any mismatch
            // fails here.
            assertEquals(evening.get("id") + evening.get("name") + evening.get("from_time") + evening.get("to_time"),
                    in.getStringExtra("gameId") + in.getStringExtra("gameTitle") + in.getStringExtra("gameOpen") + in.getStringExtra("gameClose"));
            // substring(11) drops the first 11 characters of the short class name;
            // ".appscode5.GameNormal" becomes "GameNormal".
            opened.add(in.getStringExtra("typeId") + " " + in.getStringExtra("typeTitle") + " " + in.getComponent().getShortClassName().substring(11));
        }
        // The order follows the adapter rows, not the type ids.
        assertEquals(List.of("3 Single Digits GameNormal", "4 Jodi Digits GameNormal",
                "8 Single Pana GameNormal", "9 Double Pana GameNormal",
                "10 Triple Pana GameNormal", "17 Half Sangam GameHFSangam",
                "18 Full Sangam GameHFSangam", "2 Odd Even GameStandard",
                "11 SP DP TP GameStandard", "5 Red Bracket GameRBracket",
                "25 SP Motor GameMotarPana", "26 DP Motor GameMotarPana"), opened);
    }
}
