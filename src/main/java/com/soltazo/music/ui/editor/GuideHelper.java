/*
 * Static helpers over the default SharedPreferences with two keys; the setters are
 * package-private, so only the editor package changes them.
 */
package com.soltazo.music.ui.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Remembers whether the editor guide was turned off and how often it opened by itself.
 */
public class GuideHelper {
    private static final String KEY_GUIDE_SHOWN = "editor_guide_shown";
    private static final String KEY_GUIDE_COUNT = "editor_guide_count";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True once setGuideShown has run; false until then, including on a fresh install.
     */
    public static boolean isGuideShown(Context context) {
        return prefs(context).getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public static int getGuideCount(Context context) {
        return prefs(context).getInt(KEY_GUIDE_COUNT, 0);
    }

    static void setGuideShown(Context context) {
        prefs(context).edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
    }

    static void increaseGuideCount(Context context) {
        // Read, add one, write: apply updates the in-memory values at once and writes to disk
        // later, so the next getGuideCount already sees the new count.
        prefs(context).edit().putInt(KEY_GUIDE_COUNT, getGuideCount(context) + 1).apply();
    }
}
