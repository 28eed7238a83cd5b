/*
 * Stand-in for the app store's licence library, which no registry serves. Its licence service
 * always refuses: onCreate shows a "not licensed" dialog through the activity's own dialogs, and
 * the dialog's one button finishes the activity. The other hooks have nothing to do.
 */
package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

public class Kiwi {
    private static final int LICENCE_DIALOG = 0x4b495749;

    public static void onCreate(Activity activity, boolean drm) {
        activity.showDialog(LICENCE_DIALOG);
    }

    public static Dialog onCreateDialog(final Activity activity, int id) {
        if (id != LICENCE_DIALOG) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage("This app is not licensed.")
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create();
    }

    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
