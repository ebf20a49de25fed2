/*
 * Reads title and artist through MediaMetadataRetriever and falls back to the file name for the
 * title; any failure while reading leaves both null before that fallback, so artist can stay null.
 */
package com.soltazo.music.ui.editor;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Title and artist from the file's tags; the file name stands in for a missing title.
 */
public class SongInfo {
    public String title;
    public String artist;

    public SongInfo(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            retriever.release();
        } catch (Exception e) {
        }
        if (title == null || title.isEmpty()) {
            String name = new File(path).getName();
            // The last extension is stripped: "song.mp3" gives "song", "a.b.mp3" gives "a.b", and
            // a name without a dot is kept whole.
            title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        }
    }
}
