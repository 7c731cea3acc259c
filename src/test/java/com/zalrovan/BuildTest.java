package com.zalrovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import org.robolectric.RuntimeEnvironment;

import com.zalrovan.appscode4.GChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build's own joins: the hand-written cardview R against the resource table, and a first-commit screen. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void handWrittenCardViewIdsMatchTheResourceTableAndStyleCards() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(ctx.getResources().getIdentifier("cardCornerRadius", "attr", "com.zalrovan"),
                androidx.cardview.R.attr.cardCornerRadius);
        assertEquals(ctx.getResources().getIdentifier("CardView", "style", "com.zalrovan"),
                androidx.cardview.R.style.CardView);
        CardView card = (CardView) LayoutInflater.from(ctx).cloneInContext(
                new androidx.appcompat.view.ContextThemeWrapper(ctx, R.style.AppTheme))
                .inflate(R.layout.view_bid_point_4, null);
        assertEquals(6 * ctx.getResources().getDisplayMetrics().density, card.getRadius(), 0.01);
    }

    @Test
    public void chartScreenShowsItsTitleAndLoadsItsPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GChart.class)
                .putExtra("title", "Starline Result Chart")
                .putExtra("url", "https://backend.example/back_end/starline_chart.php");
        AppCompatActivity chart = Robolectric.buildActivity(GChart.class, intent).setup().get();
        assertEquals("Starline Result Chart", chart.getSupportActionBar().getTitle());
        WebView web = chart.findViewById(R.id.webview);
        assertEquals("https://backend.example/back_end/starline_chart.php", shadowOf(web).getLastLoadedUrl());
    }
}
