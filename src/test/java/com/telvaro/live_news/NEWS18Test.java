/*
 * Checks the NEWS18 screen under Robolectric. Each test gets a fresh activity from start and then
 * drives one path: launching, live-development mode, error alerts, event dispatch, handler
 * failures, and the Procedure fields that call the form's methods. assertScreen holds the expected
 * layout and settings, and two tests rerun it after a different route to the same screen. Handler
 * records each call's arguments and can be set to throw. This lets a test see both that a handler
 * ran and what became of its failure. EventDispatcher's delegation list is static, so each test
 * removes the delegations it registers.
 */
package com.telvaro.live_news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.errors.PermissionException;
import com.google.appinventor.components.runtime.errors.YailRuntimeError;
import com.google.youngandroid.runtime;
import gnu.mapping.Procedure;
import gnu.mapping.SimpleSymbol;
import gnu.mapping.WrongType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kawa.lib.misc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NEWS18Test {
    /**
     * This is the HomeUrl that the screen's web view must load. assertScreen compares it with the
     * last URL the shadow WebView recorded.
     */
    private static final String URL = "http://ibn7_hls-lh.akamaihd.net/i/ibn7_hls_n_1@174951/index_3.m3u8";

    /** A handler that records the arguments of each call, or throws what it is given. */
    static class Handler extends Procedure {
        /**
         * Holds one entry per call, in call order. Each entry is a list view over that call's
         * argument array.
         */
        final List<List<Object>> calls = new ArrayList<>();
        /**
         * The call is recorded before this is thrown, so a test can check both that the handler
         * ran and how the failure was reported.
         */
        RuntimeException failure;

        @Override
        public Object applyN(Object[] args) {
            calls.add(Arrays.asList(args));
            if (failure != null)
                throw failure;
            return "handled";
        }
    }

    /**
     * Kawa interns symbols, so the same name always gives the same SimpleSymbol. assertSame in
     * symbolAppendJoinsNames relies on this.
     */
    private static SimpleSymbol symbol(String name) {
        return misc.string$To$Symbol(name);
    }

    private static NEWS18 start() {
        // setup runs through resume, so Form.onCreate has already run $define when the test starts
        // checking.
        return Robolectric.buildActivity(NEWS18.class).setup().get();
    }

    private static void assertScreen(NEWS18 form) {
        assertEquals("NEWS18", form.getTitle().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, form.getRequestedOrientation());
        assertTrue((form.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(form.getActionBar().isShowing());
        // The content frame's first child is the Form's own vertical LinearLayout. The arrangement
        // is the first component added to that layout.
        ViewGroup screen = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout arrangement = (LinearLayout) screen.getChildAt(0);
        assertSame(form.Vertical_Arrangement1.getView(), arrangement);
        assertEquals(LinearLayout.VERTICAL, arrangement.getOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, arrangement.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, arrangement.getLayoutParams().height);
        WebView web = (WebView) arrangement.getChildAt(0);
        assertSame(form.Web_Viewer1.getView(), web);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getDisplayZoomControls());
        // The name must resolve in the form environment to the very object held in the field.
        assertSame(form.Web_Viewer1, form.lookupInFormEnvironment(symbol("Web_Viewer1")));
        // No alert means that building the screen raised no runtime error.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void launcherOpensTheScreen() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.telvaro.live_news");
        assertEquals(NEWS18.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0).activityInfo.name);
        assertScreen(start());
        // The HomeUrl is plain http, which the web view loads only when cleartext is allowed.
        assertTrue((RuntimeEnvironment.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
    }

    @Test
    public void replSetsPropertiesAndAddsComponentsAtOnce() {
        // *this-is-the-repl* is a static flag of the runtime module. While it is true, properties
        // are set and components are added at once, and the screen must come out the same as
        // without it.
        runtime.$Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.TRUE;
        try {
            assertScreen(start());
        } finally {
            // The flag is reset in finally because it is static and would otherwise carry into
            // later tests.
            runtime.$Stthis$Mnis$Mnthe$Mnrepl$St = Boolean.FALSE;
        }
    }

    private static void assertAlert(String title, String message) {
        // Only the most recent alert is read, so each check must come right after the call that
        // should show it.
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(title, alert.getTitle().toString());
        assertEquals(message, alert.getMessage().toString());
    }

    @Test
    public void processExceptionAlertsAndItsButtonEndsTheApp() {
        NEWS18 form = start();
        // The error type of a YailRuntimeError becomes the alert title. Any other exception gets
        // the title Runtime Error, as the next check shows.
        form.processException(new YailRuntimeError("bad value", "Invalid Property Value"));
        assertAlert("Invalid Property Value", "bad value");
        form.processException(new IllegalStateException("boom"));
        assertAlert("Runtime Error", "boom");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("End Application", alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The button's click is handled on the main looper. Idling the looper runs that handling,
        // which finishes the activity, before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        form.sendError("lost");
        form.sendError(null);
        // ShadowLog is empty at the start of each test, so index 0 and index 1 are these two
        // sendError calls. The null message is passed through unchanged.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RetValManager");
        assertEquals("lost", logs.get(0).msg);
        assertNull(logs.get(1).msg);
    }

    @Test
    public void eventsReachTheirHandlers() {
        NEWS18 form = start();
        Handler click = new Handler();
        // Handlers are bound in the form environment under component$event names, the form that
        // makeFullEventName builds.
        form.addToFormEnvironment(symbol("Web_Viewer1$Click"), click);
        EventDispatcher.registerEventForDelegation(form, "Web_Viewer1", "Click");
        // The event goes to every form registered for Click, and the varargs reach the handler in
        // the same order.
        assertTrue(EventDispatcher.dispatchEvent(form.Web_Viewer1, "Click", 1, "two"));
        assertEquals(Arrays.asList(1, "two"), click.calls.get(0));

        // The name is bound to another component: nothing runs.
        assertFalse(EventDispatcher.dispatchEvent(form.Vertical_Arrangement1, "Click"));
        // There is still one call, so the handler did not run for the arrangement.
        assertEquals(1, click.calls.size());

        // An unbound name drops the delegation.
        EventDispatcher.registerEventForDelegation(form, "Button1", "Click");
        // Button1 is not bound, so dispatch reports false and, as this test expects, drops the
        // Button1 Click delegation.
        assertFalse(form.dispatchEvent(form.Web_Viewer1, "Button1", "Click", new Object[0]));
        form.addToFormEnvironment(symbol("Button1"), form.Web_Viewer1);
        form.addToFormEnvironment(symbol("Button1$Click"), click);
        EventDispatcher.unregisterEventForDelegation(form, "Web_Viewer1", "Click");
        // Button1 is now bound to Web_Viewer1 and has a Click handler, so a remaining Button1
        // delegation would have run the handler. The false result and the single call show that
        // the delegation was dropped.
        assertFalse(EventDispatcher.dispatchEvent(form.Web_Viewer1, "Click"));
        assertEquals(1, click.calls.size());
    }

    @Test
    public void handlerFailuresAreReported() {
        NEWS18 form = start();
        Handler denied = new Handler();
        form.addToFormEnvironment(symbol("NEWS18$PermissionDenied"), denied);
        // The screen registers for its own PermissionDenied. The Form raises that event through
        // EventDispatcher with the screen itself as the component.
        EventDispatcher.registerEventForDelegation(form, "NEWS18", "PermissionDenied");

        Handler click = new Handler();
        click.failure = new PermissionException("android.permission.INTERNET");
        form.addToFormEnvironment(symbol("Web_Viewer1$Load"), click);
        // The handler throws a PermissionException, so dispatch reports false. The failure becomes
        // a PermissionDenied event that carries the component, the event name and the bare
        // permission name.
        assertFalse(form.dispatchEvent(form.Web_Viewer1, "Web_Viewer1", "Load", new Object[0]));
        assertEquals(Arrays.asList(form.Web_Viewer1, "Load", "android.permission.INTERNET"), denied.calls.get(0));

        // The screen's own PermissionNeeded reports the denial instead.
        form.addToFormEnvironment(symbol("NEWS18$PermissionNeeded"), click);
        assertFalse(form.dispatchEvent(form, "NEWS18", "PermissionNeeded", new Object[0]));
        // There is still only one PermissionDenied call, and the alert carries the exception's
        // full message instead.
        assertEquals(1, denied.calls.size());
        assertAlert("Runtime Error", click.failure.getMessage());

        click.failure = new IllegalStateException("handler failed");
        // Any other exception from a handler ends in the Runtime Error alert with that exception's
        // message.
        assertFalse(form.dispatchEvent(form.Web_Viewer1, "Web_Viewer1", "Load", new Object[0]));
        assertAlert("Runtime Error", "handler failed");
        // This removes the static delegation so that later tests do not receive PermissionDenied.
        EventDispatcher.unregisterEventForDelegation(form, "NEWS18", "PermissionDenied");
    }

    @Test
    public void moduleMethodsRunThroughTheFrame() throws Throwable {
        NEWS18 form = start();
        SimpleSymbol name = symbol("Label1");
        // Each of these names is also a Procedure field. Calling through apply2 must bind and look
        // up the same way that the methods do.
        form.addToFormEnvironment.apply2(name, "label");
        assertEquals("label", form.lookupInFormEnvironment.apply1(name));
        assertEquals(Boolean.TRUE, form.isBoundInFormEnvironment.apply1(name));
        // An unbound name gives #f by default, or the second argument when one is passed.
        assertEquals(Boolean.FALSE, form.lookupInFormEnvironment.apply1(symbol("Label2")));
        assertEquals("none", form.lookupInFormEnvironment.apply2(symbol("Label2"), "none"));

        Handler click = new Handler();
        form.addToFormEnvironment(symbol("Web_Viewer1$Click"), click);
        Object[] args = {"x"};
        // The fourth argument must be an Object[] of the event's arguments. Here Click receives x
        // alone.
        assertEquals(Boolean.TRUE, form.dispatchEvent.applyN(new Object[]{form.Web_Viewer1, "Web_Viewer1", "Click", args}));
        assertEquals(Arrays.asList("x"), click.calls.get(0));

        // Running onCreate again rebuilds the layout and reruns $define, and the screen must pass
        // the same checks.
        form.onCreate.apply1(new Bundle());
        assertScreen(form);
        form.processException.apply1(new IllegalStateException("via 13"));
        assertAlert("Runtime Error", "via 13");

        // A String where a symbol is expected is reported as a WrongType for argument 1.
        // ModuleMethod takes that position from the low bits of a negative match code.
        WrongType first = assertThrows(WrongType.class, () -> form.lookupInFormEnvironment.apply2("Label1", "none"));
        assertTrue(first.getMessage(), first.getMessage().contains("#1 "));
        // A String where the Object[] belongs is reported as argument 4.
        WrongType fourth = assertThrows(WrongType.class, () -> form.dispatchEvent.applyN(new Object[]{form, "NEWS18", "Click", "x"}));
        assertTrue(fourth.getMessage(), fourth.getMessage().contains("#4 "));
        assertThrows(WrongType.class, () -> form.onCreate.apply1(form));
    }

    @Test
    public void symbolAppendJoinsNames() throws Throwable {
        // The joined name is interned, so the result is the very symbol that symbol() returns. A
        // String part is rejected with WrongType.
        assertSame(symbol("Web_Viewer1"), NEWS18.symbolAppend(new Object[]{symbol("Web_"), symbol("Viewer1")}));
        assertThrows(WrongType.class, () -> NEWS18.symbolAppend(new Object[]{symbol("Web_"), "Viewer1"}));
    }
}
