/*
 * Album sort keys for GreenDAOHelper.getAlbumList; NAME sorts by album name.
 */
package com.soltazo.music.data.models.sorts;

public enum AlbumSort {
    NAME, ARTIST, NO_OF_TRACKS
}
