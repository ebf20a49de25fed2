/*
 * A playlist row plus a song list loaded lazily. The list is read once from the database and
 * reused until resetSongList clears it, so callers must reset after changing the playlist's links.
 * getSongShowInPlaylist narrows that list to songs the library currently shows. The favourites
 * playlist shows a localized name in place of its stored one.
 */
package com.soltazo.music.data.models;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.prefs.AppPreferences;

import java.util.List;

/**
 * A stored playlist. The favourites playlist is the one with favorite set; ids below zero are the
 * built-in lists, which are never stored.
 */
public class Playlist {
    private long id;
    private String playlistName;
    private boolean favorite;
    private long created;
    private long modified;
    private List<Song> songList;

    public Playlist() {
    }

    public Playlist(long id, String playlistName, boolean favorite, long created, long modified) {
        this.id = id;
        this.playlistName = playlistName;
        this.favorite = favorite;
        this.created = created;
        this.modified = modified;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    /** The playlist's songs, read once from the database and kept until resetSongList. */
    public List<Song> getSongList() {
        if (songList == null)
            songList = DataManager.getInstance().getDaoHelper().getSongListOfPlaylist(id, AppPreferences.getSongSort(DataManager.getInstance().getContext()), AppPreferences.isSongSortAscending(DataManager.getInstance().getContext()));
        return songList;
    }

    public void resetSongList() {
        songList = null;
    }

    /** The songs the library shows, so hidden folders and short songs are left out. */
    public List<Song> getSongShowInPlaylist() {
        // Starts from the library's visible list, so the result keeps the library's order, not the
        // playlist's.
        List<Song> shown = DataManager.getInstance().getDaoHelper().getSongList();
        // retainAll uses Song.equals, which compares paths. A playlist of A, B and C, with C in an
        // excluded folder, gives A and B.
        shown.retainAll(getSongList());
        return shown;
    }

    public Song getSongAvatar() {
        List<Song> songs = getSongList();
        // The first song under the current sort, or null for an empty playlist.
        return songs.isEmpty() ? null : songs.get(0);
    }

    public String getShowedPlaylistName() {
        // The favourites playlist always shows the resource string; its stored name is ignored.
        return favorite ? DataManager.getInstance().getContext().getString(R.string.s_favorites) : playlistName;
    }
}
