/*
 * Robolectric tests of the playlists tab, pager item 2 of the main screen, plus one test with the
 * list hosted in another screen. They cover creating, renaming, deleting and copying playlists,
 * adding songs through the add-song screen, the smart built-in playlists, and playing from the
 * details view. setUp writes three one-second WAV files, s1 to s3, into the external Music folder.
 * It then launches the main screen, polls the DAO until the scan has stored all three songs, and
 * opens the tab. Helpers seed playlists straight into the DAO and post PLAYLIST_LIST_CHANGED. They
 * read row names and song titles from view holders, so every row they read must be laid out.
 */
package com.soltazo.music.ui.playlist;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.AppHost;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.models.JoinSongWithPlayList;
import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.data.models.sorts.SongSort;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.pservices.loaders.SmartPlaylistLoader;
import com.soltazo.music.ui.exclude.ExcludeSongActivity;
import com.soltazo.music.ui.main.MainActivity;
import com.soltazo.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.soltazo.music.ui.playlist.list.PlaylistFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    private MainActivity activity;
    private Fragment tab;
    private RecyclerView list;
    private GreenDAOHelper dao;

    @Before
    public void setUp() throws Exception {
        // Rx work scheduled on the io scheduler runs inline on the calling thread from here on;
        // tearDown restores the default handlers.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        for (String name : Arrays.asList("s1", "s2", "s3"))
            AppHost.writeWav(new File(Environment.getExternalStorageDirectory(), "Music"), name, 1);
        activity = AppHost.launchMain();
        dao = DataManager.getInstance().getDaoHelper();
        // Polls at most 200 times, 20 ms apart (about 4 s), until three songs are stored. If the
        // scan is slower, the loop simply ends and the later assertions fail.
        for (int i = 0; i < 200 && dao.getSongList().size() < 3; i++) {
            Thread.sleep(20);
            AppHost.idle();
        }
        // One more short wait and idle lets work still queued after the last song was stored
        // finish before the tab is opened.
        Thread.sleep(50);
        AppHost.idle();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        AppHost.idle();
        tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
        list = tab.getView().findViewById(R.id.rv_playlist);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void click(View parent, int id) {
        // Advancing the main looper by one second first runs any delayed work left by the previous
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        (id == 0 ? parent : parent.findViewById(id)).performClick();
        AppHost.idle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_playlist_name);
            // Rows without a playlist name view, the section rows, are recorded as "-". So a list
            // such as "-", "Favorites", "-", "Mix" spells out the row layout.
            names.add(name == null ? "-" : name.getText().toString());
        }
        return names;
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void positive(String input) {
        dialog().getInputEditText().setText(input);
        // Fills the input of the latest dialog, then presses its positive button.
        click(dialog().getActionButton(DialogAction.POSITIVE), 0);
    }

    private Playlist playlist(String name, Song... songs) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        dao.savePlayList(playlist);
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Song song : songs) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            // savePlayList must have given the playlist an id, since each join links songs to it
            // by that id.
            join.setPlaylistId(playlist.getId());
            join.setSongId(song.getId());
            joins.add(join);
        }
        dao.saveJoins(joins);
        // Posting the event is what makes the visible list reload; without it the seeded playlist
        // would not appear as a row.
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_LIST_CHANGED));
        AppHost.idle();
        return playlist;
    }

    private RecyclerView openDetails(int position) {
        click(list.findViewHolderForAdapterPosition(position).itemView, 0);
        // The row click shows the details in the tab's child fragment fr_playlist_details; this
        // returns that fragment's song list.
        return tab.getChildFragmentManager().findFragmentById(R.id.fr_playlist_details).getView().findViewById(R.id.rv_pl_detail);
    }

    private List<String> titles(RecyclerView songs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < songs.getAdapter().getItemCount(); i++)
            titles.add(((TextView) songs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_song_title)).getText().toString());
        return titles;
    }

    @Test
    public void newPlaylistFromTheButtonAppearsAndBadNamesAreRefused() {
        assertTrue(activity.fabCreatePlaylist.isShown());
        click(activity.fabCreatePlaylist, R.id.fab_add_playlist);
        positive("");
        // An empty name is refused with a toast, and the dialog's input is reused by the next
        // positive call.
        assertEquals(activity.getString(R.string.msg_playlist_name_empty), ShadowToast.getTextOfLatestToast());
        positive("Mix");
        // A user playlist is listed after the second section row, at position 3, which is why
        // other tests open details at row 3.
        assertEquals(Arrays.asList("-", "Favorites", "-", "Mix"), names());
        click(activity.fabCreatePlaylist, R.id.fab_add_playlist);
        positive("Mix");
        assertEquals(activity.getString(R.string.msg_playlist_name_exist), ShadowToast.getTextOfLatestToast());
        // A duplicate name is refused, so the row count stays at four.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void songsAddedFromTheAddSongScreenShowInTheDetails() {
        playlist("Mix");
        RecyclerView songs = openDetails(3);
        // Three parents up from the song list is the details layout that holds the add button.
        click((View) songs.getParent().getParent().getParent(), R.id.ib_pl_detail_add);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The add-song screen is built from the intent the details view started.
        PlaylistAddSongActivity add = Robolectric.buildActivity(PlaylistAddSongActivity.class, intent).setup().get();
        ListView choices = add.findViewById(R.id.lv_add_song);
        // Rows 0 and 2 of the choices are s1 and s3, the two titles the details list must show
        // after Done.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        click(add.findViewById(R.id.btn_add_song_done), 0);
        assertTrue(add.isFinishing());
        // The details list that was already open shows the added songs without being reopened.
        assertEquals(Arrays.asList("s1", "s3"), titles(songs));
    }

    @Test
    public void smartPlaylistButtonShowsBuiltInsThatListPlayedMostPlayedAndAdded() {
        // Starting at index 2 and then going back and forward plays s3, s2, s3. The loader lists
        // s3 then s2: latest first, each song once.
        AppHost.service.openQueue(dao.getSongList(), 2, true);
        AppHost.service.previous();
        AppHost.service.next();
        assertEquals(Arrays.asList("s3", "s2"), titles(SmartPlaylistLoader.getSongs(activity)));
        click(activity.fabCreatePlaylist, R.id.fab_smart_playlist);
        // The smart button inserts three built-in rows between Favorites and the last section row.
        assertEquals(Arrays.asList("-", "Favorites", "Recently played", "Most played", "Recently added", "-"), names());
        for (int row = 2; row <= 4; row++) {
            // Rows 2 and 3, recently and most played, list s2 and s3. Row 4, recently added, lists
            // all three songs.
            assertEquals(row == 4 ? Arrays.asList("s1", "s2", "s3") : Arrays.asList("s2", "s3"), titles(openDetails(row)));
            // Popping the details fragment returns to the list so the next row can be clicked.
            tab.getChildFragmentManager().popBackStackImmediate();
        }
        // A second press removes the built-in rows again.
        click(activity.fabCreatePlaylist, R.id.fab_smart_playlist);
        assertEquals(Arrays.asList("-", "Favorites", "-"), names());
    }

    @Test
    public void saveAsMakesACopyWithTheSameSongs() {
        List<Song> all = dao.getSongList();
        playlist("Mix", all.get(0), all.get(1));
        View details = (View) openDetails(3).getParent().getParent().getParent();
        click(details, R.id.ib_pl_detail_more);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.menu_save_as);
        // The save-as dialog is prefilled with "Copy of " and the playlist's name.
        assertEquals("Copy of Mix", dialog().getInputEditText().getText().toString());
        click(dialog().getActionButton(DialogAction.POSITIVE), 0);
        Playlist copy = dao.getPlaylistByName("Copy of Mix");
        // The copy's songs are read sorted by name, so the check does not depend on join order.
        assertEquals(Arrays.asList("s1", "s2"), titles(dao.getSongListOfPlaylist(copy.getId(), SongSort.NAME, true)));
        assertTrue(names().contains("Copy of Mix"));
    }

    /**
     * Title reader for stored songs, next to the one that reads titles from the screen.
     */
    private List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs)
            titles.add(song.title);
        return titles;
    }

    @Test
    public void renameAndDeleteAct() {
        playlist("Mix");
        // Row 3 is "Mix", and its more button opens a popup holding rename and delete.
        click(list.findViewHolderForAdapterPosition(3).itemView, R.id.ib_item_playlist_more);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.pw_rename);
        positive("Road");
        assertEquals("Road", names().get(3));
        click(list.findViewHolderForAdapterPosition(3).itemView, R.id.ib_item_playlist_more);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.pw_delete);
        click(dialog().getActionButton(DialogAction.POSITIVE), 0);
        assertEquals(Arrays.asList("-", "Favorites", "-"), names());
        // Delete removes both the row and the stored playlist.
        assertNull(dao.getPlaylistByName("Road"));
    }

    @Test
    public void playingFromTheDetailsPlaysThatList() {
        List<Song> all = dao.getSongList();
        playlist("Mix", all.get(0), all.get(2));
        RecyclerView songs = openDetails(3);
        // Row 1 of the details is s3. Clicking it replaces the queue with the playlist's songs, s1
        // and s3, and plays from s3.
        click(songs.findViewHolderForAdapterPosition(1).itemView, 0);
        assertTrue(AppHost.service.isPlaying());
        assertEquals(Arrays.asList("s1", "s3"), titles(AppHost.service.getPlayingQueue()));
        assertEquals("s3", AppHost.service.getCurrentSong().title);
    }

    /** The list also works on a screen without the main screen's create button. */
    @Test
    public void anotherScreenHostingTheListOpensAndClosesDetails() {
        ExcludeSongActivity other = Robolectric.buildActivity(ExcludeSongActivity.class).setup().get();
        tab = PlaylistFragment.newInstance();
        // A new PlaylistFragment is added to the other screen's content view; tab and list now
        // refer to it for openDetails.
        other.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        list = tab.getView().findViewById(R.id.rv_playlist);
        list.measure(0, 0);
        // The view is measured and laid out by hand so that row view holders exist for openDetails
        // to click.
        list.layout(0, 0, 1000, 2000);
        openDetails(1);
        // Back returns true when it closed the details, and the details child fragment is then
        // gone.
        assertTrue(((PlaylistFragment) tab).onBackPressed());
        assertNull(tab.getChildFragmentManager().findFragmentById(R.id.fr_playlist_details));
    }
}
