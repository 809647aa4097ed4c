// Stand-in for App Inventor's RetValManager, the live-development return channel: the
// live-development host is not here, so errors go to the Android log.
package com.google.appinventor.components.runtime.util;

import android.util.Log;

public class RetValManager {
    public static void sendError(String message) {
        Log.e("RetValManager", message);
    }
}
