/*
 * Stand-in for the maker's utility library (com.utility), which can't be had: error logging.
 */
package com.utility;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "MusicPlayer";

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
