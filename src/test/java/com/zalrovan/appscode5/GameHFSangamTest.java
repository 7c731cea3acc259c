/*
 * Tests the half sangam screen, type 17 on Evening. A valid open digit and close pana is stored
 * and debited from the wallet, an invalid close pana is refused, and a refused submission is
 * requested once.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.widget.AutoCompleteTextView;

import com.zalrovan.R;

import org.junit.Test;

import java.util.Arrays;

public class GameHFSangamTest extends MainBidBase {

    /**
     * Opens the screen and waits until both the open-digit and close-pana suggestion lists have
     * adapters.
     */
    static Activity loaded() throws Exception {
        Activity a = screen("Evening", "17");
        AutoCompleteTextView openDigit = a.findViewById(R.id.ac_opendigit);
        AutoCompleteTextView closePana = a.findViewById(R.id.ac_closepana);
        idleUntil(() -> openDigit.getAdapter() != null && closePana.getAdapter() != null);
        return a;
    }

    @Test
    public void halfSangamIsStoredAndDebited() throws Exception {
        Activity a = loaded();
        AutoCompleteTextView closePana = a.findViewById(R.id.ac_closepana);
        // The open-pana and close-pana fields must not share one adapter.
        assertNotSame(((AutoCompleteTextView) a.findViewById(R.id.ac_openPana)).getAdapter(), closePana.getAdapter());
        type(a, R.id.et_points, "10");
        type(a, R.id.ac_opendigit, "5");
        type(a, R.id.ac_closepana, "121");
        click(a, R.id.btn_subm);
        // 121 is rejected as a close pana, while 128 is accepted below.
        assertEquals("Invalid Close Pana", toast());
        type(a, R.id.ac_closepana, "128");
        // One bid of 10 points: 5000 minus 10 leaves 4990, which the confirmation shows, the
        // account stores and the screen displays as 4,990.
        assertEquals("1 bid(s) placed successfully", submitAndConfirm(a, "1", "10.0", "5000.0", "4990.0"));
        assertEquals(Arrays.asList("5/128 10 open Half Sangam"), bids());
        assertEquals(4990, balance(), 0);
        shows(a, "4,990");
    }

    @Test
    public void refusedRequestsAreAskedOnceAndTheScreenRecovers() throws Exception {
        Activity a = loaded();
        type(a, R.id.et_points, "10");
        type(a, R.id.ac_opendigit, "5");
        type(a, R.id.ac_closepana, "128");
        refusalsAreAskedOnce(a, "/api/game.php");
    }
}
