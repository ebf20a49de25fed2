/*
 * Hosts the main tabs in a ViewPager and starts the first library scan once audio access is
 * granted. tabIndexes maps pager positions to stored tab indexes; getItem, getItemId, getPageTitle
 * and onBackPressed all read it. Since the item id is the tab index, fragment tags end in it. A
 * MAIN_TAB_CHANGE event removes every tab fragment and rebuilds the pager, and the activity
 * finishes turning the lock-screen option on or off after the overlay permission screen returns.
 */
package com.soltazo.music.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.SirmaDevs.music.mp3.player.R;
import com.github.clans.fab.FloatingActionMenu;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.popup.ScanDialog;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.ui.album.list.AlbumFragment;
import com.soltazo.music.ui.base.BaseActivity;
import com.soltazo.music.ui.base.BaseFragment;
import com.soltazo.music.ui.folder.list.FolderFragment;
import com.soltazo.music.ui.lockscreen.LockScreenManager;
import com.soltazo.music.ui.playlist.list.PlaylistFragment;
import com.soltazo.music.ui.settings.SettingsFragment;
import com.soltazo.music.ui.songs.SongsFragment;
import com.utility.RuntimePermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: the tabs named by R.array.titles that the user keeps shown.
 */
public class MainActivity extends BaseActivity {
    private static final int REQUEST_STORAGE = 1;
    /** From Android 13 on, audio files are read under their own permission. */
    private static final String READ_AUDIO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
    public AppBarLayout appBarLayout;
    public FloatingActionMenu fabCreatePlaylist;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Position i of the pager shows tab tabIndexes.get(i); setupTabs refills it.
     */
    private final List<Integer> tabIndexes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appBarLayout = findViewById(R.id.app_bar_layout);
        fabCreatePlaylist = findViewById(R.id.fab_create_playlist);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        setupTabs();
        EventBus.getDefault().register(this);
        MusicPlaybackUtils.bindToService(this);
        // With access already granted the scan runs now; otherwise it waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, READ_AUDIO) == PackageManager.PERMISSION_GRANTED)
            scanOnFirstOpen();
        else
            ActivityCompat.requestPermissions(this, new String[]{READ_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** An index with no tab in R.array.titles is skipped. */
    private void setupTabs() {
        final String[] titles = getResources().getStringArray(R.array.titles);
        tabIndexes.clear();
        // Keeps the stored order: stored {4, 0, 9} with five titles gives positions 0 and 1
        // showing tabs 4 and 0, and 9 is dropped.
        for (Integer index : AppPreferences.getTabsShowed(this))
            if (index < titles.length)
                tabIndexes.add(index);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Indexes 0 to 3 pick fixed fragments; any other index gives the settings tab.
                switch (tabIndexes.get(position)) {
                    case 0: return SongsFragment.newInstance();
                    case 1: return AlbumFragment.newInstance();
                    case 2: return PlaylistFragment.newInstance();
                    case 3: return FolderFragment.newInstance();
                    default: return SettingsFragment.newInstance();
                }
            }

            @Override
            public long getItemId(int position) {
                // Using the tab index instead of the position keeps a tab's fragment tag
                // "android:switcher:<pager id>:<index>" the same when hidden tabs shift positions;
                // onActivityResult and onBackPressed build tags this way.
                return tabIndexes.get(position);
            }

            @Override
            public int getCount() {
                return tabIndexes.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[tabIndexes.get(position)];
            }
        });
        // Set to the full title count so off-screen tabs keep their fragments.
        viewPager.setOffscreenPageLimit(titles.length);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.MAIN_TAB_CHANGE) {
            // The tabs are made anew, so each gets its presenter again.
            FragmentTransaction removal = getSupportFragmentManager().beginTransaction();
            for (Fragment tab : getSupportFragmentManager().getFragments())
                removal.remove(tab);
            // Removed at once, before the new adapter is set, so the pager cannot find and reuse
            // an old fragment under the same tag.
            removal.commitNowAllowingStateLoss();
            setupTabs();
        }
    }

    private void scanOnFirstOpen() {
        // The flag is cleared only in the scan callback, so the scan repeats on later launches
        // until that callback has run.
        if (!AppPreferences.isFirstAppOpened(this))
            return;
        new ScanDialog(this, songs -> {
            AppPreferences.setFirstAppOpened(this, false);
            // Makes the subscribed presenters reload the library after the scan.
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        }).startScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the audio permission, decides; the write permission's result is
        // not read.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            scanOnFirstOpen();
    }

    /** Back from the overlay permission screen that Settings' lock-screen row opened. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RuntimePermissions.REQUEST_OVERLAY_PERMISSION)
            return;
        // The settings tab's tag ends in its tab index, 4.
        SettingsFragment settings = (SettingsFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":4");
        if (RuntimePermissions.checkOverlayPermission(this)) {
            // On grant the setting is saved and the manager enabled with the application context,
            // as LockScreenManager expects.
            AppPreferences.setOnOffPlayLockscreen(this, true);
            LockScreenManager.enable(getApplicationContext());
            settings.checkLockScreen();
        } else
            settings.uncheckLockScreen();
    }

    /** The open tab closes its inner screen first. */
    @Override
    public void onBackPressed() {
        // Finds the visible tab's fragment by a tag built from its tab index, not its position.
        Fragment current = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tabIndexes.get(viewPager.getCurrentItem()));
        // Back goes to the activity when the tab is no BaseFragment or its onBackPressed returns
        // false.
        if (!(current instanceof BaseFragment) || !((BaseFragment) current).onBackPressed())
            super.onBackPressed();
    }
}
