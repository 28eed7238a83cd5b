/*
 * Checks MainActivity against Robolectric's fake package manager. install and register add
 * activities and intent filters so intent resolution can find them. launch builds a fresh activity
 * through the full setup lifecycle. pressed clears earlier starts, clicks one view and returns
 * only what that click started. Any app or setting a test depends on must be in place before the
 * launch call that reads it.
 */
package io.github.melmerex.devmenushortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String MYIP = "io.github.melmerex.myip";

    /** Installs pkg with one activity whose MAIN filter has the given category. */
    static void install(String pkg, String category) {
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(category);
        register(new ComponentName(pkg, pkg + ".Main"), f);
    }

    /**
     * The activity has to exist before a filter can be attached to it. Registering the same
     * component again adds another filter to it rather than a second activity, which the
     * app-button test relies on.
     */
    private static void register(ComponentName c, IntentFilter f) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(c);
        pm.addIntentFilterForActivity(c, f);
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent pressed(MainActivity a, int id) {
        ShadowActivity s = shadowOf(a);
        // Empties the queue of earlier starts, so the value returned comes from this click alone.
        while (s.getNextStartedActivity() != null) { }
        a.findViewById(id).performClick();
        // This is null when the click started nothing, for example when the target could not be
        // resolved.
        return s.getNextStartedActivity();
    }

    @Test
    public void launchOpensSystemDevSettingsWhenNoDevMenuApp() {
        MainActivity a = launch();
        // With no dev-menu package installed, launch falls back to the system development settings
        // through startActivityForResult with request code 0.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, r.intent.getAction());
        assertEquals(0, r.requestCode);
        assertEquals(View.GONE, a.findViewById(R.id.devtext).getVisibility());
    }

    @Test
    public void launchOpensDevMenuAppWhenInstalled() {
        // Registering a launchable package under this name makes launch start it and show devtext.
        install("com.amazon.ssm", Intent.CATEGORY_LAUNCHER);
        MainActivity a = launch();
        assertEquals("com.amazon.ssm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(View.VISIBLE, a.findViewById(R.id.devtext).getVisibility());
    }

    @Test
    public void devMenuButtonOpensDevMenuAgain() {
        Intent i = pressed(launch(), R.id.opendevmenu);
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, i.getAction());
    }

    /**
     * Tries the app button against four setups, from no handlers at all to the app itself
     * installed twice with different categories.
     */
    @Test
    public void appButtonLaunchesInstalledAppOrItsStorePage() {
        MainActivity a = launch();
        Intent store = pressed(a, R.id.myip);
        // With activity checking off every intent is recorded, so this is the first target the
        // button tries: an app-store details page carrying the package as data and as an extra.
        assertEquals("com.amazon.venezia/.details.AppDetailsActivity", store.getComponent().flattenToShortString());
        assertEquals("application:" + MYIP, store.getDataString());
        assertEquals(MYIP, store.getStringExtra("packageName"));

        // From here an unresolvable start throws ActivityNotFoundException instead of being
        // recorded. The null result below shows nothing was started and the exception did not
        // escape the click.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(pressed(a, R.id.myip));
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        // Any handler for the market scheme makes the button fall back to a market details URI.
        register(new ComponentName("market", "market.Details"), market);
        assertEquals("market://details?id=" + MYIP, pressed(a, R.id.myip).getDataString());

        // Once the app is installed, the button launches it, and it prefers the LAUNCHER category
        // after that filter is added.
        install(MYIP, Intent.CATEGORY_LEANBACK_LAUNCHER);
        assertTrue(pressed(a, R.id.myip).hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER));
        install(MYIP, Intent.CATEGORY_LAUNCHER);
        assertTrue(pressed(a, R.id.myip).hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void helpTextWarnsOnlyWhenAdbIsOn() {
        String request = "Send in your feature/app requests to requests@app-author.example";
        assertEquals(request, ((TextView) launch().findViewById(R.id.hlptxt)).getText().toString());
        // The second launch reads the setting again, so its help text gains two warning lines.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        assertEquals(request + "\nNote: ADB debugging is enabled"
                        + "\nIt is recommended to keep ADB debugging off when not necessary.",
                ((TextView) launch().findViewById(R.id.hlptxt)).getText().toString());
    }

    @Test
    public void wifiButtonOpensWifiSettingsOrIsIgnored() {
        MainActivity a = launch();
        assertEquals("android.settings.WIFI_SETTINGS", pressed(a, R.id.ows).getAction());
        // With no activity to handle the intent, the wifi button starts nothing, and no exception
        // reaches the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(pressed(a, R.id.ows));
    }

    @Test
    public void menuKeyIsConsumed() {
        MainActivity a = launch();
        // 82 is KEYCODE_MENU, which the activity consumes, while other keys such as A are passed
        // on.
        assertTrue(a.onKeyDown(82, new KeyEvent(KeyEvent.ACTION_DOWN, 82)));
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void licenceCheckRefusesAndItsButtonFinishes() {
        MainActivity a = launch();
        // The licence dialog is shown during setup.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("This app is not licensed.", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's listener runs through a message on the main looper, so idling the looper
        // lets finish() happen before isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
