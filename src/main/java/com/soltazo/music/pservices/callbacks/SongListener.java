/*
 * Callbacks for library and playback changes that MusicPlaybackUtils listeners receive; the empty
 * defaults make an unhandled event a no-op, as BaseFragment2 reacts only to playback and metadata.
 */
package com.soltazo.music.pservices.callbacks;

/**
 * Changes of the library and of playback. A listener overrides the ones it needs.
 */
public interface SongListener {
    default void onServiceDisconnected() {
    }

    default void onSongsChanged() {
    }

    default void onFoldersChanged() {
    }

    default void onQueueChanged() {
    }

    default void onPlaybackChanged() {
    }

    default void onMetadataChanged() {
    }

    default void onSongRemoved() {
    }

    default void onLibraryUpdated() {
    }
}
