/*
 * Checks the Starline bid screen's handling of refused requests. The test opens the Starline list,
 * then a slot's game types, then a type's bid screen, each by tapping a row. It adds one bid and
 * passes the screen to refusalsAreAskedOnce with the Starline bid path.
 */
package com.zalrovan.appscode5;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.zalrovan.appscode4.StarlineGame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameStarlineTest extends MainBidBase {

    /** Taps the view of a list row (rv_list) once the list has it, and opens the screen it starts. */
    static Activity open(Activity from, int row, int viewId) throws Exception {
        // The row must exist in the adapter before tap can measure the list and find its view
        // holder; otherwise that lookup finds nothing.
        RecyclerView rv = from.findViewById(R.id.rv_list);
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > row);
        tap(rv, row, viewId);
        // next(from) returns the activity that the tap started from this screen.
        return next(from);
    }

    @Test
    public void refusedRequestsAreAskedOnceAndTheScreenRecovers() throws Exception {
        loggedIn();
        orgDetails();
        // These extras select the Starline game type and its title, as the list screen expects
        // them.
        Activity list = launch(StarlineGame.class, new Intent(RuntimeEnvironment.getApplication(), StarlineGame.class)
                .putExtra("type_key", "1").putExtra("type_name", "Starline Games"));
        // The inner call taps row 1's play area in the Starline list; the outer call taps the
        // first type icon on the screen that opens.
        Activity a = open(open(list, 1, R.id.rl_play), 0, R.id.iv_type); // the next slot's Odd Even
        RecyclerView candidates = a.findViewById(R.id.points_list);
        // The test waits for all five candidates and for the 5,000 balance, so the bid is added
        // against a loaded wallet.
        idleUntil(() -> candidates.getAdapter() != null && candidates.getAdapter().getItemCount() == 5
                && text(a, R.id.wal_avl_price).contains("5,000"));
        type(a, R.id.ed_points, "10");
        click(a, R.id.btn_add);
        second();
        refusalsAreAskedOnce(a, "/api/multibid_starlinegame.php");
    }
}
