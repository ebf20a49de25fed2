/*
 * Callbacks for a tap on a playlist and for its more button, which also passes the anchor view and
 * the position.
 */
package com.soltazo.music.ui.playlist.list;

import android.view.View;

import com.soltazo.music.data.models.Playlist;

public interface PlaylistClickListener {
    void onPlaylistClick(Playlist playlist);

    void onPlaylistMoreClick(View view, Playlist playlist, int position);
}
