/*
 * Checks that the attribute and style ids compiled into androidx.cardview.R equal the ids the
 * resource table gives under com.zalrovan. It then inflates a CardView layout under AppTheme to
 * confirm the style really takes effect.
 */
package com.zalrovan;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's own join: the hand-written cardview R against the resource table. */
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
        // getRadius is in pixels, so the expected 6dp is scaled by density; at density 2.0 that
        // gives 12.0, allowing 0.01 of error.
        assertEquals(6 * ctx.getResources().getDisplayMetrics().density, card.getRadius(), 0.01);
    }
}
