/*
 * Tests for the chart web screen. Each test reaches a GChart either from a row of the game-chart
 * list or from a drawer item. It then checks the action-bar title and the URL that the WebView
 * last loaded, read through Robolectric's shadow. The back test checks that, with no page history,
 * the screen finishes and starts the screen it came from, passing its URL back as the "url" extra.
 */
package com.zalrovan.appscode4;

import static com.zalrovan.appscode4.DashboardTest.row;
import static com.zalrovan.appscode4.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.AppTestBase;
import com.zalrovan.R;
import com.zalrovan.appscode1.AppUrl;

import org.junit.Test;

import stub.backend.Backend;

public class GChartTest extends AppTestBase {

    @Test
    public void gameChartRowOpensThatMarketsStandardChart() throws Exception {
        SGame charts = (SGame) DashboardTest.fromDrawer(R.id.nav_game_chart);
        RecyclerView list = charts.findViewById(R.id.rv_list);
        // The list fills asynchronously, so the test waits until the adapter exists and holds all
        // four markets before reading rows; reading earlier would find no row to check.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("Evening", text(row(list, 2), R.id.tv_game));
        assertEquals("***-**-***", text(row(list, 2), R.id.tv_result));

        // Row 0 is the first market. The expected chart URL is the standard-chart prefix joined to
        // that market's id as the stub backend stores it, and the expected title is the market
        // name followed by " Chart".
        row(list, 0).performClick();
        GChart chart = (GChart) next(charts);
        assertEquals("Sunrise Chart", chart.getSupportActionBar().getTitle());
        assertEquals(AppUrl.Standard_Chart + Backend.state().find("market", "name", "Sunrise").get("id"),
                shadowOf((WebView) chart.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void howToPlayOpensTheRulesPage() throws Exception {
        GChart page = (GChart) DashboardTest.fromDrawer(R.id.nav_how_to_play);
        assertEquals("How to Play", page.getSupportActionBar().getTitle());
        assertEquals(AppUrl.HTPlay, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void backWithNoPageHistoryLeavesTheChartForTheScreenItCameFrom() throws Exception {
        GChart page = (GChart) DashboardTest.fromDrawer(R.id.nav_how_to_play);
        // The rules page has just loaded and has no back history, so the back press is expected to
        // leave the screen rather than step back inside the WebView.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), back.getComponent().getClassName());
        assertEquals(AppUrl.HTPlay, back.getStringExtra("url"));
    }
}
