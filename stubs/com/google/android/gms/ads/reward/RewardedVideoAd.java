/*
 * Stand-in for the Google Mobile Ads rewarded-video ad (com.google.android.gms.ads.reward), which
 * this project does not ship. Only the members the app calls are here; nothing ever loads one.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
    boolean isLoaded();

    void show();
}
