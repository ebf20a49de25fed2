/*
 * Receives the filtered album list and grid mode, plus album row clicks.
 */
package com.soltazo.music.ui.album.list;

import com.soltazo.music.data.models.Album;

import java.util.List;

public interface AlbumView extends AlbumClickListener {
    void showAlbums(List<Album> albums);

    void setGridMode(boolean gridMode);
}
