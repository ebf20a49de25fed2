package com.soltazo.music.ui.base;

import com.soltazo.music.ui.songs.SongAdapter;

/**
 * A screen that lists songs.
 */
public abstract class BaseFragment2 extends BaseFragment {
    protected SongAdapter adapter;

    /** Called before the parent drops this screen. */
    public void release() {
        loaded = false;
    }
}
