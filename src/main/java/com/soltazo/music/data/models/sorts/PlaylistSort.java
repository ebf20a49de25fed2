/*
 * Playlist sort keys for getPlaylistList; NAME sorts case-insensitively.
 */
package com.soltazo.music.data.models.sorts;

public enum PlaylistSort {
    NAME, DATE_CREATED, DATE_MODIFIED
}
