/*
 * Process-wide static slots for ad views, shared across screens; any of them may be null.
 */
package com.soltazo.music.utils;

import android.view.View;

/**
 * The loaded ad views. Ads come from a stand-in that loads none, so they stay null.
 */
public class AdsHolder {
    public static View adView;
    public static View nativeAdView;
    public static View emptyAdView;
    public static View emptyNativeAdView;
}
