/*
 * Exercises the screen, opened from the Settings tab, that hides and shows folders. Its hidden
 * list shows the excluded folders, and its add button switches to a list of the visible ones. Rows
 * can be selected and saved together, or flipped one at a time by their show button. setUp creates
 * four folders and hides one through the same two stores the screen keeps, the database folder
 * flag and the ExcludedFolders list. Tests check both stores, the toasts and the songs tab after a
 * rescan, using helpers shared with FolderTabTest.
 */
package com.soltazo.music.ui.exclude;

import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.AppHost;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.popup.ExcludedFolders;
import com.soltazo.music.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.soltazo.music.ui.folder.FolderTabTest.openTab;
import static com.soltazo.music.ui.folder.FolderTabTest.rescanSongs;
import static com.soltazo.music.ui.folder.FolderTabTest.row;
import static com.soltazo.music.ui.folder.FolderTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExcludeSongActivityTest {
    private MainActivity main;
    private ExcludeSongActivity activity;
    private GreenDAOHelper db;

    /** Rock (two songs) is hidden; Jazz, Pop and Blues (one song each) are visible. */
    @Before
    public void setUp() {
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        // Each path is split into its folder and its name for writeWav, so Rock gets two songs and
        // the other folders one each.
        for (String song : Arrays.asList("Rock/r1", "Rock/r2", "Jazz/j", "Pop/p", "Blues/b"))
            AppHost.writeWav(new File(music, song).getParentFile(), new File(song).getName(), 1);
        main = AppHost.launchMain();
        db = DataManager.getInstance().getDaoHelper();
        // The folder table is filled by a background scan, and four rows means every folder was
        // found before Rock is hidden.
        waitFor(() -> db.getFolderList().size() == 4);
        hide("Rock");
    }

    @Test
    public void listsTheHiddenFolders() {
        RecyclerView hidden = open();
        assertEquals(1, hidden.getAdapter().getItemCount());
        assertNotNull(row(hidden, "Rock"));
    }

    @Test
    public void addButtonHidesTheSelectedFoldersAndBackListsThem() {
        open();
        activity.findViewById(R.id.fab_add_exclude_folder).performClick();
        AppHost.idle();
        RecyclerView visible = includeList();
        // The three visible folders, with Rock not among them.
        assertEquals(3, visible.getAdapter().getItemCount());
        // The show button on a visible row hides that folder at once, while Pop and Blues are only
        // selected by a tap and then hidden by the save action.
        row(visible, "Jazz").findViewById(R.id.btn_show).performClick();
        assertEquals("'Jazz' is hidden", ShadowToast.getTextOfLatestToast());
        row(visible, "Pop").performClick();
        row(visible, "Blues").performClick();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Folders hidden", ShadowToast.getTextOfLatestToast());
        // Every visible folder is now hidden, so the list is empty; back returns to the hidden
        // list, which reloads with all four.
        assertEquals(0, visible.getAdapter().getItemCount());
        activity.onBackPressed();
        AppHost.idle();
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_ex_in_songs)).getAdapter().getItemCount());
        assertEquals(4, ExcludedFolders.getExcludedFolders(activity).size());
    }

    @Test
    public void selectedHiddenFoldersOrTheirShowButtonMakeThemVisible() {
        hide("Jazz");
        hide("Pop");
        RecyclerView hidden = open();
        // Rock and Jazz are selected and shown by save, and Pop goes by its own button, leaving
        // nothing hidden in either store.
        row(hidden, "Rock").performClick();
        row(hidden, "Jazz").performClick();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Folders shown", ShadowToast.getTextOfLatestToast());
        row(hidden, "Pop").findViewById(R.id.btn_show).performClick();
        assertEquals("'Pop' is shown", ShadowToast.getTextOfLatestToast());
        assertEquals(0, hidden.getAdapter().getItemCount());
        assertTrue(db.getFolderList(true).isEmpty());
        assertTrue(ExcludedFolders.getExcludedFolders(activity).isEmpty());
    }

    @Test
    public void infoButtonShowsTheFoldersSongsReadably() {
        row(open(), "Rock").findViewById(R.id.btn_info).performClick();
        AppHost.idle();
        // The info dialog lives in the child fragment manager of the fragment in
        // fr_exclude_folder, under the tag "dialog".
        Fragment dialog = activity.getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder).getChildFragmentManager().findFragmentByTag("dialog");
        RecyclerView songs = dialog.getView().findViewById(R.id.rv_songs);
        assertEquals(2, songs.getAdapter().getItemCount());
        assertNotNull(row(songs, "r1"));
        // Light text on the theme's dark gradient.
        assertTrue(Color.luminance(((TextView) dialog.getView().findViewById(R.id.tv_title_dialog_song_in_folder)).getCurrentTextColor()) > 0.5);
        assertTrue(Color.luminance(((TextView) row(songs, "r1").findViewById(R.id.tv_item_song_title)).getCurrentTextColor()) > 0.5);
    }

    @Test
    public void savingWithNothingSelectedSaysSo() {
        open();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Select folders to show", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.fab_add_exclude_folder).performClick();
        AppHost.idle();
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("Select folders to hide", ShadowToast.getTextOfLatestToast());
        // Neither empty save changed anything, so Rock is still the one hidden folder.
        assertEquals(1, db.getFolderList(true).size());
    }

    @Test
    public void songsTabDropsAndRegainsTheFoldersSongsAfterARescan() throws Exception {
        // Five songs less Rock's two.
        assertEquals(3, rescanSongs(main));
        open();
        activity.findViewById(R.id.fab_add_exclude_folder).performClick();
        AppHost.idle();
        row(includeList(), "Jazz").findViewById(R.id.btn_show).performClick();
        // With Jazz hidden too, only Pop and Blues remain.
        assertEquals(2, rescanSongs(main));
        activity.onBackPressed();
        AppHost.idle();
        RecyclerView hidden = activity.findViewById(R.id.rv_ex_in_songs);
        row(hidden, "Jazz").findViewById(R.id.btn_show).performClick();
        row(hidden, "Rock").findViewById(R.id.btn_show).performClick();
        // With both shown again, every song returns.
        assertEquals(5, rescanSongs(main));
    }

    /**
     * Marks every folder of that name in the database and adds its path to ExcludedFolders, the
     * same two stores the screen changes.
     */
    private void hide(String name) {
        for (Folder folder : db.getFolderList())
            if (folder.getName().equals(name)) {
                db.excludeFolder(folder, true);
                ExcludedFolders.addExcludedFolder(RuntimeEnvironment.getApplication(), folder.getPath());
            }
    }

    /** Opens the screen from Settings' "exclude songs" row; gives its hidden-folders list. */
    private RecyclerView open() {
        // Settings is tab 4, and openTab gives the row to click; the activity is then built from
        // the intent Robolectric recorded for that click.
        openTab(main, 4, R.id.ll_settings_exclude_songs).performClick();
        activity = Robolectric.buildActivity(ExcludeSongActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AppHost.idle();
        return activity.findViewById(R.id.rv_ex_in_songs);
    }

    private RecyclerView includeList() {
        // The visible-folder list sits in the fragment under fr_normal_folder and reuses the id
        // rv_ex_in_songs.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder).getView().findViewById(R.id.rv_ex_in_songs);
    }
}
