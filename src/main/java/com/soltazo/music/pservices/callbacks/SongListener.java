package com.soltazo.music.pservices.callbacks;

public interface SongListener {
    void onServiceDisconnected();

    void onSongsChanged();

    void onFoldersChanged();

    void onQueueChanged();

    void onPlaybackChanged();

    void onMetadataChanged();

    void onSongRemoved();

    void onLibraryUpdated();
}
