/*
 * Keeps a static handle to the bound MusicService and a static list of SongListeners.
 * bindToService starts and binds the service, and the connection stores it when it arrives. Until
 * then, or after a disconnect, the forwarding calls do nothing, isPlaying returns false and
 * getCurrentSong falls back to preferences. Listeners are registered here but notified by the
 * service through getSongListeners, and by the connection on disconnect.
 */
package com.soltazo.music.pservices;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.callbacks.SongListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The static calls the screens make, handed on to the bound MusicService.
 */
public class MusicPlaybackUtils {
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected.
     */
    private static MusicService service;
    private static final List<SongListener> songListeners = new ArrayList<>();

    private static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder can be cast to LocalBinder because the service runs in this process and
            // returns that binder from onBind.
            service = ((MusicService.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            // A copy is iterated, so a listener that removes itself during the callback does not
            // disturb the loop.
            for (SongListener listener : new ArrayList<>(songListeners))
                listener.onServiceDisconnected();
        }
    };

    /** Starts the service and binds to it, so it outlives the screen that started it. */
    public static void bindToService(Context context) {
        // The application context is used, so the binding is not tied to the activity that asked
        // for it.
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, MusicService.class);
        app.startService(intent);
        app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * May return null; callers must check it.
     */
    public static MusicService getService() {
        return service;
    }

    public static void addSongListener(SongListener listener) {
        songListeners.add(listener);
    }

    public static void removeSongListener(SongListener listener) {
        songListeners.remove(listener);
    }

    /**
     * MusicService.notifyChange loops over this copy, so listener changes during a notification do
     * not affect that pass.
     */
    static List<SongListener> getSongListeners() {
        return new ArrayList<>(songListeners);
    }

    public static void openQueue(List<Song> songs, int position, boolean startPlaying) {
        // An empty or null list is ignored, and a negative position is raised to 0, so -1 starts
        // at the first song.
        if (service != null && songs != null && !songs.isEmpty())
            service.openQueue(songs, Math.max(0, position), startPlaying);
    }

    public static void openAndShuffleQueue(List<Song> songs, boolean startPlaying) {
        if (service != null && songs != null && !songs.isEmpty()) {
            // Shuffle mode is set first, so the service's openQueue shuffles the new queue and
            // puts the chosen start song at the front.
            service.setShuffleMode(MusicService.SHUFFLE_MODE_SHUFFLE);
            // The start index is the random fraction times the size, truncated; for 5 songs it is
            // 0 to 4.
            service.openQueue(songs, (int) (Math.random() * songs.size()), startPlaying);
        }
    }

    public static void playNext(List<Song> songs) {
        if (service != null)
            service.playNext(songs);
    }

    public static void addToQueue(List<Song> songs) {
        if (service != null)
            service.addToQueue(songs);
    }

    public static void removeFromQueue(Song song) {
        if (service != null)
            service.removeFromQueue(song);
    }

    public static boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    /** The song in play, else the last one saved, else the default song. */
    public static Song getCurrentSong() {
        // The service returns null when its queue is empty or has no current position, and then
        // the saved song is used.
        if (service != null && service.getCurrentSong() != null)
            return service.getCurrentSong();
        return AppPreferences.getCurrentSong(DataManager.getInstance().getContext());
    }

    /**
     * Builds a blank song whose cursorId of -1 is the value MusicService.onStartCommand treats as
     * no saved song to restore.
     */
    public static Song getDefaultSong() {
        Song song = new Song();
        song.id = -1;
        song.cursorId = -1;
        song.title = "";
        song.artistName = "";
        song.albumName = "";
        return song;
    }

    public static void setShakeEnabled(boolean enabled) {
        if (service != null)
            service.setShakeEnabled(enabled);
    }
}
