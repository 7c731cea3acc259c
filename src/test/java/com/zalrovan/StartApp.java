/*
 * Launches Launcher, then repeatedly waits up to five seconds for the current screen to start
 * another activity, switching to that screen each time. It stops when a screen starts nothing. The
 * final screen's view tree is then walked, and its visible texts, or the hints of empty fields,
 * are printed.
 */
package com.zalrovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelor.result.lfs.Launcher;

import org.junit.Test;

/**
 * The README's start command (not part of the test suite): starts the backend stand-in and the
 * app's launcher activity under Robolectric, follows the screens the app opens by itself, and
 * prints the screen it lands on with its visible texts.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = launch(Launcher.class);
        while (true) {
            Activity current = screen;
            long end = System.currentTimeMillis() + 5_000;
            // The wait ends when a start is pending or the five-second deadline passes, so a
            // screen that never moves on still ends the loop.
            idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
            Intent next = shadowOf(current).peekNextStartedActivity();
            // A null component means an implicit intent, such as a chooser, which has no class to
            // open here, so the walk stops.
            if (next == null || next.getComponent() == null) {
                break;
            }
            screen = next(current);
            System.out.println("opened " + screen.getClass().getName());
        }
        System.out.println("landed on " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View v) {
        // A hidden view's whole subtree is skipped, because isShown is false for every child of a
        // hidden parent.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                System.out.println("  " + t.getText());
            } else if (t.getHint() != null) {
                System.out.println("  [" + t.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
