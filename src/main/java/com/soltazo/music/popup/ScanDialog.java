/*
 * Shows no dialog of its own. Each startScan call creates a new thread and a new MusicScanner, so
 * two calls run two scans side by side. The listener hears start at once, then any folder names,
 * and finally one completion.
 */
package com.soltazo.music.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.soltazo.music.data.models.Song;

import java.util.List;

/**
 * Runs a MusicScanner on a background thread and reports to its listener on the main thread.
 * startScan() is called on the main thread.
 */
public class ScanDialog {

    /** Only the end of a scan must be handled; its start and progress are optional. */
    public interface ScanListener {
        default void onScanStart() {
        }

        default void onScanProgress(String folder) {
        }

        void onScanComplete(List<Song> songs);
    }

    private final Context context;
    private final ScanListener listener;

    public ScanDialog(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startScan() {
        // The handler is bound to the main looper whatever thread builds it, so every posted
        // callback runs there.
        final Handler handler = new Handler(Looper.getMainLooper());
        // onScanStart runs synchronously on the calling thread, before the worker thread exists.
        listener.onScanStart();
        new Thread(() -> {
            // Progress and completion are posted to the same main-thread queue, so every folder
            // callback arrives before onScanComplete.
            List<Song> songs = new MusicScanner(context).scan(folder -> handler.post(() -> listener.onScanProgress(folder)));
            handler.post(() -> listener.onScanComplete(songs));
        }).start();
    }
}
