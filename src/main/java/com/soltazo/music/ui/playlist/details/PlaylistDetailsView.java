/*
 * Contract for the playlist-details screen: shows one playlist, reports a finished copy, and
 * handles song clicks.
 */
package com.soltazo.music.ui.playlist.details;

import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.ui.songs.SongClickListener;

public interface PlaylistDetailsView extends SongClickListener {
    void showPlaylist(Playlist playlist);

    void onPlaylistCopied();
}
