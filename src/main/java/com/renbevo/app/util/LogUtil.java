/*
 * Thin wrappers over Android's Log; String.valueOf turns a null message into the text "null".
 */
package com.renbevo.app.util;

import android.util.Log;

public final class LogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
