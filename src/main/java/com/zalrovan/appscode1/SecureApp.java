/*
 * Warns the user when the device's automatic date and time setting is off, and does so as soon as
 * it is constructed. The dialog offers two choices: open the system date settings, or call
 * ExitActivity.exitApplication. If the setting cannot be read, no dialog appears.
 */
package com.zalrovan.appscode1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.zalrovan.R;

public class SecureApp {
    Context mContext;

    public SecureApp(final Context mContext) {
        this.mContext = mContext;
        try {
            // A stored value of 0 means automatic time is off. A missing setting throws
            // SettingNotFoundException, which the empty catch below absorbs, so no dialog is
            // shown.
            if (Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AUTO_TIME) == 0) {
                new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                        .setTitle("App Alert!")
                        .setMessage("'Automatically Date & Time' not enable in this device")
                        .setPositiveButton("Chnage Now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                mContext.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                            }
                        })
                        .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ExitActivity.exitApplication(mContext);
                            }
                        })
                        .setCancelable(false).show();
            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }
}
