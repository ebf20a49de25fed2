/*
 * Keeps the library in a local SQLite file: songs keyed by path, folders with an excluded flag,
 * playlists with song links, and per-song play history. Song reads go through one row mapper and
 * share a visibility filter. That filter drops songs of excluded folders and, while the hide
 * setting is on, songs shorter than its duration. Sorting is built from the sort enums into ORDER
 * BY fragments. Every method opens the database on demand and runs on the caller's thread. Reads
 * and writes affect the file directly, with no caching here.
 */
package com.soltazo.music.data.local.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Album;
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.data.models.JoinSongWithPlayList;
import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.data.models.sorts.AlbumSort;
import com.soltazo.music.data.models.sorts.PlaylistSort;
import com.soltazo.music.data.models.sorts.SongSort;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own database: songs, folders (with their excluded flag), playlists with their song
 * joins, and the play history with counts.
 */
public class GreenDAOHelper extends SQLiteOpenHelper {
    /**
     * The order of these columns fixes the cursor indexes 0 to 10 that songs() reads, so a column
     * added or moved here must change that mapper too.
     */
    private static final String SONG_COLUMNS = "s._id, s.data, s.title, s.artist, s.album, s.album_id, s.duration, s.date_modified, s.date_added, s.folder_id, s.played_position";
    /** Songs of hidden folders, and short songs while that setting is on, are left out. */
    private static final String VISIBLE = " s.folder_id NOT IN (SELECT _id FROM folders WHERE excluded = 1) AND s.duration >= ?";
    /**
     * Used only to read preferences for the duration threshold and the default song sort.
     */
    private Context context;

    public GreenDAOHelper(Context context) {
        // Opens or creates music.db at schema version 1; raising the version calls onUpgrade,
        // which here leaves the tables as they are.
        super(context, "music.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // data is UNIQUE, so one path has at most one row, which getSongByPath and saveSong rely
        // on; played_position starts at 0.
        db.execSQL("CREATE TABLE songs (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT UNIQUE, title TEXT, artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, date_modified INTEGER, date_added INTEGER, folder_id INTEGER, played_position INTEGER DEFAULT 0)");
        // path is UNIQUE and excluded holds 0 or 1, read back as a boolean by folders().
        db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT UNIQUE, created INTEGER, excluded INTEGER DEFAULT 0)");
        // favorite = 1 marks the single favourites playlist that getFavoritePlaylist creates; user
        // playlists keep 0.
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, favorite INTEGER DEFAULT 0, created INTEGER, modified INTEGER)");
        // The UNIQUE pair makes the INSERT OR IGNORE in saveJoins skip a song already in a
        // playlist.
        db.execSQL("CREATE TABLE playlist_songs (playlist_id INTEGER, song_id INTEGER, UNIQUE(playlist_id, song_id))");
        // song_id as primary key gives one history row per song, which addHistory's INSERT OR
        // IGNORE relies on.
        db.execSQL("CREATE TABLE history (song_id INTEGER PRIMARY KEY, last_played INTEGER, play_count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String minDuration() {
        // Returns the threshold as a string bind argument: the hide-song duration while that
        // setting is on, else 0, which every stored duration passes. If the setting is on and
        // getDurationHideSong returns 30000, a song with duration 29999 drops out.
        return String.valueOf(AppPreferences.isOnOffHideSong(context) ? AppPreferences.getDurationHideSong(context) : 0);
    }

    /**
     * Maps a sort key to an ORDER BY fragment that begins with a space; NAME and any unlisted key
     * sort by title. For example, ARTIST with ascending false gives " ORDER BY s.artist COLLATE
     * NOCASE DESC".
     */
    private static String order(SongSort sort, boolean ascending) {
        String column;
        switch (sort) {
            // COLLATE NOCASE makes "abba" and "ABBA" sort together instead of all capitals first.
            case ALBUM: column = "s.album COLLATE NOCASE"; break;
            case ARTIST: column = "s.artist COLLATE NOCASE"; break;
            case DURATION: column = "s.duration"; break;
            case DATE_MODIFIED: column = "s.date_modified"; break;
            default: column = "s.title COLLATE NOCASE";
        }
        return " ORDER BY " + column + (ascending ? " ASC" : " DESC");
    }

    /**
     * Runs the query and maps each row by position, as SONG_COLUMNS lists them. It sets both id
     * and cursorId to the row id. The cursor is closed by try-with-resources. No match gives an
     * empty list, never null.
     */
    private List<Song> songs(String sql, String... args) {
        List<Song> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                Song song = new Song();
                song.id = song.cursorId = c.getLong(0);
                song.data = c.getString(1);
                song.title = c.getString(2);
                song.artistName = c.getString(3);
                song.albumName = c.getString(4);
                song.albumId = c.getLong(5);
                song.duration = c.getLong(6);
                song.dateModified = c.getLong(7);
                song.dateAdded = c.getLong(8);
                song.folderId = c.getLong(9);
                song.playedPosition = c.getLong(10);
                list.add(song);
            }
        }
        return list;
    }

    public List<Song> getSongList() {
        // Uses the sort key and direction stored in preferences.
        return getSongList(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
    }

    public List<Song> getSongList(SongSort sort, boolean ascending) {
        // The only bind argument is the threshold for the VISIBLE placeholder.
        return songs("SELECT " + SONG_COLUMNS + " FROM songs s WHERE" + VISIBLE + order(sort, ascending), minDuration());
    }

    /** Every stored song, hidden or not, as the scanner needs to drop missing files. */
    public List<Song> getAllSongs() {
        // No filter and no ORDER BY, so row order is whatever SQLite returns.
        return songs("SELECT " + SONG_COLUMNS + " FROM songs s");
    }

    public Song getSongByPath(String path) {
        List<Song> list = songs("SELECT " + SONG_COLUMNS + " FROM songs s WHERE s.data = ?", path);
        // Returns null when the path is not stored.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Song> getSongListInFolder(long folderId, SongSort sort, boolean ascending) {
        // Filters by duration only, not by the excluded flag, so a folder's songs come back even
        // while that folder is excluded.
        return songs("SELECT " + SONG_COLUMNS + " FROM songs s WHERE s.folder_id = ? AND s.duration >= ?" + order(sort, ascending), String.valueOf(folderId), minDuration());
    }

    public List<Song> getSongListOfAlbum(long albumId, SongSort sort, boolean ascending) {
        return songs("SELECT " + SONG_COLUMNS + " FROM songs s WHERE s.album_id = ? AND" + VISIBLE + order(sort, ascending), String.valueOf(albumId), minDuration());
    }

    public List<Song> getSongListOfPlaylist(long playlistId, SongSort sort, boolean ascending) {
        // No visibility or duration filter here; Playlist.getSongShowInPlaylist narrows the result
        // to what the library shows.
        return songs("SELECT " + SONG_COLUMNS + " FROM songs s JOIN playlist_songs j ON j.song_id = s._id WHERE j.playlist_id = ?" + order(sort, ascending), String.valueOf(playlistId));
    }

    public List<Song> getSongListInHistory(SongSort sort, boolean ascending) {
        return songs("SELECT " + SONG_COLUMNS + " FROM songs s JOIN history h ON h.song_id = s._id WHERE" + VISIBLE + order(sort, ascending), minDuration());
    }

    public long getSongCountInHistory() {
        // Counts by loading the visible history list, so the number matches what that list shows,
        // hidden songs excluded.
        return getSongListInHistory(SongSort.NAME, true).size();
    }

    public List<Song> getMostPlayedSongs() {
        // Ties in play count are ordered by the most recent play.
        return songs("SELECT " + SONG_COLUMNS + " FROM songs s JOIN history h ON h.song_id = s._id WHERE" + VISIBLE + " ORDER BY h.play_count DESC, h.last_played DESC", minDuration());
    }

    public List<Song> getRecentlyAddedSongs() {
        // Returns at most the 50 newest visible songs by the time saveSong first stored them.
        return songs("SELECT " + SONG_COLUMNS + " FROM songs s WHERE" + VISIBLE + " ORDER BY s.date_added DESC LIMIT 50", minDuration());
    }

    /** Records one play: the song goes to the recently played list and its count grows by one. */
    public void addHistory(Song song) {
        SQLiteDatabase db = getWritableDatabase();
        // Creates the row with count 0 only if none exists; an existing row is left as it is.
        db.execSQL("INSERT OR IGNORE INTO history (song_id, last_played, play_count) VALUES (?, ?, 0)", new Object[]{song.id, System.currentTimeMillis()});
        // Then adds one in every case: a first play goes 0 to 1, a second goes 1 to 2. last_played
        // ends with this statement's time.
        db.execSQL("UPDATE history SET play_count = play_count + 1, last_played = ? WHERE song_id = ?", new Object[]{System.currentTimeMillis(), song.id});
    }

    /** Inserts the song, or updates the stored one with the same path. Returns true for a new song. */
    public boolean saveSong(Song song) {
        // date_added and played_position are not in these values, so an update keeps the stored
        // ones.
        ContentValues values = new ContentValues();
        values.put("data", song.data);
        values.put("title", song.title);
        values.put("artist", song.artistName);
        values.put("album", song.albumName);
        values.put("album_id", song.albumId);
        values.put("duration", song.duration);
        values.put("date_modified", song.dateModified);
        values.put("folder_id", song.folderId);
        // The path lookup decides insert or update, since data is unique.
        Song stored = getSongByPath(song.data);
        if (stored != null) {
            getWritableDatabase().update("songs", values, "_id = ?", new String[]{String.valueOf(stored.id)});
            // Copies the stored id and first-seen time back into the caller's object, so it
            // matches the row.
            song.id = song.cursorId = stored.id;
            song.dateAdded = stored.dateAdded;
            return false;
        }
        // Only a new path gets a date_added, which getRecentlyAddedSongs sorts on.
        song.dateAdded = System.currentTimeMillis();
        values.put("date_added", song.dateAdded);
        // insert returns the new row id, or -1 if the insert fails.
        song.id = song.cursorId = getWritableDatabase().insert("songs", null, values);
        return true;
    }

    public void deleteSong(Song song) {
        SQLiteDatabase db = getWritableDatabase();
        String[] id = {String.valueOf(song.id)};
        // Also removes the song's playlist links and history row; the schema declares no foreign
        // keys, so nothing else would drop them.
        db.delete("songs", "_id = ?", id);
        db.delete("playlist_songs", "song_id = ?", id);
        db.delete("history", "song_id = ?", id);
    }

    public void clearSongInPlayedPosition() {
        // Resets the saved position of every song at once.
        getWritableDatabase().execSQL("UPDATE songs SET played_position = 0");
    }

    public void savePlayedPosition(Song song, long position) {
        getWritableDatabase().execSQL("UPDATE songs SET played_position = ? WHERE _id = ?", new Object[]{position, song.id});
    }

    public List<Album> getAlbumList(AlbumSort sort, boolean ascending) {
        // Any key other than ARTIST or NO_OF_TRACKS sorts by album name; "tracks" is the COUNT
        // alias in the query.
        String column = sort == AlbumSort.ARTIST ? "artist COLLATE NOCASE" : sort == AlbumSort.NO_OF_TRACKS ? "tracks" : "album COLLATE NOCASE";
        List<Album> list = new ArrayList<>();
        // Groups visible songs by album_id, so COUNT gives the visible track count. MIN(s.data)
        // gives the alphabetically smallest path in the group, used as the art path. An album with
        // three visible songs gets noOfTracks 3.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT s.album_id, s.album, s.artist, COUNT(*) AS tracks, MIN(s.data) FROM songs s WHERE" + VISIBLE
                + " GROUP BY s.album_id ORDER BY " + column + (ascending ? " ASC" : " DESC"), new String[]{minDuration()})) {
            while (c.moveToNext()) {
                Album album = new Album();
                album.albumId = c.getLong(0);
                album.albumName = c.getString(1);
                album.artistName = c.getString(2);
                album.noOfTracks = c.getInt(3);
                album.artPath = c.getString(4);
                list.add(album);
            }
        }
        return list;
    }

    /**
     * where must begin with a space or be empty; results always come sorted by name,
     * case-insensitive.
     */
    private List<Folder> folders(String where, String... args) {
        List<Folder> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, name, path, created, excluded FROM folders" + where + " ORDER BY name COLLATE NOCASE", args)) {
            while (c.moveToNext()) {
                Folder folder = new Folder();
                folder.id = c.getLong(0);
                folder.name = c.getString(1);
                folder.path = c.getString(2);
                folder.created = c.getLong(3);
                folder.excluded = c.getInt(4) == 1;
                list.add(folder);
            }
        }
        return list;
    }

    /** The folders that hold songs, as their details list them (short songs left out while hidden). */
    public List<Folder> getFolderList() {
        // Lists folders with at least one song passing the duration threshold, whether the folder
        // is excluded or not.
        return folders(" WHERE _id IN (SELECT folder_id FROM songs WHERE duration >= ?)", minDuration());
    }

    public Folder getFolderByPath(String path) {
        List<Folder> list = folders(" WHERE path = ?", path);
        // Path is unique, so this is one folder or null.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Returns the stored folder with this path, storing it first if it is new. */
    public Folder saveFolder(String path, String name, long created) {
        Folder folder = getFolderByPath(path);
        // An existing row is returned unchanged; a new name or created time is not written.
        if (folder != null)
            return folder;
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("name", name);
        values.put("created", created);
        getWritableDatabase().insert("folders", null, values);
        // Reads the row back so the caller gets the generated id and the default excluded = 0.
        return getFolderByPath(path);
    }

    public boolean isExcludeFolder(long folderId) {
        // True only when the row exists and its flag is 1; an unknown id gives false.
        return !folders(" WHERE _id = ? AND excluded = 1", String.valueOf(folderId)).isEmpty();
    }

    public void excludeFolder(Folder folder, boolean exclude) {
        getWritableDatabase().execSQL("UPDATE folders SET excluded = ? WHERE _id = ?", new Object[]{exclude ? 1 : 0, folder.getId()});
    }

    private List<Playlist> playlists(String where, String... args) {
        List<Playlist> list = new ArrayList<>();
        // where may carry its own ORDER BY, as getPlaylistList passes; otherwise row order is
        // unspecified.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT _id, name, favorite, created, modified FROM playlists" + where, args)) {
            while (c.moveToNext())
                list.add(new Playlist(c.getLong(0), c.getString(1), c.getInt(2) == 1, c.getLong(3), c.getLong(4)));
        }
        return list;
    }

    public Playlist getPlaylist(long id) {
        List<Playlist> list = playlists(" WHERE _id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public Playlist getPlaylistByName(String name) {
        // Matches user playlists only, by exact name; the schema does not keep names unique, so
        // the first row returned wins.
        List<Playlist> list = playlists(" WHERE favorite = 0 AND name = ?", name);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The user's playlists, without the favourites one. */
    public List<Playlist> getPlaylistList(PlaylistSort sort, boolean ascending) {
        // Any key other than the two dates sorts by name, case-insensitive.
        String column = sort == PlaylistSort.DATE_CREATED ? "created" : sort == PlaylistSort.DATE_MODIFIED ? "modified" : "name COLLATE NOCASE";
        return playlists(" WHERE favorite = 0 ORDER BY " + column + (ascending ? " ASC" : " DESC"));
    }

    /** The favourites playlist, made on first use. */
    public Playlist getFavoritePlaylist() {
        List<Playlist> list = playlists(" WHERE favorite = 1");
        // Creates the row only when no favourites playlist exists.
        if (!list.isEmpty())
            return list.get(0);
        ContentValues values = new ContentValues();
        // The stored name is fixed; Playlist.getShowedPlaylistName shows a string resource for it
        // instead.
        values.put("name", "Favorites");
        values.put("favorite", 1);
        values.put("created", System.currentTimeMillis());
        values.put("modified", System.currentTimeMillis());
        getWritableDatabase().insert("playlists", null, values);
        // Calls itself once more to read back the inserted row with its id; the second call finds
        // it and returns.
        return getFavoritePlaylist();
    }

    /** Inserts a new playlist and gives it its id, or updates a stored one. */
    public void savePlayList(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.getPlaylistName());
        values.put("favorite", playlist.getFavorite() ? 1 : 0);
        values.put("created", playlist.getCreated());
        values.put("modified", playlist.getModified());
        // A positive id means a stored playlist to update; zero or below inserts a new row, and
        // setId gives the object the new id, or -1 on failure. created and modified are written as
        // the object holds them and are not set here.
        if (playlist.getId() > 0)
            getWritableDatabase().update("playlists", values, "_id = ?", new String[]{String.valueOf(playlist.getId())});
        else
            playlist.setId(getWritableDatabase().insert("playlists", null, values));
    }

    public void deletePlaylist(long id) {
        // Also drops the playlist's song links, which the schema does not remove by itself.
        getWritableDatabase().delete("playlists", "_id = ?", new String[]{String.valueOf(id)});
        getWritableDatabase().delete("playlist_songs", "playlist_id = ?", new String[]{String.valueOf(id)});
    }

    public boolean isExistSongInPlayList(Long songId, long playlistId) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM playlist_songs WHERE song_id = ? AND playlist_id = ?", new String[]{String.valueOf(songId), String.valueOf(playlistId)})) {
            // moveToFirst is true when at least one link row exists.
            return c.moveToFirst();
        }
    }

    public void saveJoins(List<JoinSongWithPlayList> joins) {
        // Writes one statement per pair; a pair already stored is skipped by the UNIQUE
        // constraint.
        for (JoinSongWithPlayList join : joins)
            getWritableDatabase().execSQL("INSERT OR IGNORE INTO playlist_songs (playlist_id, song_id) VALUES (?, ?)", new Object[]{join.getPlaylistId(), join.getSongId()});
    }

    public void removeSongFromPlaylist(long songId, long playlistId) {
        getWritableDatabase().delete("playlist_songs", "song_id = ? AND playlist_id = ?", new String[]{String.valueOf(songId), String.valueOf(playlistId)});
    }

    /** A folder renamed on disk: its row and its songs' paths move to the new path. */
    public void renameFolder(Folder folder, String newPath, String newName) {
        // SQLite's substr counts from 1, so starting at the old path length + 1 keeps the tail
        // after the old prefix. With old path "/sdcard/Music" (13 characters),
        // "/sdcard/Music/a.mp3" becomes newPath + "/a.mp3". Only songs linked to this folder's id
        // change.
        getWritableDatabase().execSQL("UPDATE songs SET data = ? || substr(data, ?) WHERE folder_id = ?", new Object[]{newPath, folder.getPath().length() + 1, folder.getId()});
        getWritableDatabase().execSQL("UPDATE folders SET path = ?, name = ? WHERE _id = ?", new Object[]{newPath, newName, folder.getId()});
    }

    public List<Folder> getFolderList(boolean excluded) {
        // Lists every folder with that flag, including folders that hold no songs.
        return folders(" WHERE excluded = ?", excluded ? "1" : "0");
    }
}
