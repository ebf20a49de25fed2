/*
 * Callbacks for a tap on a song row and on its more button, with the row position.
 */
package com.soltazo.music.ui.songs;

import android.view.View;

import com.soltazo.music.data.models.Song;

public interface SongClickListener {
    void onSongClick(Song song, int position);

    void onMoreClick(View view, Song song, int position);
}
