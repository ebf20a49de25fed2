/*
 * Artist sort key with the single value NAME.
 */
package com.soltazo.music.data.models.sorts;

public enum ArtistSort {
    NAME
}
