/*
 * Scans external storage recursively and syncs the song and folder tables with the files found. It
 * first deletes stored songs whose files are gone, then walks the tree depth-first from the
 * storage root. For each audio file it reads tags with MediaMetadataRetriever and saves the song
 * by path. The progress listener hears each readable directory name. newSongCount is kept per
 * instance, so getNewSongCount is read after scan on the same object.
 */
package com.soltazo.music.popup;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.data.models.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Walks the external storage for audio files and stores them, with their folders, in the app's
 * database. Excluded folders keep their stored songs but are not read; songs whose files are gone
 * are dropped. Runs on the caller's thread.
 */
public class MusicScanner {

    public interface ProgressListener {
        void onFolder(String folder);
    }

    /**
     * Compared against the lowercased file name, so these must stay lowercase.
     */
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".wav", ".m4a", ".ogg", ".flac", ".aac"};

    private final Context context;
    /**
     * Reset at the start of each scan and raised only when saveSong inserts a new path.
     */
    private int newSongCount;

    public MusicScanner(Context context) {
        this.context = context;
    }

    /** Returns every song found; getNewSongCount() then tells how many of them were new. */
    public List<Song> scan(ProgressListener listener) {
        GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
        // Reset here so a reused scanner counts only this run.
        newSongCount = 0;
        // Deletes before walking, so songs still on disk are re-saved with their old ids and
        // first-seen dates.
        for (Song song : daoHelper.getAllSongs()) {
            if (!new File(song.data).exists()) {
                daoHelper.deleteSong(song);
            }
        }
        List<Song> songs = new ArrayList<>();
        // The excluded paths from ExcludedFolders are matched by exact path string against each
        // directory walked.
        scanFolder(Environment.getExternalStorageDirectory(), ExcludedFolders.getExcludedFolders(context), daoHelper, listener, songs);
        return songs;
    }

    public int getNewSongCount() {
        return newSongCount;
    }

    private void scanFolder(File dir, List<String> excludedPaths, GreenDAOHelper daoHelper, ProgressListener listener, List<Song> songs) {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable directory, which is skipped along with
        // everything under it.
        if (files == null) {
            return;
        }
        // Called for every readable directory, with its name only, whether or not it holds audio.
        listener.onFolder(dir.getName());
        Folder stored = daoHelper.getFolderByPath(dir.getPath());
        // An excluded folder's own files are not read; its subfolders still are.
        boolean excluded = excludedPaths.contains(dir.getPath()) || (stored != null && stored.isExcluded());
        // The folder row is created lazily, so directories without audio get no row.
        Folder folder = null;
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(file, excludedPaths, daoHelper, listener, songs);
            } else if (!excluded && isAudio(file)) {
                if (folder == null) {
                    folder = daoHelper.saveFolder(dir.getPath(), dir.getName(), dir.lastModified());
                }
                Song song = readSong(file);
                // Set before saving because saveSong stores folder_id from the object.
                song.folderId = folder.getId();
                if (daoHelper.saveSong(song)) {
                    newSongCount++;
                }
                // Both new and updated songs go into the returned list.
                songs.add(song);
            }
        }
    }

    private static boolean isAudio(File file) {
        // Locale.US keeps the lowercase conversion independent of the device language.
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : AUDIO_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a Song from one file: path and modification time come from the file, and title,
     * artist, album and duration from its tags. It then fills defaults for missing values. id
     * stays 0 until saveSong sets it.
     */
    private static Song readSong(File file) {
        Song song = new Song();
        song.data = file.getPath();
        song.dateModified = file.lastModified();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            song.title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            song.artistName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            song.albumName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A file without a duration tag keeps 0, which the threshold hides while the hide
            // setting is on with a positive value.
            if (duration != null) {
                // A non-numeric value throws NumberFormatException, a RuntimeException, caught
                // below; fields read before it are kept.
                song.duration = Long.parseLong(duration);
            }
        } catch (RuntimeException e) {
            // An unreadable file is still listed, under its file name.
        } finally {
            try {
                // Released in finally so the retriever is freed even after a failed read.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (song.title == null || song.title.isEmpty()) {
            String name = file.getName();
            // isAudio already matched an extension, so a dot is present: "track01.mp3" gives the
            // title "track01".
            song.title = name.substring(0, name.lastIndexOf('.'));
        }
        if (song.artistName == null) {
            song.artistName = "<unknown>";
        }
        if (song.albumName == null) {
            song.albumName = "<unknown>";
        }
        // The album id is a stable hash of the album name, so one album keeps one id across scans.
        song.albumId = song.albumName.hashCode() & 0xffffffffL;
        return song;
    }
}
