/*
 * Runs MainActivity through its lifecycle as a printing script rather than an asserting test.
 * System properties seed the fake package manager and the ADB setting before the activity is
 * built, because the tests show its launch screen depends on both. After that, print walks the
 * visible view tree. started drains the shadow's queue of started intents once after launch and
 * again after each press, so every block of output shows only what that step started.
 */
package io.github.melmerex.devmenushortcut;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays the device for MainActivity under Robolectric and prints what it shows and
 * starts. -Dinstalled=pkg,... installs launchable apps, -Dadb=1 turns ADB debugging on, and
 * -Dpress=id,keycode,... taps views by id name or presses keys.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() {
        // An unset property splits to a single empty string, and "a,,b" yields an empty middle
        // entry; the isEmpty check skips both.
        for (String pkg : System.getProperty("installed", "").split(",")) {
            if (!pkg.isEmpty()) {
                MainActivityTest.install(pkg, Intent.CATEGORY_LAUNCHER);
            }
        }
        // Integer.getInteger returns 0 when the adb property is absent or not a number, so
        // debugging stays off by default.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Global.ADB_ENABLED, Integer.getInteger("adb", 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        MainActivity a = controller.get();
        System.out.println("== screen");
        print(a, a.findViewById(android.R.id.content));
        // The value is null when startup showed no dialog, which the check below allows for.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
        }
        System.out.println("== launch");
        // This drains everything queued during create, start and resume, so the first press
        // reports only its own starts.
        started(a);
        for (String press : System.getProperty("press", "").split(",")) {
            if (press.isEmpty()) {
                continue;
            }
            System.out.println("== press " + press);
            // An all-digit entry such as "82" is sent to onKeyDown as a key code; any other entry
            // is looked up as an id resource name in the app's package and its view is clicked.
            if (press.matches("\\d+")) {
                int code = Integer.parseInt(press);
                System.out.println("consumed: " + a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)));
            } else {
                a.findViewById(a.getResources().getIdentifier(press, "id", a.getPackageName())).performClick();
            }
            started(a);
        }
        controller.pause().stop().destroy();
    }

    /**
     * A view that is GONE or INVISIBLE is skipped along with its whole subtree. Only TextViews
     * with an assigned id are printed, and buttons count because they are TextViews.
     */
    private static void print(MainActivity a, View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() > 0 && v instanceof TextView) {
            System.out.println(a.getResources().getResourceEntryName(v.getId()) + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(a, ((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * Prints "nothing" once when the queue is empty, otherwise each queued intent as a URI in the
     * order it was started.
     */
    private static void started(MainActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i == null) {
            System.out.println("started: nothing");
        }
        for (; i != null; i = shadowOf(a).getNextStartedActivity()) {
            System.out.println("started: " + i.toUri(0));
        }
    }
}
