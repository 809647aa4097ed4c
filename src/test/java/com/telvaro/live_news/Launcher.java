/*
 * Starts the activity that this app's manifest names for the launcher intent, runs it under
 * Robolectric and prints what the screen shows. It prints the title, the orientation, the
 * full-screen flag, whether the action bar is showing, the view tree below the content frame and
 * any alert that is showing. start builds the activity and then passes the content view to print,
 * which walks down the layout.
 */
package com.telvaro.live_news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android's launcher does and prints what its screen holds. No test: it asserts
 * nothing and is kept out of the default test run (README: how to start the app).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        // The package is set so that resolveActivity matches only this app's launcher entry. If
        // none is declared, launcher is null and the next line throws.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // With the explicit class name, the built activity receives the same intent that a
        // launcher would send.
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // The class is loaded by name, so this works for whatever activity the manifest declares.
        // asSubclass throws if that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start, postCreate, resume and visible, so the
        // screen is fully built before anything is read.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();

        System.out.println("launcher activity: " + launcher.activityInfo.name);
        System.out.println("title: " + activity.getTitle());
        System.out.println("requested orientation: " + activity.getRequestedOrientation() + " (0 is landscape)");
        System.out.println("full screen: " + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
        System.out.println("action bar showing: " + (activity.getActionBar() != null && activity.getActionBar().isShowing()));
        print(activity.findViewById(android.R.id.content), "");
        // This is the last dialog shown in this run, or null. The cast assumes that it is an
        // AlertDialog.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        if (alert != null && alert.isShowing())
            System.out.println("alert: " + Shadows.shadowOf(alert).getTitle() + ": " + ((TextView) alert.findViewById(android.R.id.message)).getText());
    }

    /**
     * Prints one line per view, with two more spaces of indent per level and the view's layout
     * size (-1 is MATCH_PARENT, -2 is WRAP_CONTENT). For a WebView it also prints the last URL
     * loaded.
     */
    private static void print(View view, String indent) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        System.out.println(indent + view.getClass().getName() + " width " + params.width + " height " + params.height
                + (view instanceof WebView ? " loaded " + Shadows.shadowOf((WebView) view).getLastLoadedUrl() : ""));
        // A WebView is a ViewGroup, but its children are internal to it, so the walk stops there.
        if (view instanceof ViewGroup && !(view instanceof WebView))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
