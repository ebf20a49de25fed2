/*
 * The album screen's view: a song list plus song clicks from SongClickListener.
 */
package com.soltazo.music.ui.album.details;

import com.soltazo.music.data.models.Song;
import com.soltazo.music.ui.songs.SongClickListener;

import java.util.List;

public interface AlbumDetailsView extends SongClickListener {
    void showSongs(List<Song> songs);
}
