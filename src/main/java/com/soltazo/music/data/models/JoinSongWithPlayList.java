/*
 * One playlist-to-song pair that GreenDAOHelper.saveJoins writes as a playlist_songs row; songId
 * is a boxed Long and may be null.
 */
package com.soltazo.music.data.models;

public class JoinSongWithPlayList {
    private long playlistId;
    private Long songId;

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public Long getSongId() {
        return songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }
}
