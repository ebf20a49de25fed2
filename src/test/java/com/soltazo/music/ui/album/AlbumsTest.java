/*
 * Tests the albums tab of the main screen against three WAV files whose album tag is set through
 * ShadowMediaMetadataRetriever: a1 and a2 in Alpha, b1 in Beta. setUp opens tab 1 and polls until
 * both albums appear. The helpers switch pager tabs, read texts, and click after letting a second
 * of main-looper time pass. Tests cover the list and its count, search, the grid setting on tab 4,
 * the album detail child fragment, and every album popup-menu action. They check the shared
 * service queue, the DAO, dialogs, toasts and files.
 */
package com.soltazo.music.ui.album;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.AppHost;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.data.models.sorts.SongSort;
import com.soltazo.music.ui.main.MainActivity;

import org.junit.Before;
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
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    private MainActivity activity;
    private Fragment tab;
    private RecyclerView albums;

    @Before
    public void setUp() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        String[][] songs = {{"a1", "Alpha"}, {"a2", "Alpha"}, {"b1", "Beta"}};
        for (String[] song : songs)
            ShadowMediaMetadataRetriever.addMetadata(AppHost.writeWav(music, song[0], 1).getPath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, song[1]);
        activity = AppHost.launchMain();
        tab = openTab(1);
        albums = tab.getView().findViewById(R.id.rv_albums);
        // Polls up to 200 times at 20 ms until both albums load. No assertion follows, so a slow
        // load fails later in whichever test reads the rows.
        for (int i = 0; i < 200 && albums.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            AppHost.idle();
        }
    }

    private Fragment openTab(int i) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(i);
        AppHost.idle();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
        // page's fragment is found by rebuilding that tag.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
    }

    private View row(int position) {
        return albums.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void click(View parent, int id) {
        // Advances the main looper by one second before each click so pending delayed work
        // finishes first. An id of 0 clicks the parent view itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        (id == 0 ? parent : parent.findViewById(id)).performClick();
        AppHost.idle();
    }

    @Test
    public void listsBothAlbumsWithTrackCountsAndTheCountInTheTitle() {
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Alpha", text(row(0), R.id.tv_item_album_name));
        assertEquals("2", text(row(0), R.id.tv_song_count));
        assertEquals("Beta", text(row(1), R.id.tv_item_album_name));
        assertEquals("1", text(row(1), R.id.tv_song_count));
        // The header title ends with the album count in parentheses, here (2).
        assertTrue(text(tab.getView(), R.id.txt_search_title).endsWith("(2)"));
    }

    @Test
    public void searchBoxOpensFiltersClearsAndCloses() {
        View view = tab.getView();
        click(view, R.id.ib_song_search);
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_song_search).getVisibility());
        ((TextView) view.findViewById(R.id.actv_song_search_track)).setText("bet");
        AppHost.idle();
        assertEquals(1, albums.getAdapter().getItemCount());
        assertEquals("Beta", text(row(0), R.id.tv_item_album_name));
        click(view, R.id.btn_clear_search_text);
        assertEquals(2, albums.getAdapter().getItemCount());
        click(view, R.id.btn_clear_search_text);
        assertEquals(View.GONE, view.findViewById(R.id.rl_song_search).getVisibility());
    }

    @Test
    public void gridSettingSwitchesListAndGrid() {
        // The album view type is toggled from the settings tab at index 4. Grid rows have no
        // list-style more button; list rows do.
        View settings = openTab(4).getView();
        click(settings, R.id.ll_settings_album_type);
        assertTrue(albums.getLayoutManager() instanceof GridLayoutManager);
        assertNull(row(0).findViewById(R.id.ib_item_album_more_list));
        click(settings, R.id.ll_settings_album_type);
        assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);
        assertNotNull(row(0).findViewById(R.id.ib_item_album_more_list));
    }

    private View openAlbum(int position) {
        click(row(position), 0);
        // The detail opens as a child fragment of the albums tab, in fr_album_details.
        return tab.getChildFragmentManager().findFragmentById(R.id.fr_album_details).getView();
    }

    @Test
    public void tappingAnAlbumOpensItsSongs() {
        View details = openAlbum(0);
        assertEquals("Alpha", text(details, R.id.tv_album_detail_title));
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_album_detail)).getAdapter().getItemCount());
    }

    @Test
    public void shufflePlaysTheAlbum() {
        click(openAlbum(0), R.id.btn_shuft_list);
        assertTrue(AppHost.service.isPlaying());
        // Compared as sets because the shuffled order varies.
        assertEquals(new HashSet<>(Arrays.asList("a1", "a2")), new HashSet<>(queue()));
    }

    @Test
    public void backReturnsToTheList() {
        click(openAlbum(0), R.id.ib_album_detail_back);
        assertNull(tab.getChildFragmentManager().findFragmentById(R.id.fr_album_details));
        assertTrue(albums.isShown());
    }

    private List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (Song song : AppHost.service.getPlayingQueue())
            titles.add(song.title);
        return titles;
    }

    private void menu(int position, int action) {
        click(row(position), R.id.ib_item_album_more_list);
        // Clicks the row's overflow button, then the given action inside the content of the popup
        // window that click opened.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), action);
    }

    @Test
    public void menuPlaysShufflesAndQueuesTheAlbum() {
        // Play replaces the queue with Beta's b1, and play next on Alpha inserts a1 and a2 after
        // it. Add to queue appends b1 a second time. Shuffle all replaces the queue with Alpha's
        // two songs in any order.
        menu(1, R.id.pw_play);
        assertTrue(AppHost.service.isPlaying());
        assertEquals(Arrays.asList("b1"), queue());
        menu(0, R.id.pw_play_next);
        assertEquals(Arrays.asList("b1", "a1", "a2"), queue());
        menu(1, R.id.pw_add_to_queue);
        assertEquals(Arrays.asList("b1", "a1", "a2", "b1"), queue());
        menu(0, R.id.pw_shuffle_all);
        assertEquals(new HashSet<>(Arrays.asList("a1", "a2")), new HashSet<>(queue()));
    }

    @Test
    public void menuSharesAndAddsTheAlbumToPlaylists() {
        GreenDAOHelper dao = DataManager.getInstance().getDaoHelper();
        // Mix is saved first so it is the first row of the add-to-playlist dialog, which the test
        // clicks.
        Playlist mix = new Playlist();
        mix.setPlaylistName("Mix");
        dao.savePlayList(mix);
        menu(0, R.id.pw_share);
        // Share goes through a chooser; the send intent wrapped in EXTRA_INTENT carries both of
        // Alpha's files as streams.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        menu(0, R.id.pw_add_playlist);
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().findViewHolderForAdapterPosition(0).itemView, 0);
        assertEquals(2, dao.getSongListOfPlaylist(mix.getId(), SongSort.NAME, true).size());
        menu(1, R.id.pw_add_favorite);
        // Adding Beta to favorites puts b1 there, and the toast names the Favorites list.
        assertEquals("b1", dao.getSongListOfPlaylist(dao.getFavoritePlaylist().getId(), SongSort.NAME, true).get(0).title);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Favorites"));
    }

    @Test
    public void menuRenamesAndDeletesTheAlbum() {
        // Renaming Alpha to Gamma moves it after Beta, to row 1, as name order implies. Deleting
        // row 0, now Beta, removes b1.wav and leaves one album.
        menu(0, R.id.pw_rename);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Gamma");
        click(dialog.getActionButton(DialogAction.POSITIVE), 0);
        assertEquals("Gamma", text(row(1), R.id.tv_item_album_name));
        menu(0, R.id.pw_delete);
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE), 0);
        assertEquals(1, albums.getAdapter().getItemCount());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/b1.wav").exists());
    }
}
