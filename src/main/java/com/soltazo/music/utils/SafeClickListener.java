/*
 * Subclasses implement onSafeClick, which onClick calls only for clicks outside the 500 ms window.
 */
package com.soltazo.music.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a click that comes within half a second of the last one.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    /**
     * Starts at 0 and changes only when a click passes, so with clicks at 1000, 1300 and 1600 ms
     * only the first and the last run.
     */
    private long lastClickTime;

    public abstract void onSafeClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500)
            return;
        lastClickTime = now;
        onSafeClick(v);
    }
}
