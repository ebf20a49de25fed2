/*
 * Shows a browsable folder tree of audio files in a RecyclerView, opening directories and starting
 * playback of songs. A FolderPresenter loads the folder at the top of pathStack, and its
 * onFolderLoaded callback triggers refreshContent, which rebuilds the playable song list and swaps
 * the adapter items. Opening a folder pushes its FileInfo and going back pops it, and each stack
 * entry remembers the scroll position to restore on return. An empty folder shows a placeholder
 * with an ad view, and scrolling collapses or restores the rootOnAccess bar. onCreateView must run
 * before onActivityCreated, because setupFolderList needs the bound views and the presenter.
 */
package com.soltazo.music.ui.folder.tree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.AppConfig;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.models.FileInfo;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.popup.SongContextMenu;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.ui.custom.ScrollStateListener;
import com.soltazo.music.ui.folder.list.FolderFragment;
import com.soltazo.music.ui.main.MainActivity;
import com.soltazo.music.ui.player.PlayerActivity;
import com.soltazo.music.ui.songs.SongClickListener;
import com.soltazo.music.utils.AdsHolder;
import com.soltazo.music.utils.AdsUtils;
import com.soltazo.music.utils.storage.StorageUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AudioFragment extends BaseTreeFragment implements FolderView, FileClickListener, SongClickListener {

    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;
    private Context context;

    private FolderPresenter presenter;

    private Unbinder unbinder;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    /**
     * Songs from the currently listed folder, in list order; rebuilt on each refreshContent and
     * passed both as the playback queue and to the context menu.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    private SongContextMenu songMenu;


    /**
     * Navigation history: the bottom entry is the root and each deeper folder is pushed on top,
     * and the top element's path is the one loaded. Entries also carry the scroll position saved
     * when the user leaves them.
     */
    private Stack<FileInfo> pathStack = new Stack<>();

    public static AudioFragment newInstance() {
        Bundle args = new Bundle();
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audios, container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        presenter = new FolderPresenter(context);
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupFolderList();
    }

    public boolean isGridLayout() {
        return false;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Each time the fragment becomes the visible menu page, the switch is reset to checked.
        if (menuVisible)
            swShowRoot.setChecked(true);
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception here, including a failed cast to MainActivity, is printed and ignored
        // rather than propagated.
        try {
            if (AppConfig.adsEnabled) {
                // Ad placement applies only to an empty folder: it expands the app bar, reveals
                // the rootOnAccess bar at toolbar height and moves the shared ad view into the
                // empty-state container.
                if (presenter.getFileList().isEmpty() && isAdded()) {
                    ((MainActivity) getBaseActivity()).appBarLayout.setExpanded(true, true);
                    UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200,
                            getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
                    AdsUtils.addAdView(llAdsContainerEmptySong, AdsHolder.adView);
                    // The placeholder image gives way to the ad only when an ad view exists and is
                    // visible.
                    if (AdsHolder.adView != null && AdsHolder.adView.getVisibility() == View.VISIBLE)
                        ivSongNoSong.setVisibility(View.GONE);
                    else ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception f){f.printStackTrace();}
    }

    private void setupFolderList() {
        // The root is seeded only once, so when the view is recreated the folder the user was in
        // is reloaded.
        if (pathStack.size() == 0) {
            // With an SD card present, the root is the virtual "/" entry and the path label is
            // hidden; otherwise the device root path is the base and the label shows it with a
            // trailing slash.
            if (StorageUtils.getSdCardPath(context) != null) {
                pathStack.add(new FileInfo("/", "/"));
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                pathStack.add(new FileInfo(StorageUtils.getRootPath(), "/"));
                tvCurrentPath.setText(StorageUtils.getRootPath() + "/");
                tvCurrentPath.setVisibility(View.VISIBLE);
            }
        }
        presenter.loadFolder(pathStack.lastElement().getPath());
        // Pull-to-refresh reloads the current top folder; refreshContent later stops the spinner.
        swipeRefreshFolders.setOnRefreshListener(() -> {
            presenter.loadFolder(pathStack.lastElement().getPath());
            UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200,
                    getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
        });
        adapter = new FileMemoryAdapter(getContext(), presenter.getFileList(), this, this);
        // isGridLayout returns false, so a LinearLayoutManager is used, and the cast in
        // refreshContent relies on that.
        rvFolder.setLayoutManager(!isGridLayout() ? new LinearLayoutManager(getContext())
                : new GridLayoutManager(getContext(), 2));
        rvFolder.setItemAnimator(new DefaultItemAnimator());
        rvFolder.setAdapter(adapter);
        // When scrolling hides content, rootOnAccess shrinks to zero height; when it shows content
        // again, the toolbar height is restored.
        rvFolder.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onHide() {
                UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200,
                        0);
            }

            @Override
            public void onShow() {
                UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200,
                        getResources().getDimensionPixelOffset(R.dimen.toolbar_height));
            }
        });
    }

    private void refreshContent() {
        if (swipeRefreshFolders.isRefreshing())
            swipeRefreshFolders.setRefreshing(false);
        // Only entries carrying a Song are queued, so folders in the listing are skipped and song
        // indexes can differ from adapter positions.
        songs.clear();
        for (FileInfo info : presenter.getFileList()) {
            if (info.song != null) songs.add(info.song);
        }
        adapter.setItems(presenter.getFileList());
        if (adapter.getItemCount() == 0) {
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            // Re-runs the resume logic so the ad is placed into the empty container that has just
            // been shown.
            onResume();
        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        // Restores the scroll saved in onItemClick when returning to this folder. For example,
        // leaving at position 15 with a top of 120 px scrolls back to item 15 at offset 120; the
        // values are then zeroed so later refreshes do not jump back. A saved position of 0 is
        // treated as nothing to restore.
        if (pathStack.lastElement().currentPosition != 0) {
            ((LinearLayoutManager) rvFolder.getLayoutManager()).scrollToPositionWithOffset(pathStack
                    .lastElement().currentPosition, pathStack.lastElement().offsetPosition);
            pathStack.lastElement().currentPosition = 0;
            pathStack.lastElement().offsetPosition = 0;
        }


    }

    @OnClick({R.id.root_container, R.id.box_search})
    public void fakeClick(View v) {
        // Intentionally empty: swallows clicks on these views
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat swShowRoot, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            this.swShowRoot.setChecked(true);
            if (getParentFragment() instanceof FolderFragment) {
                ((FolderFragment) getParentFragment()).showDetailsPanel();
            }
            return true;
        }
        return true;
    }

    @Override
    public void onFolderLoaded(String path, List<FileInfo> files) {
        refreshContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the presenter is detached; both were set up in onCreateView.
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public boolean onBackPressed() {
        // Inside a subfolder, back pops one level and reloads the parent, hiding the path label
        // when the parent is the virtual "/".
        if (pathStack.size() > 1) {
            pathStack.pop();
            presenter.loadFolder(pathStack.lastElement().getPath());
            tvCurrentPath.setText(pathStack.lastElement().getPath());
            if (pathStack.lastElement().getPath().equals("/")) {
                tvCurrentPath.setVisibility(View.GONE);
            } else {
                tvCurrentPath.setVisibility(View.VISIBLE);
            }
            return true;
        }
         else {
            // At the root, back first switches a parent FolderFragment to its details panel when
            // that parent is not showing folders; only otherwise does the base class handle it.
            if (getParentFragment() != null && getParentFragment() instanceof FolderFragment) {
                FolderFragment folderFragment = (FolderFragment) getParentFragment();
                if (!folderFragment.showingFolders) {
                    folderFragment.showDetailsPanel();
                    return true;
                }
            }

        }
        return super.onBackPressed();
    }

    @Override
    public void onItemClick(View view, FileInfo item, int position) {
        String path = item.getPath();
        // Entries without a path do nothing.
        if (path == null || path.isEmpty()) return;
        File file = new File(path);

        // Saves the current folder's clicked position and the row's top offset before leaving, for
        // refreshContent to restore on return.
        pathStack.lastElement().currentPosition = position;
        pathStack.lastElement().offsetPosition = view.getTop();

        // A directory is pushed and loaded from its top; a file is matched to a stored song by its
        // path.
        if (file.isDirectory()) {
            pathStack.push(item);
            tvCurrentPath.setVisibility(View.VISIBLE);

            tvCurrentPath.setText(item.getPath());

            presenter.loadFolder(pathStack.lastElement().getPath());

            rvFolder.scrollToPosition(0);
        } else {
            Song song = DataManager.getInstance().getDaoHelper().getSongByPath(item.getPath());
            // Clicking the song that is already current opens the player with request code 12
            // instead of restarting it; otherwise this folder's songs become the queue, starting
            // at that song.
            if (MusicPlaybackUtils.getCurrentSong().cursorId == song.cursorId) {
                Intent intent = new Intent(context, PlayerActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            } else {
                MusicPlaybackUtils.openQueue(songs, songs.indexOf(song), true);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, FileInfo source, int position) {
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Matches the current song by file path first, then by cursorId; either match opens the
        // player rather than requeuing.
        if (song.getData().equals(MusicPlaybackUtils.getCurrentSong().getData())) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            if (MusicPlaybackUtils.getCurrentSong().cursorId == song.cursorId) {
                Intent intent = new Intent(context, PlayerActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            } else {
                MusicPlaybackUtils.openQueue(songs, songs.indexOf(song), true);
            }
        }
    }

    @Override
    public void onMoreClick(View view, Song song, int position) {
        // The menu is created once and reused, and it receives the song's index within this
        // folder's song list.
        if (songMenu == null) songMenu = new SongContextMenu(context, getFragmentManager());
        songMenu.show(view, song, songs.indexOf(song), songs);
    }

}
