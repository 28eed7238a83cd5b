/*
 * A launcher screen for a TV-style device whose buttons open a fixed set of companion apps, the
 * developer settings and Wi-Fi settings. On creation it immediately opens a developer menu,
 * preferring the launch activity of com.amazon.ssm and otherwise the system development settings.
 * Each companion button goes through launchApp, which opens the app if installed and otherwise
 * tries a chain of store pages, ignoring failures. Every lifecycle, dialog and activity-result
 * callback is also passed to Kiwi.
 */
package io.github.melmerex.devmenushortcut;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.Kiwi;

public class MainActivity extends Activity {
    PackageManager packageManager;
    Button devMenuButton,notificationButton;
    /**
     * Called only from onCreate, before Kiwi.onCreate, so the layout and all listeners exist
     * before Kiwi sees the activity. Showing this screen also opens a developer menu on top of it
     * right away.
     */
    private void onCreateMainActivity(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // packageManager must be set before launchDevMenu below, which reads it.
        packageManager = getPackageManager();
        Intent devoptionsintent = packageManager.getLaunchIntentForPackage("com.amazon.ssm");
        // The devtext view is made visible only when the com.amazon.ssm launch intent exists.
        // Otherwise the development settings are opened and the view keeps its layout visibility.
        if(devoptionsintent!=null)
        {
            findViewById(R.id.devtext).setVisibility(View.VISIBLE);
            launchDevMenu();
        }
        else
        {

            startDevMenu();
        }
        devMenuButton = (Button) findViewById(R.id.opendevmenu);
        notificationButton = (Button) findViewById(R.id.opennotificationcentre);
        ((Button) findViewById(R.id.tm)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.buttonremote");
            }
        });
        ((Button) findViewById(R.id.alm)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.applistmanager");
            }
        });
        ((Button) findViewById(R.id.bapl)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.backgroundprocesslist");
            }
        });
        ((Button) findViewById(R.id.takenotes)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.kagaz");
            }
        });
        ((Button) findViewById(R.id.testnetspeed)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.tvnetspeed");
            }
        });
        ((Button) findViewById(R.id.myip)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.myip");
            }
        });
        ((Button) findViewById(R.id.calc)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.calculator");
            }
        });
        //Quick launch
        ((Button) findViewById(R.id.ql)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.quicklaunch");
            }
        });
        //WiFi LAN Scanner
        ((Button) findViewById(R.id.wls)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.wifilanscanner");
            }
        });
        ((Button) findViewById(R.id.tvtime)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.tvtime");
            }
        });
        ((Button) findViewById(R.id.wfm)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.wirelessexplorer");
            }
        });
        ((Button) findViewById(R.id.fx)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("melmerex.apps.filexplorer");
            }
        });
        ((Button) findViewById(R.id.aim)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.teave");
            }
        });
        // Re-runs the same lookup as at startup, so the user can return to the developer menu
        // after leaving it.
        devMenuButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchDevMenu();
            }
        });
        notificationButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.quicknotification");
            }
        });
        ((Button) findViewById(R.id.nst)).setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchApp("io.github.melmerex.mynetspeedtest");
            }
        });

        TextView helptxt = (TextView) findViewById(R.id.hlptxt);
        helptxt.setText("Send in your feature/app requests to requests@app-author.example");
        // isOffOn only picks the wording. The two-line ADB note is appended only when ADB is
        // enabled; when it is disabled the help text keeps just its first line.
        String isOffOn;
        if(!isAdbEnabled())
        {
            isOffOn="disabled";
        }
        else
        {
            isOffOn="enabled";
        }
        if(isOffOn.equals("enabled"))
        {
            helptxt.append("\nNote: ADB debugging is "+isOffOn);
            helptxt.append("\nIt is recommended to keep ADB debugging off when not necessary.");
        }
        ((Button) findViewById(R.id.ows)).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A device without a Wi-Fi settings screen throws ActivityNotFoundException. It is
                // caught, so the tap simply does nothing.
                try
                {
                    startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                }
                catch(ActivityNotFoundException e)
                {
                }
            }
        });



    }
    // Launches the app if installed, otherwise opens its store page
    void launchApp(String packageName)
    {
        // This uses a fresh getPackageManager() call rather than the packageManager field, so it
        // does not depend on onCreate having set that field.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            startActivity(launchIntent);
        } else {
            // Second step: open AppDetailsActivity in com.amazon.venezia for the package, with an
            // empty asin extra. Any exception here, not just a missing activity, moves on to the
            // fallbacks below.
            try{
                Intent intent = new Intent();
                intent.setPackage("com.amazon.venezia");
                intent.setComponent(ComponentName.unflattenFromString("com.amazon.venezia/com.amazon.venezia.details.AppDetailsActivity"));
                // Builds "application:<package>", e.g. application:io.github.melmerex.myip.
                intent.setData(Uri.fromParts("application", packageName, null));
                intent.putExtra("asin", "");
                intent.putExtra("packageName", packageName);
                startActivity(intent);
            }catch (Exception e){

                Intent launch=null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // getLeanbackLaunchIntentForPackage exists only from API 21 (LOLLIPOP), so
                    // older devices skip it. It is tried only after the details page fails, so an
                    // app with only a TV launcher entry opens here in that case.
                    launch = getPackageManager().getLeanbackLaunchIntentForPackage(packageName);
                }
                if(launch==null)
                    launch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                try{
                    startActivity(launch);
                }
                catch (ActivityNotFoundException e1)
                {

                }
            }

        }
    }
    /**
     * Reads the ADB_ENABLED key through Settings.Secure with a default of 0. Any nonzero stored
     * value counts as enabled, and a missing key counts as disabled. The annotation marks the use
     * of the API 17 Settings.Global constant.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isAdbEnabled(){
        return Settings.Secure.getInt(getApplicationContext().getContentResolver(),
                Settings.Global.ADB_ENABLED, 0) != 0;
    }
    /**
     * Reads the packageManager field, so it must not run before onCreate sets it. Both the startup
     * path and the button share this method.
     */
    void launchDevMenu()
    {
        Intent devoptionsintent = packageManager.getLaunchIntentForPackage("com.amazon.ssm");
        if(devoptionsintent!=null)
        {
            try
            {
                startActivity(devoptionsintent);
            }
            catch(Exception e)
            {
                // A failure to start the found intent is only logged under the tag "test". In that
                // case it does not fall back to startDevMenu.
                Log.d("test",""+e);
            }

        }
        else
        {
            startDevMenu();
        }
    }

    void startDevMenu()
    {
        try {
            // Uses request code 0, so the result comes back through onActivityResult below. A
            // missing settings screen or any other exception is swallowed.
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS), 0);
        } catch (Exception exception) {

        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi gets the result first. The framework's handling runs only when Kiwi returns false,
        // that is, when it did not consume the result.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {

            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void onCreate(Bundle bundle) {
        onCreateMainActivity(bundle);
        // Runs after the whole layout setup, including the immediate developer-menu launch, has
        // finished.
        Kiwi.onCreate(this, true);
    }

    public Dialog onCreateDialog(int id) {
        // Kiwi is asked for a dialog with the id only. If it returns null, the framework's default
        // for that id is used.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    public Dialog onCreateDialog(int id, Bundle bundle) {
        // The bundle is not given to Kiwi; it reaches only the superclass when Kiwi has no dialog
        // for this id.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id, bundle);
    }

    public void onDestroy() {
        super.onDestroy();
        Kiwi.onDestroy(this);
    }

    // The menu key (82) is consumed; other keys go to the default handling
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returning true for the menu key marks it handled, so no options menu opens from it.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return true;
    }

    /**
     * In each lifecycle override the superclass call comes first and Kiwi is notified afterwards,
     * including in onDestroy.
     */
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    public void onResume() {
        super.onResume();
        Kiwi.onResume(this);
    }

    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }

    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
}
