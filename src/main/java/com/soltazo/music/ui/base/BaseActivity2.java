package com.soltazo.music.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.pservices.callbacks.SongListener;
import com.soltazo.music.ui.theme.ThemeManager;
import com.soltazo.music.utils.AdsHolder;
import com.soltazo.music.utils.AdsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with the theme background, a banner slot and listeners that the playback service's
 * changes reach.
 */
public class BaseActivity2 extends BaseActivity {
    private final List<SongListener> songListeners = new ArrayList<>();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadBannerAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MusicPlaybackUtils.addSongListener(songListenerHub);
    }

    @Override
    protected void onStop() {
        MusicPlaybackUtils.removeSongListener(songListenerHub);
        super.onStop();
    }

    protected void loadBannerAd() {
    }

    /** Ads come from a stand-in: the container gets the ad view only when there is one. */
    public void showBannerAd(LinearLayout container, String adUnitId) {
        AdsUtils.addAdView(container, AdsHolder.adView);
    }

    public void applyThemeBackground(View view) {
        view.setBackgroundResource(ThemeManager.getInstance().getCurrentTheme().backgroundResId);
    }

    public void addSongListener(SongListener listener) {
        songListeners.add(listener);
    }

    public void removeSongListener(SongListener listener) {
        songListeners.remove(listener);
    }

    private final SongListener songListenerHub = new SongListener() {
        @Override
        public void onServiceDisconnected() {
            for (SongListener l : new ArrayList<>(songListeners)) l.onServiceDisconnected();
        }

        @Override
        public void onSongsChanged() {
            for (SongListener l : new ArrayList<>(songListeners)) l.onSongsChanged();
        }

        @Override
        public void onFoldersChanged() {
            for (SongListener l : new ArrayList<>(songListeners)) l.onFoldersChanged();
        }

        @Override
        public void onQueueChanged() {
            for (SongListener l : new ArrayList<>(songListeners)) l.onQueueChanged();
        }

        @Override
        public void onPlaybackChanged() {
            for (SongListener l : new ArrayList<>(songListeners)) l.onPlaybackChanged();
        }

        @Override
        public void onMetadataChanged() {
            for (SongListener l : new ArrayList<>(songListeners)) l.onMetadataChanged();
        }

        @Override
        public void onSongRemoved() {
            for (SongListener l : new ArrayList<>(songListeners)) l.onSongRemoved();
        }

        @Override
        public void onLibraryUpdated() {
            for (SongListener l : new ArrayList<>(songListeners)) l.onLibraryUpdated();
        }
    };
}
