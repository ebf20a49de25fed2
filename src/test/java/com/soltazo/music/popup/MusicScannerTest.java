/*
 * Robolectric tests of MusicScanner and of the library reads that follow a scan, using real WAV
 * files written into emulated storage. wav can register a duration with the shadow metadata
 * retriever, which the short-song filter needs. scan returns the titles a scan reports, sorted so
 * that file order doesn't matter. The last test drives the Settings rescan through the real
 * activity.
 */
package com.soltazo.music.popup;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.AppHost;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.ui.main.MainActivity;
import com.soltazo.music.ui.songs.SongsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicScannerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken from the app-wide DataManager, so the tests read and change the same store that the
     * scanner writes.
     */
    private final GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();

    private static File wav(String folder, String name, String durationMs) {
        File file = AppHost.writeWav(new File(Environment.getExternalStorageDirectory(), folder), name, 1);
        // Without this, the shadow retriever knows no duration for the file.
        if (durationMs != null)
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return file;
    }

    private List<String> scan() {
        List<String> titles = new ArrayList<>();
        for (Song song : new MusicScanner(context).scan(folder -> { }))
            titles.add(song.title);
        Collections.sort(titles);
        return titles;
    }

    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs)
            titles.add(song.title);
        return titles;
    }

    @Test
    public void excludedFoldersAreNotReadButTheirSubfoldersAre() {
        wav("Music/Keep", "keep", null);
        File hidden = wav("Music/Hidden", "hidden", null).getParentFile();
        wav("Music/Hidden/Sub", "sub", null);
        File flagged = wav("Music/Flagged", "flagged", null).getParentFile();
        assertEquals(List.of("flagged", "hidden", "keep", "sub"), scan());

        // Two ways to exclude: by path in ExcludedFolders, and by a flag on the stored folder;
        // files added after either must not be stored.
        ExcludedFolders.addExcludedFolder(context, hidden.getPath());
        dao.excludeFolder(dao.getFolderByPath(flagged.getPath()), true);
        wav("Music/Hidden", "hidden2", null);
        wav("Music/Flagged", "flagged2", null);
        // Sub is still found, so path exclusion doesn't reach into subfolders, and neither
        // excluded folder's songs appear in this scan's result.
        assertEquals(List.of("keep", "sub"), scan());
        assertNull(dao.getSongByPath(new File(hidden, "hidden2.wav").getPath()));
        assertNull(dao.getSongByPath(new File(flagged, "flagged2.wav").getPath()));
        // A flagged folder's stored songs stay stored but out of the library.
        assertNotNull(dao.getSongByPath(new File(flagged, "flagged.wav").getPath()));
        // getSongList still lists the song stored from Hidden before its exclusion, but leaves out
        // the flagged folder's song.
        assertEquals(List.of("hidden", "keep", "sub"), titles(dao.getSongList()));
    }

    @Test
    public void songsWhoseFilesAreGoneAreDropped() {
        File gone = wav("Music", "gone", null);
        wav("Music", "stays", null);
        MusicScanner scanner = new MusicScanner(context);
        scanner.scan(folder -> { });
        // Both files count as new on the first scan.
        assertEquals(2, scanner.getNewSongCount());

        gone.delete();
        wav("Music", "fresh", null);
        // The result holds stays and fresh; gone is dropped because its file was deleted, and only
        // fresh counts as new.
        assertEquals(2, scanner.scan(folder -> { }).size());
        assertEquals(1, scanner.getNewSongCount());
        assertEquals(List.of("fresh", "stays"), titles(dao.getSongList()));
    }

    @Test
    public void shortSongsAreLeftOutWhileTheSettingIsOn() {
        // Durations come from metadata because every written file is really one second long.
        wav("Music", "short", "2000");
        wav("Music", "long", "4000");
        scan();
        AppPreferences.setOnOffHideSong(context, true);
        // Set after the scan, so the filter applies when the list is read: the 2000 ms song is
        // hidden under 3000 ms, and switching the setting off brings it back without a rescan.
        AppPreferences.setDurationHideSong(context, 3000);
        assertEquals(List.of("long"), titles(dao.getSongList()));
        AppPreferences.setOnOffHideSong(context, false);
        assertEquals(List.of("long", "short"), titles(dao.getSongList()));
    }

    @Test
    public void settingsRescanShowsItsProgressToastsTheRealCountsAndRefreshesTheSongs() {
        // Turned on before launch, so the 1000 ms song is kept out of the displayed list.
        AppPreferences.setOnOffHideSong(context, true);
        wav("Music", "short", "1000");
        wav("Music", "long", "5000");
        MainActivity activity = AppHost.launchMain();
        // Waits until the app's first-open work has finished before storage changes again.
        SongsTabTest.waitFor(() -> !AppPreferences.isFirstAppOpened(context));

        wav("Download", "added", "5000");
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the page at position 4.
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":4");
        // The click starts the rescan, and the main looper is then advanced in 100 ms steps until
        // a toast starting with "Found" appears or 5 s of real time pass.
        settings.getView().findViewById(R.id.ll_settings_scan_music).performClick();
        // The result shows at least 5 s after the scan started.
        for (long end = System.currentTimeMillis() + 5000; !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Found") && System.currentTimeMillis() < end; )
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // All three files count as found, and only added, written after launch, is new.
        assertEquals("Found 3 songs, including 1 new song", ShadowToast.getTextOfLatestToast());
        // The progress dialog is still the latest dialog and still shows its scanning message.
        assertTrue(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()).startsWith("Scanning "));
        // The list shows long and added; short stays hidden by the duration setting.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_songs)).getAdapter().getItemCount());
    }
}
