/*
 * Swaps the fragment in a container, optionally recording the change on the back stack.
 */
package com.soltazo.music.utils;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentNavigator {
    public static void navigateTo(Fragment fragment, boolean addToBackStack, String tag, FragmentManager fm, @IdRes int containerId) {
        // The tag names both the fragment and the back-stack entry; commitAllowingStateLoss lets
        // this run after the activity has saved its state, but then the change can be lost if the
        // activity is restored.
        FragmentTransaction transaction = fm.beginTransaction().replace(containerId, fragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }
}
