/*
 * Base for song-list screens: it is registered with MusicPlaybackUtils between onStart and onStop,
 * and a playback or metadata change redraws the whole adapter.
 */
package com.soltazo.music.ui.base;

import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.pservices.callbacks.SongListener;
import com.soltazo.music.ui.songs.SongAdapter;

/**
 * A screen that lists songs. Its rows are redrawn when the playing song or the play state
 * changes, so the playing mark follows.
 */
public abstract class BaseFragment2 extends BaseFragment implements SongListener {
    protected SongAdapter adapter;

    @Override
    public void onStart() {
        super.onStart();
        MusicPlaybackUtils.addSongListener(this);
    }

    @Override
    public void onStop() {
        // Removed before super.onStop, mirroring onStart, so a stopped screen gets no callbacks.
        MusicPlaybackUtils.removeSongListener(this);
        super.onStop();
    }

    /** Called before the parent drops this screen. */
    public void release() {
        loaded = false;
    }

    @Override
    public void onPlaybackChanged() {
        // adapter stays null until a subclass sets it; until then changes are ignored.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onMetadataChanged() {
        onPlaybackChanged();
    }
}
