// Stand-in for App Inventor's Form: a screen's activity, its properties and its events.
package com.google.appinventor.components.runtime;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import java.lang.reflect.Method;

public abstract class Form extends AppInventorCompatActivity implements Component {
    private static Form activeForm;
    private LinearLayout layout;
    private boolean actionBar;
    private boolean titleVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activeForm = this;
        $define();
    }

    public static Form getActiveForm() {
        return activeForm;
    }

    /** Builds the screen: its properties, components and events. */
    public abstract void $define();

    public abstract boolean dispatchEvent(Component component, String componentName, String eventName, Object[] args);

    @Override
    public View getView() {
        return layout;
    }

    /** Runs the component's Initialize method, where it has one. */
    public void callInitialize(Object component) throws Throwable {
        for (Method method : component.getClass().getMethods())
            if (method.getName().equals("Initialize") && method.getParameterCount() == 0)
                method.invoke(component);
    }

    public void PermissionDenied(Component component, String functionName, String permissionName) {
        EventDispatcher.dispatchEvent(this, "PermissionDenied", component, functionName, permissionName);
    }

    public void ActionBar(boolean enabled) {
        actionBar = enabled;
        showActionBar();
    }

    public void AppName(String name) {
        setTaskDescription(new ActivityManager.TaskDescription(name));
    }

    public void ScreenOrientation(String orientation) {
        // Only landscape and portrait are mapped here, and any other value gives unspecified. App
        // Inventor's Form also maps values such as sensor and user.
        setRequestedOrientation(orientation.equals("landscape") ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : orientation.equals("portrait") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public void ShowStatusBar(boolean show) {
        if (show)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void Title(String title) {
        setTitle(title);
    }

    public void TitleVisible(boolean visible) {
        titleVisible = visible;
        showActionBar();
    }

    /** The action bar, which holds the title, shows only while both are on. */
    private void showActionBar() {
        ActionBar bar = getActionBar();
        if (bar == null)
            return;
        if (actionBar && titleVisible)
            bar.show();
        else
            bar.hide();
    }
}
