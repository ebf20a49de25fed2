/*
 * Runs the screen for choosing which music folders to exclude or include. It shows a toolbar and
 * starts with an ExcludeFoldersFragment in the fr_exclude_folder container. The title, the save
 * item's icon and the save item's visibility follow whichever fragment is current. An
 * IncludeFoldersFragment in fr_normal_folder is checked first, then the exclude fragment. This is
 * recomputed on every back-stack change and once the menu exists. Save taps go to that same
 * fragment, and going back resets the exclude fragment's state.
 */
package com.soltazo.music.ui.exclude;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.ui.base.BaseActivity2;
import com.soltazo.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.soltazo.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.soltazo.music.utils.FragmentNavigator;

import java.lang.reflect.Field;

public class ExcludeSongActivity extends BaseActivity2 {
    @BindView(R.id.toolbar)
    Toolbar toolbarExcludeSongs;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(com.utility.R.id.container)
    View container;
    private Context context;
    /**
     * Null until onCreateOptionsMenu runs, so every use checks it first; refreshes before then
     * only change the title.
     */
    private MenuItem saveMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_songs);
        ButterKnife.bind(this);
        context = this;
        setupToolbar();

    }


    private void setupToolbar() {
        setSupportActionBar(toolbarExcludeSongs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Make the toolbar title scroll as a marquee
        try {
            // Reads the Toolbar's private title TextView by reflection; if the field is absent or
            // access is refused, the catches below leave the title as a plain toolbar title.
            Field f = toolbarExcludeSongs.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            TextView tvTitle = (TextView) f.get(toolbarExcludeSongs);
            tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tvTitle.setFocusable(true);
            tvTitle.setFocusableInTouchMode(true);
            tvTitle.requestFocus();
            tvTitle.setSingleLine(true);
            tvTitle.setSelected(true);
            // A repeat limit of -1 makes the marquee scroll without end.
            tvTitle.setMarqueeRepeatLimit(-1);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        } catch (NoSuchFieldException nsfe) {

        } catch (IllegalAccessException e) {

        }

        getSupportActionBar().setTitle(R.string.act_title_exclude_song);
        applyThemeBackground(container);

        // The exclude fragment is the first content, so refreshActionBar's second branch applies
        // until an include fragment is shown in fr_normal_folder.
        FragmentNavigator.navigateTo(ExcludeFoldersFragment.newInstance(), false, "FOLDER_EXCLUDE", getSupportFragmentManager(), R.id.fr_exclude_folder);

        // Fires whenever a fragment transaction on the back stack is added or popped, keeping the
        // title and save item in step with the visible fragment.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> refreshActionBar());
    }

    private void refreshActionBar() {
        // The include fragment takes priority: if one is in fr_normal_folder, the exclude fragment
        // is not consulted even when it is still attached.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
        if (fragment != null && fragment instanceof IncludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.act_title_include_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.ic_hide);
                // Save is only offered when the fragment has folders to act on.
                saveMenuItem.setVisible(!((IncludeFoldersFragment) fragment).isFolderListEmpty());
            }
            return;
        }

        fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
            getSupportActionBar().setTitle(R.string.act_title_exclude_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(R.drawable.show);
                saveMenuItem.setVisible(!((ExcludeFoldersFragment) fragment).isFolderListEmpty());
            }
            return;
        }
    }

    /**
     * Lets the hosted fragments toggle the save item themselves; does nothing before the menu is
     * created.
     */
    public void setSaveItemHidden(boolean hidden) {
        if (saveMenuItem != null)
            saveMenuItem.setVisible(!hidden);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_include_exclude, menu);
        saveMenuItem = menu.findItem(R.id.action_save);
        // Needed because refreshes that ran before this point had no menu item to update.
        refreshActionBar();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Same priority order as refreshActionBar, so the tap reaches the fragment whose icon
            // is shown.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_normal_folder);
            if (fragment != null && fragment instanceof IncludeFoldersFragment) {
                ((IncludeFoldersFragment) fragment).submitSelectedFolders();
                return true;
            }

            fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
            if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
                ((ExcludeFoldersFragment) fragment).saveSelectedFolders();
                return true;
            }
        }
        // Any other item, or save with neither fragment present, falls through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        resetExcludeFragment();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void loadBannerAd() {
        showBannerAd(llBannerBottom, getString(R.string.banner_id));

    }

    /**
     * Only acts when the exclude container holds an ExcludeFoldersFragment; otherwise nothing
     * happens.
     */
    public void resetExcludeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fr_exclude_folder);
        if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
            ((ExcludeFoldersFragment) fragment).reset();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has popped the stack or finished the activity.
        resetExcludeFragment();
    }
}
