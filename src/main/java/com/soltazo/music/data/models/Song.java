/*
 * A library song as a plain mutable record, filled by GreenDAOHelper and MusicScanner. Equality
 * and hash use only the file path, so two objects for the same file are equal even with different
 * ids.
 */
package com.soltazo.music.data.models;

/**
 * One audio file of the library. Stored by GreenDAOHelper and saved as JSON in AppPreferences,
 * so it stays a plain object. cursorId equals the row id; -1 marks "no song".
 */
public class Song {
    public long id;
    public long cursorId;
    public String data;
    public String title;
    public String artistName;
    public String albumName;
    public long albumId;
    public long duration;
    public long dateModified;
    public long dateAdded;
    public long folderId;
    public long playedPosition;

    public Long getId() {
        // Boxes the primitive id into a Long.
        return id;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both paths are non-null and match; a song with a null path equals
        // nothing, not even itself.
        return o instanceof Song && data != null && data.equals(((Song) o).data);
    }

    @Override
    public int hashCode() {
        // Hashes the same path that equals compares, so equal songs share a hash.
        return data == null ? 0 : data.hashCode();
    }
}
