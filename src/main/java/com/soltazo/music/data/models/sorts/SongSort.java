/*
 * Song sort keys that GreenDAOHelper.order turns into ORDER BY columns.
 */
package com.soltazo.music.data.models.sorts;

public enum SongSort {
    NAME, ALBUM, ARTIST, DURATION, DATE_MODIFIED
}
