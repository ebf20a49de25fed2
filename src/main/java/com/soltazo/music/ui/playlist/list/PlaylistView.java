/*
 * Playlist-list screen: shows the filtered list and handles row clicks.
 */
package com.soltazo.music.ui.playlist.list;

import com.soltazo.music.data.models.Playlist;

import java.util.List;

public interface PlaylistView extends PlaylistClickListener {
    void showPlaylists(List<Playlist> playlists);
}
