/*
 * Turns the device's automatic time setting off and opens each of the five main-market bid
 * screens. Each must show the alert about automatic date and time. Pressing the alert's negative
 * button must move to ExitActivity, which is already finishing.
 */
package com.zalrovan.appscode5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;

import com.zalrovan.appscode1.ExitActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** SecureApp on the five main-market bid screens: device time not automatic -> the alert; Later leaves the app. */
public class BidScreenSecureAppTest extends MainBidBase {

    @Test
    public void manualDeviceTimeShowsTheAlertAndLaterExits() throws Exception {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        // These are the type ids of the five screens. Each id also serves as the assertion
        // message, so a failure names its screen.
        for (String typeId : new String[]{"3", "2", "25", "5", "17"}) {
            // Clears earlier alerts so that the latest one belongs to this screen.
            ShadowAlertDialog.reset();
            Activity a = screen("Evening", typeId);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(typeId, "'Automatically Date & Time' not enable in this device", shadowOf(alert).getMessage().toString());
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Runs pending work so that the exit activity has been started before it is read.
            idleUntil(() -> true);
            Activity exit = next(a);
            assertEquals(typeId, ExitActivity.class, exit.getClass());
            assertTrue(exit.isFinishing());
        }
    }
}
