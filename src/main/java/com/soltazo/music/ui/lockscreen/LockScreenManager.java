/*
 * Keeps at most one screen-off receiver in a static field shared by the whole process. enable
 * registers it only when none exists, and disable unregisters and clears it, so repeated calls of
 * either do nothing.
 */
package com.soltazo.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * While enabled, turning the screen off opens LockScreenActivity, so the player shows over the
 * lock screen. Called with the application context.
 */
public class LockScreenManager {

    private static BroadcastReceiver screenOffReceiver;

    public static void enable(Context context) {
        if (screenOffReceiver != null) {
            return;
        }
        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent lockScreen = new Intent(context, LockScreenActivity.class);
                // The receiver's context is not an activity, and starting an activity from one
                // needs a new task.
                lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockScreen);
            }
        };
        context.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static void disable(Context context) {
        if (screenOffReceiver == null) {
            return;
        }
        context.unregisterReceiver(screenOffReceiver);
        screenOffReceiver = null;
    }
}
