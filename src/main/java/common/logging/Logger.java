/*
 * Static wrappers that send debug, info, warning and error lines to android.util.Log, all under
 * one fixed tag so the app's lines can be filtered together.
 */
package common.logging;

import android.util.Log;

/**
 * The app's log, written to android.util.Log under one tag.
 */
public final class Logger {

    private static final String TAG = "DiaryQ";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(Throwable e, String message) {
        Log.e(TAG, message, e);
    }

    /**
     * The message is the throwable's toString, or "null" when e is null.
     */
    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
