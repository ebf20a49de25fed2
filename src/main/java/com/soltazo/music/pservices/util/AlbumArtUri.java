/*
 * Builds the media store album-art content URI for an album by appending its id as the last path
 * segment.
 */
package com.soltazo.music.pservices.util;

import android.content.ContentUris;
import android.net.Uri;

public class AlbumArtUri {

    public static Uri fromAlbumId(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}
