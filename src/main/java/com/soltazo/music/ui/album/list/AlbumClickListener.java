/*
 * Actions from an album row: open details or show its menu for a position.
 */
package com.soltazo.music.ui.album.list;

import android.view.View;

import com.soltazo.music.data.models.Album;

public interface AlbumClickListener {
    void openAlbumDetails(Album album);

    void showAlbumMenu(View view, Album album, int pos);
}
