/*
 * Places a single ad view into a container and shows the container.
 */
package com.soltazo.music.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AdsUtils {
    /** Moves the ad view into the container; a view can have one parent only. */
    public static void addAdView(LinearLayout container, View adView) {
        if (container == null || adView == null)
            return;
        // Detaching first avoids the IllegalStateException that addView throws for a child that
        // still has a parent; a null argument leaves the container untouched.
        if (adView.getParent() instanceof ViewGroup)
            ((ViewGroup) adView.getParent()).removeView(adView);
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }
}
