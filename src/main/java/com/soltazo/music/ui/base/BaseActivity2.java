/*
 * Adds a banner slot, the theme background and song listener registration on top of BaseActivity.
 * onPostCreate calls loadBannerAd after onCreate and onStart have run, and that hook does nothing
 * unless a subclass fills it. Listeners added here are held by MusicPlaybackUtils, so a caller
 * must remove each one it adds.
 */
package com.soltazo.music.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.pservices.callbacks.SongListener;
import com.soltazo.music.ui.theme.ThemeManager;
import com.soltazo.music.utils.AdsHolder;
import com.soltazo.music.utils.AdsUtils;

/**
 * A screen with the theme background, a banner slot and listeners that the playback service's
 * changes reach, through MusicPlaybackUtils.
 */
public class BaseActivity2 extends BaseActivity {
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadBannerAd();
    }

    protected void loadBannerAd() {
    }

    /** Ads come from a stand-in: the container gets the ad view only when there is one. */
    public void showBannerAd(LinearLayout container, String adUnitId) {
        AdsUtils.addAdView(container, AdsHolder.adView);
    }

    public void applyThemeBackground(View view) {
        // The resource comes from the theme current at call time; a later theme change needs
        // another call.
        view.setBackgroundResource(ThemeManager.getInstance().getCurrentTheme().backgroundResId);
    }

    public void addSongListener(SongListener listener) {
        MusicPlaybackUtils.addSongListener(listener);
    }

    public void removeSongListener(SongListener listener) {
        MusicPlaybackUtils.removeSongListener(listener);
    }
}
