/*
 * The songs screen as the presenter drives it, plus song taps.
 */
package com.soltazo.music.ui.songs;

import com.soltazo.music.data.models.Song;

import java.util.List;

public interface SongsView extends SongClickListener {
    void hideRefreshing();

    void showSongs(List<Song> songs);
}
