/*
 * Tests the game rate screen opened from the drawer. It shows one rate table per enabled game
 * family and hides families the organisation turns off. A family chosen before the first response
 * must keep its own rows, and a refused request must not be retried.
 */
package com.zalrovan.appscode5;

import static com.zalrovan.appscode4.DashboardTest.row;
import static com.zalrovan.appscode4.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode4.DashboardTest;

import org.junit.Test;

import stub.backend.Backend;

public class GameRateTest extends AppTestBase {

    @Test
    public void gameRatesShowEachEnabledFamilysTable() throws Exception {
        // Turns roulette off for the organisation, so its radio button must be hidden.
        Backend.state().org().put("rougame", "0");
        GameRate rates = (GameRate) DashboardTest.fromDrawer(R.id.nav_game_rate);
        RecyclerView list = rates.findViewById(R.id.rv_list);
        // The main family has eight rate rows, starting with Single Digits at 10 - 95.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        assertEquals(View.VISIBLE, rates.findViewById(R.id.rb_galidesawar).getVisibility());
        assertEquals(View.GONE, rates.findViewById(R.id.rb_roulette).getVisibility());
        assertEquals("Single Digits", text(row(list, 0), R.id.tv_name));
        assertEquals("10 - 95", text(row(list, 0), R.id.tv_rate));
        assertEquals("10 - 100000", text(row(list, 6), R.id.tv_rate));

        rates.findViewById(R.id.rb_galidesawar).performClick();
        // Switching to gali desawar replaces the list with its three rows.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Jodi Digit", text(row(list, 2), R.id.tv_name));
        assertEquals("10 - 950", text(row(list, 2), R.id.tv_rate));
    }

    @Test
    public void anotherFamilyChosenBeforeTheFirstRatesArriveShowsOnlyItsOwnRows() {
        orgDetails();
        GameRate rates = launch(GameRate.class);
        RecyclerView list = rates.findViewById(R.id.rv_list);
        // Starline is chosen before the first rates load has finished.
        rates.findViewById(R.id.rb_starline).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() == 4);
        // Idles another half second so a late response for the default family would have time to
        // replace the rows. The count must stay at four.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Single Pana", text(row(list, 1), R.id.tv_name));
    }

    @Test
    public void aRefusedRatesRequestIsNotSentAgainAndItsSpinnerStops() {
        // With the organisation request refused, the spinner must stop, and the request must be
        // made exactly once.
        Backend.refuse("/api/organisation.php");
        SwipeRefreshLayout spinner = launch(GameRate.class).findViewById(R.id.sl_data);
        idleUntil(() -> !spinner.isRefreshing());
        assertFalse(spinner.isRefreshing());
        assertEquals(1, Backend.hits("/api/organisation.php"));
    }
}
