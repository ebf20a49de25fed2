/*
 * Checks the main screen's folders tab over Music/Rock, with two songs, and Music/Jazz, with one.
 * It covers the listed rows, opening a folder and playing from it, the root tree browser, and the
 * more menu's hide, delete and popup placement. It also holds static helpers other tests share.
 * openTab switches the pager and idles, and row lays out the window and finds a list child by its
 * exact text. waitFor polls background work for up to five seconds, and rescanSongs drives the
 * songs tab's pull to refresh and counts what it then lists.
 */
package com.soltazo.music.ui.folder;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.AppHost;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderTabTest {
    private File music;
    private MainActivity activity;

    @Before
    public void setUp() {
        music = new File(Environment.getExternalStorageDirectory(), "Music");
        AppHost.writeWav(new File(music, "Rock"), "a", 1);
        AppHost.writeWav(new File(music, "Rock"), "b", 1);
        AppHost.writeWav(new File(music, "Jazz"), "c", 1);
        activity = AppHost.launchMain();
        // The songs tab lists songs only once a background scan finishes, so the tests start after
        // all three appear.
        waitFor(() -> list(R.id.rv_songs).getAdapter().getItemCount() == 3);
    }

    @Test
    public void foldersTabListsBothFoldersWithPathAndDate() {
        RecyclerView folders = openTab(activity, 3, R.id.rv_folders);
        assertEquals(2, folders.getAdapter().getItemCount());
        View jazz = row(folders, "Jazz");
        // Expects the folder's last-modified time as day/month/year in the default locale and time
        // zone.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(new File(music, "Jazz").lastModified()));
        assertEquals(new File(music, "Jazz").getPath(), text(jazz, R.id.tv_item_folder_path));
        assertEquals(date, text(jazz, R.id.tv_item_folder_created));
        assertNotNull(row(folders, "Rock"));
    }

    @Test
    public void tappingAFolderShowsItsSongsWhichPlayAndBackReturns() {
        // The explicit type argument is needed because the result goes straight into row, which
        // takes a RecyclerView.
        row(FolderTabTest.<RecyclerView>openTab(activity, 3, R.id.rv_folders), "Rock").performClick();
        AppHost.idle();
        RecyclerView songs = list(R.id.rv_folder_detail);
        assertEquals(2, songs.getAdapter().getItemCount());
        row(songs, "b").performClick();
        assertTrue(MusicPlaybackUtils.isPlaying());
        assertTrue(MusicPlaybackUtils.getCurrentSong().getData().endsWith("Rock/b.wav"));
        activity.onBackPressed();
        AppHost.idle();
        // Back closes the details fragment, so the folder tab's child manager no longer holds one.
        assertNull(folderTab().getChildFragmentManager().findFragmentById(R.id.fr_folder_details));
    }

    @Test
    public void rootSwitchOpensTheTreeWhichWalksFoldersAndPlaysAFile() {
        openTab(activity, 3, R.id.rv_folders);
        View sw = folderTab().getView().findViewById(R.id.btn_show_root);
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        RecyclerView tree = treeList();
        // Each listing loads in the background, so every step waits for the expected row before
        // tapping it.
        waitFor(() -> tree.getAdapter().getItemCount() > 0);
        row(tree, "Music").performClick();
        waitFor(() -> row(tree, "Rock") != null);
        row(tree, "Rock").performClick();
        waitFor(() -> row(tree, "a.wav") != null);
        // Back in the tree goes up one level, from Rock to Music, where Jazz is listed.
        activity.onBackPressed();
        waitFor(() -> row(tree, "Jazz") != null);
        row(tree, "Jazz").performClick();
        waitFor(() -> row(tree, "c.wav") != null);
        row(tree, "c.wav").performClick();
        assertTrue(MusicPlaybackUtils.isPlaying());
        assertTrue(MusicPlaybackUtils.getCurrentSong().getData().endsWith("Jazz/c.wav"));
    }

    @Test
    public void hidingAFolderFromItsMoreMenuDropsItsSongsAfterARescan() throws Exception {
        RecyclerView folders = openTab(activity, 3, R.id.rv_folders);
        chooseFromMoreMenu(folders, "Rock", R.id.pw_add_blacklist);
        // The avatar takes a different colour while the folder is hidden and the first colour
        // again once it is shown; the rescans count 1 song with Rock hidden and all 3 after.
        assertEquals(0xFF757575, color(((ImageView) row(folders, "Rock").findViewById(R.id.iv_item_folder_avatar)).getDrawable()));
        assertEquals(1, rescanSongs(activity));
        chooseFromMoreMenu(folders, "Rock", R.id.pw_add_blacklist);
        assertEquals(0xFFFFB300, color(((ImageView) row(folders, "Rock").findViewById(R.id.iv_item_folder_avatar)).getDrawable()));
        assertEquals(3, rescanSongs(activity));
    }

    @Test
    public void deletingAFolderFromItsMoreMenuDropsItsRow() {
        RecyclerView folders = openTab(activity, 3, R.id.rv_folders);
        chooseFromMoreMenu(folders, "Rock", R.id.pw_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.idle();
        assertFalse(new File(music, "Rock/a.wav").exists());
        assertEquals(1, folders.getAdapter().getItemCount());
        assertNotNull(row(folders, "Jazz"));
    }

    /** On a tall phone the more menu of a row low on the screen opens above the row, its arrow on the button. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theMoreMenuOfALowRowOpensAboveIt() {
        // Adds songs in folders F0 to F9 and posts the list-changed event so the tab reloads,
        // giving the list enough rows for Jazz's row to sit low on the tall screen.
        for (int i = 0; i < 10; i++)
            AppHost.addSong("F" + i, "s");
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        View more = row(openTab(activity, 3, R.id.rv_folders), "Jazz").findViewById(R.id.ib_item_folder_more);
        int[] anchor = new int[2];
        more.getLocationOnScreen(anchor);
        more.performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup is measured here because Gravity.apply needs its size to place it.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) content.getRootView().getLayoutParams();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        Rect frame = new Rect();
        // where the window manager places it
        Gravity.apply(params.gravity, content.getMeasuredWidth(), content.getMeasuredHeight(),
                new Rect(0, 0, screen.widthPixels, screen.heightPixels), params.x, params.y, frame);
        // The popup's bottom lies one arrow height below the button's top, so the popup sits above
        // the row with its arrow reaching onto the button.
        assertEquals(anchor[1] + activity.getResources().getDimensionPixelSize(R.dimen.dp_popup_arrow), frame.bottom);
    }

    private void chooseFromMoreMenu(RecyclerView folders, String name, int itemId) {
        row(folders, name).findViewById(R.id.ib_item_folder_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(itemId).performClick();
        AppHost.idle();
    }

    /** Pulls the songs tab to rescan the storage; gives the songs it then lists. */
    public static int rescanSongs(MainActivity activity) throws Exception {
        RecyclerView songs = openTab(activity, 0, R.id.rv_songs);
        pull((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_songs));
        // The app's refresh listener clears the refreshing flag when its rescan ends, and that is
        // what this wait watches for.
        waitFor(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_songs)).isRefreshing());
        return songs.getAdapter().getItemCount();
    }

    private static int color(Drawable d) {
        // getCurrent gives the drawable for the avatar's current state, and its fill must be a
        // GradientDrawable with a single colour.
        return ((GradientDrawable) d.getCurrent()).getColor().getDefaultColor();
    }

    private Fragment folderTab() {
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and position,
        // so this finds the page at position 3, or null if it has not been created yet.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":3");
    }

    private RecyclerView treeList() {
        AppHost.idle();
        return folderTab().getView().findViewById(R.id.rv_audio);
    }

    public static <T extends View> T openTab(MainActivity activity, int index, int listId) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        AppHost.idle();
        return activity.findViewById(listId);
    }

    private RecyclerView list(int id) {
        AppHost.idle();
        return activity.findViewById(id);
    }

    /** What a pull on the list does once its spinner has settled (view animations don't run here). */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection under
        // the support library's field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set first so the listener runs with the spinner showing, as after a real pull.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The row of a list that shows this text once the window is laid out, or null. */
    public static View row(RecyclerView list, String text) {
        View root = list.getRootView();
        // A fresh measure and layout at the window's current size makes the RecyclerView bind rows
        // for adapter changes; only attached children are searched, so rows off screen give null.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        for (int i = 0; i < list.getChildCount(); i++)
            if (hasText(list.getChildAt(i), text))
                return list.getChildAt(i);
        return null;
    }

    private static boolean hasText(View view, String text) {
        // Matches the whole text of any TextView in the row's subtree, searched depth first.
        if (view instanceof TextView)
            return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lets background work (scans, listings) finish, for up to five seconds. */
    public static void waitFor(BooleanSupplier done) {
        // 250 rounds of 20 ms make the five seconds, and the looper is idled before each check so
        // posted results land first.
        for (int i = 0; i < 250; i++) {
            AppHost.idle();
            if (done.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Stops the test here rather than let it go on against state that never arrived.
        fail("timed out");
    }
}
