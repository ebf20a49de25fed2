/*
 * Drives playback as a user does, through the songs list on the main screen, against WAV files
 * written to external storage. setUp writes alpha, beta and gamma, launches the main activity, and
 * polls until the list shows three rows. row() forces a layout pass so view holders exist before
 * lookups. Tests tap rows, open the player screen from the intent the main screen started, and
 * pick song-menu items from the latest shadow popup menu. They check the shared AppHost.service
 * queue, the DAO, files on disk and the adapter count.
 */
package com.soltazo.music.pservices;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.AppHost;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.ui.editor.RingtoneEditActivity;
import com.soltazo.music.ui.main.MainActivity;
import com.soltazo.music.ui.player.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Song taps, the player screen and the song menu, driven through the songs tab. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        for (String name : new String[]{"alpha", "beta", "gamma"})
            AppHost.writeWav(music, name, 1);
        activity = AppHost.launchMain();
        list = activity.findViewById(R.id.rv_songs);
        // Loading is asynchronous. The loop waits in 20 ms steps, idling the main looper each
        // time, for up to 200 rounds (about 4 s) until three rows appear. The assertion after it
        // reports a timeout as a count mismatch.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(20);
            AppHost.idle();
        }
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private View row(int position) {
        // A RecyclerView binds holders only during layout. Measuring and laying it out at 1000 by
        // 2000 px makes the rows exist, so findViewHolderForAdapterPosition finds them. This runs
        // on every call because taps can rebind rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tappingASongPlaysItAndMarksTheRow() {
        row(1).performClick();
        AppHost.idle();
        // Tapping index 1 plays beta, and only the playing row shows the visualization mark.
        assertTrue(AppHost.service.isPlaying());
        assertEquals("beta", AppHost.service.getCurrentSong().title);
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_item_song_visualization).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_item_song_visualization).getVisibility());
        // The mark sits beside the title, not under it.
        assertTrue(row(1).findViewById(R.id.tv_item_song_title).getLeft() >= row(1).findViewById(R.id.iv_item_song_visualization).getRight());
    }

    @Test
    public void tappingTheCurrentSongOpensThePlayerWhoseControlsActOnTheService() throws Exception {
        row(0).performClick();
        // The test relies on a real 450 ms gap between the two taps on the playing row. The second
        // tap is expected to start PlayerActivity rather than replay the song.
        Thread.sleep(450);
        row(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());

        // The player is built from the exact intent the main screen started, so it gets the same
        // extras. Its buttons act on the shared service: next from alpha gives beta, play/pause
        // stops playback, shuffle turns on, and one repeat press gives ALL.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        player.findViewById(R.id.btn_player_next).performClick();
        assertEquals("beta", AppHost.service.getCurrentSong().title);
        player.findViewById(R.id.btn_player_play_pause).performClick();
        assertFalse(AppHost.service.isPlaying());
        player.findViewById(R.id.btn_player_shuffle).performClick();
        assertEquals(MusicService.SHUFFLE_MODE_SHUFFLE, AppHost.service.getShuffleMode());
        player.findViewById(R.id.btn_player_repeat).performClick();
        assertEquals(MusicService.REPEAT_MODE_ALL, AppHost.service.getRepeatMode());
    }

    /**
     * Clicks the row's overflow button and takes the popup that click just created. It fires the
     * menu item by id, then idles so the action's results land before the caller checks them.
     */
    private void chooseFromMenu(int position, int itemId) {
        row(position).findViewById(R.id.ib_item_song_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(itemId, 0);
        AppHost.idle();
    }

    @Test
    public void songMenuActionsGiveTheirResults() {
        row(0).performClick();
        AppHost.idle();
        // With alpha playing at index 0, play next on gamma puts it at index 1. Add to queue on
        // beta puts it at the end, so beta is now in the queue twice.
        chooseFromMenu(2, R.id.menu_play_next);
        assertEquals("gamma", AppHost.service.getPlayingQueue().get(1).title);
        chooseFromMenu(1, R.id.menu_add_to_queue);
        assertEquals("beta", AppHost.service.getPlayingQueue().get(AppHost.service.getPlayingQueue().size() - 1).title);

        // Fetched before the delete so its id and data path can still be checked once the file is
        // gone.
        Song beta = DataManager.getInstance().getDaoHelper().getSongList().get(1);
        chooseFromMenu(1, R.id.menu_add_to_favorite);
        long favorites = DataManager.getInstance().getDaoHelper().getFavoritePlaylist().getId();
        assertTrue(DataManager.getInstance().getDaoHelper().isExistSongInPlayList(beta.getId(), favorites));

        // The ringtone editor is expected to receive the song file's path as the intent data.
        chooseFromMenu(2, R.id.menu_cut_ringtone);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneEditActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getData().getPath().endsWith("gamma.wav"));

        // Delete asks for confirmation first. The positive button confirms it, after which the
        // file, every queued copy of beta and its row are all expected to be gone.
        chooseFromMenu(1, R.id.menu_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.idle();
        assertFalse(new File(beta.data).exists());
        // Beta was queued twice; none of its entries stay.
        assertFalse(AppHost.service.getPlayingQueue().contains(beta));
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
