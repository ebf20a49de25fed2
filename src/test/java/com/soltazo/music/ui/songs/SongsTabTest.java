/*
 * Exercises the songs tab, page 0 of the main pager, under Robolectric with native graphics.
 * startWithSongs writes three one-second WAVs in two folders with distinct modification times,
 * launches MainActivity and waits until the adapter holds all three. The helpers find the tab by
 * the pager's fragment tag and read the adapter's private songs list by reflection, so the
 * assertions see exactly what is displayed. The tests cover the title with its count, a prefs
 * round trip of the current song, search, a sort that survives a new activity, pull-to-refresh,
 * and the empty state.
 */
package com.soltazo.music.ui.songs;

import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.AppHost;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongsTabTest {

    /** Songs in Music/A (alpha, beta) and Download/B (gamma), started and scanned. */
    private MainActivity startWithSongs() {
        File root = Environment.getExternalStorageDirectory();
        // Modification times are alpha 3,000,000 ms, beta 1,000,000 and gamma 2,000,000, so the
        // date sort in anotherSortReordersTheListAndSurvivesARestart gives beta, gamma, alpha.
        AppHost.writeWav(new File(root, "Music/A"), "alpha", 1).setLastModified(3_000_000L);
        AppHost.writeWav(new File(root, "Music/A"), "beta", 1).setLastModified(1_000_000L);
        AppHost.writeWav(new File(root, "Download/B"), "gamma", 1).setLastModified(2_000_000L);
        MainActivity activity = AppHost.launchMain();
        // Scanning finishes asynchronously, so the list is polled instead of read at once.
        waitFor(() -> titles(activity).size() == 3);
        return activity;
    }

    /** Lets the main looper run until done holds, for at most 5 s. */
    public static void waitFor(BooleanSupplier done) {
        // Checks the condition first, then sleeps 20 ms and idles the main looper so results
        // posted from other threads get delivered; it stops at the 5 s deadline.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked because callers pass lambdas and do not declare
                // InterruptedException.
                throw new RuntimeException(e);
            }
            AppHost.idle();
        }
        // Turns a timeout into a test failure instead of a silent return.
        assertTrue(done.getAsBoolean());
    }

    private static SongsFragment tab(MainActivity activity) {
        // FragmentPagerAdapter tags page 0 as android:switcher:<pager id>:0.
        return (SongsFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
    }

    private static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs(activity))
            titles.add(song.title);
        return titles;
    }

    /** What the list's adapter shows. */
    private static List<Song> songs(MainActivity activity) {
        RecyclerView list = tab(activity).getView().findViewById(R.id.rv_songs);
        // Reads the adapter's private field named songs; renaming that field breaks every helper
        // built on this one.
        return ReflectionHelpers.getField(list.getAdapter(), "songs");
    }

    private static String title(MainActivity activity) {
        return ((TextView) tab(activity).getView().findViewById(R.id.txt_search_title)).getText().toString();
    }

    @Test
    public void firstStartListsTheScannedSongsWithTheirCount() throws Exception {
        MainActivity activity = startWithSongs();
        assertEquals(List.of("alpha", "beta", "gamma"), titles(activity));
        // The header shows the count in brackets; with no songs it is just Songs, as in
        // anEmptyStorageShowsTheEmptyState.
        assertEquals("Songs (3)", title(activity));
        AppHost.screenshot(activity, "songs-tab");
        // The current song goes to the prefs as JSON and comes back whole.
        Song gamma = songs(activity).get(2);
        AppPreferences.setCurrentSong(activity, gamma);
        Song back = AppPreferences.getCurrentSong(activity);
        // Checks the fields that identify the song and its folder, not object identity.
        assertEquals(gamma.data, back.data);
        assertEquals(gamma.cursorId, back.cursorId);
        assertEquals(gamma.folderId, back.folderId);
    }

    @Test
    public void searchNarrowsTheListAndClearingRestoresIt() {
        MainActivity activity = startWithSongs();
        View root = tab(activity).getView();
        // Opens the search row so its text field is in use.
        root.findViewById(R.id.ib_song_search).performClick();
        ((TextView) root.findViewById(R.id.actv_song_search_track)).setText("GAM");
        // Lets the text-change filtering run before the list is read.
        AppHost.idle();
        assertEquals(List.of("gamma"), titles(activity));
        // Clearing the text restores the full, unfiltered list in its old order.
        root.findViewById(R.id.btn_clear_search_text).performClick();
        AppHost.idle();
        assertEquals(List.of("alpha", "beta", "gamma"), titles(activity));
    }

    @Test
    public void anotherSortReordersTheListAndSurvivesARestart() {
        MainActivity activity = startWithSongs();
        tab(activity).getView().findViewById(R.id.btn_sort_list).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item 4 of the sort popup is Date modified.
        assertEquals("Date modified", menu.getMenu().getItem(4).getTitle());
        // Runs the item's click handler as a tap on it would.
        menu.getMenu().performIdentifierAction(menu.getMenu().getItem(4).getItemId(), 0);
        AppHost.idle();
        // Oldest first: beta 1,000,000, gamma 2,000,000, alpha 3,000,000.
        assertEquals(List.of("beta", "gamma", "alpha"), titles(activity));

        // A second MainActivity over the same prefs and storage shows the same order, proving the
        // sort choice was stored.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle();
        assertEquals(List.of("beta", "gamma", "alpha"), titles(again));
    }

    @Test
    public void pullToRefreshAddsNewFilesAndDropsDeletedOnes() {
        MainActivity activity = startWithSongs();
        // delta gets the current time as its modification time.
        AppHost.writeWav(new File(Environment.getExternalStorageDirectory(), "Music/A"), "delta", 1);
        // Asserted so a failed delete stops the test here, not at the later list check.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/B/gamma.wav").delete());
        SwipeRefreshLayout swipe = tab(activity).getView().findViewById(R.id.swipe_refresh_songs);
        // What a pull released past the trigger point does: the spinner turns, the listener runs.
        swipe.setRefreshing(true);
        // Calls the layout's private listener directly instead of simulating a touch drag.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Waits for the rescan to land, signalled by the new file appearing.
        waitFor(() -> titles(activity).contains("delta"));
        // gamma is gone because its file was deleted; the remaining three stay in name order.
        assertEquals(List.of("alpha", "beta", "delta"), titles(activity));
        // Completing the refresh turns the spinner off.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void anEmptyStorageShowsTheEmptyState() throws Exception {
        // No files are written, so the scan finds nothing.
        MainActivity activity = AppHost.launchMain();
        // The first-open flag clears once the first scan has run, which marks the list as settled.
        waitFor(() -> !AppPreferences.isFirstAppOpened(activity));
        View root = tab(activity).getView();
        assertTrue(titles(activity).isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_no_data).getVisibility());
        // The sort button is hidden when there is nothing to sort.
        assertEquals(View.GONE, root.findViewById(R.id.btn_sort_list).getVisibility());
        assertEquals("Songs", title(activity));
        AppHost.screenshot(activity, "songs-empty");
    }
}
