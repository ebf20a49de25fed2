/*
 * Robolectric tests that drive the main screen's tab pager through AppHost. They check that each
 * tab opens, that the tab set shrinks after the shown-tabs preference changes and a
 * MAIN_TAB_CHANGE event is posted, and that tab lists reload after their views are rebuilt or a
 * SONG_LIST_CHANGED event is posted. Each test launches a fresh main screen and calls AppHost.idle
 * after every change, so posted work runs before the asserts. Tabs are found by the
 * FragmentPagerAdapter tag "android:switcher:<pager id>:<item id>", which only matches fragments
 * the pager has already created.
 */
package com.soltazo.music.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.AppHost;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void eachTabOpens() {
        MainActivity activity = AppHost.launchMain();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Five pages is the full tab set, which the test expects when the screen is first
        // launched.
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i);
            // Idling lets the pager create and resume the fragment for the new page before it is
            // looked up.
            AppHost.idle();
            Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            assertNotNull(tab);
            assertTrue(tab.isResumed() && tab.getView() != null);
        }
    }

    @Test
    public void hiddenTabsAreLeftOutAfterTheChange() {
        MainActivity activity = AppHost.launchMain();
        // Keeping indices 0, 3 and 4 gives three pages, and index 3 appears as page 1 ("Folders"),
        // so the adapter builds pages from the kept indices in order.
        AppPreferences.setTabsShowed(activity, new Integer[]{0, 3, 4});
        EventBus.getDefault().post(new MessageEvent(EventType.MAIN_TAB_CHANGE));
        AppHost.idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Folders", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(0);
        AppHost.idle();
        // The songs list is looked up after page 0 is selected, so it belongs to the rebuilt songs
        // tab.
        RecyclerView songs = activity.findViewById(R.id.rv_songs);
        AppHost.addSong("Music", "late");
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        AppHost.idle();
        // A count of one means the rebuilt songs tab reloaded on the event and holds only the song
        // added here.
        assertEquals(1, songs.getAdapter().getItemCount());
    }

    /** A tab's view rebuilt on its own, as a host that detaches and attaches it does, lists what is stored now and follows later changes. */
    @Test
    public void rebuiltTabViewsListTheLibraryAgain() {
        MainActivity activity = AppHost.launchMain();
        FragmentManager fragments = activity.getSupportFragmentManager();
        AppHost.addSong("Music", "a");
        Playlist playlist = new Playlist();
        playlist.setPlaylistName("p");
        DataManager.getInstance().getDaoHelper().savePlayList(playlist);
        // The list ids are in pager order, so index i pairs pager item i with that tab's list.
        int[] lists = {R.id.rv_songs, R.id.rv_albums, R.id.rv_playlist, R.id.rv_folders};
        for (int i = 0; i < lists.length; i++) {
            Fragment tab = fragments.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i);
            // The count is read before any event is posted, so it does not yet include the song
            // and playlist stored above.
            int before = ((RecyclerView) tab.getView().findViewById(lists[i])).getAdapter().getItemCount();
            fragments.beginTransaction().detach(tab).commitNow();
            // Detaching and attaching with commitNow destroys and recreates the tab's view
            // synchronously, with no idling. The rebuilt list must show one more row, the stored
            // song or playlist, in each of the four tabs.
            fragments.beginTransaction().attach(tab).commitNow();
            assertEquals(before + 1, ((RecyclerView) tab.getView().findViewById(lists[i])).getAdapter().getItemCount());
        }
        // Rebuilding the views must not leave the songs tab's pull-to-refresh spinner running.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_songs)).isRefreshing());
        AppHost.addSong("Music", "b");
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        AppHost.idle();
        // Two rows are song "a" plus "b". This shows that the rebuilt songs view still reloads on
        // SONG_LIST_CHANGED.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_songs)).getAdapter().getItemCount());
    }
}
