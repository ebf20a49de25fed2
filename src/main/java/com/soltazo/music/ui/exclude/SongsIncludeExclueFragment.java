/*
 * Shows, as a dialog, the songs stored in one folder, which is passed in as a parcelable argument.
 * The view is built in this order: views are bound and the title and theme are set, then the list
 * and adapter are created, then songs are loaded from the DAO using the saved sort field and
 * direction. While resumed inside a BaseActivity2, the dialog listens for library events. Song,
 * folder and removal events reload the list, while queue, playback and metadata events only redraw
 * it. An empty result shows an empty view and, when ads are enabled, a native ad.
 */
package com.soltazo.music.ui.exclude;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.AppConfig;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.callbacks.SongListener;
import com.soltazo.music.ui.base.BaseActivity2;
import com.soltazo.music.ui.songs.SongAdapter;
import com.soltazo.music.ui.theme.ThemeColors;
import com.soltazo.music.ui.theme.ThemeManager;
import com.soltazo.music.utils.AdsHolder;
import com.soltazo.music.utils.AdsUtils;
import com.soltazo.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SongsIncludeExclueFragment extends DialogFragment implements SongListener {
    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.tv_title_dialog_song_in_folder)
    TextView tvTitleDialogSongInFolder;
    private Unbinder unbinder;
    private Context context;
    /**
     * Handed to SongAdapter once; setSongs clears and refills this same list rather than
     * reassigning it, then notifies that adapter.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongAdapter adapter;
    private Folder folder;
    /**
     * The theme last applied to the background, used to skip reapplying an unchanged theme.
     */
    private ThemeColors colorTheme;

    public static SongsIncludeExclueFragment newInstance(Folder folder) {
        Bundle args = new Bundle();
        args.putParcelable("folder", folder);

        SongsIncludeExclueFragment fragment = new SongsIncludeExclueFragment();
        // Theme 0 keeps the default dialog theme; only the title bar is removed.
        fragment.setStyle(STYLE_NO_TITLE, 0);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, so the window is only
        // sized when one exists. The window gets full width and a height that wraps its content.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_include_exclude_detail_songs, container, false);
        unbinder = ButterKnife.bind(this, v);
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        context = getActivity();
        // Expects the "folder" argument set by newInstance; without it, folder.getName() below
        // throws.
        folder = getArguments().getParcelable("folder");
        tvTitleDialogSongInFolder.setText(getString(R.string.s_dialog_song_detail_title) + " '" + folder.getName() + "'");
        tvTitleDialogSongInFolder.setSelected(true);
        applyTheme(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadSongs, because setSongs calls
        // adapter.notifyDataSetChanged.
        setupRecyclerView();
        loadSongs();
    }

    public void loadSongs() {
        setSongs(DataManager.getInstance().getDaoHelper().getSongListInFolder(folder.getId(), AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context)));
    }

    private void setupRecyclerView() {
        adapter = new SongAdapter(context, songs, null);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvSongs.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // Events only arrive from a BaseActivity2 host; the redraw catches changes made while the
        // dialog was paused and unregistered.
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).addSongListener(this);
            refreshAdapter();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof BaseActivity2) {
            ((BaseActivity2) getActivity()).removeSongListener(this);
        }
    }

    public void showEmptyAds() {
        try {
            if (AppConfig.adsEnabled) {
                // An ad is placed only for an empty list on a visible fragment. The placeholder
                // image is hidden when the shared ad view is showing, so the image and the ad
                // never appear together.
                if (songs.isEmpty() && isVisible()) {
                    AdsUtils.addAdView(llAdsContainerEmptySong, AdsHolder.emptyNativeAdView);
                    if (AdsHolder.emptyNativeAdView != null && AdsHolder.emptyNativeAdView.getVisibility() == View.VISIBLE)
                        ivSongNoSong.setVisibility(View.GONE);
                    else ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            showEmptyAds();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    public void setSongs(List<Song> songs) {
        this.songs.clear();
        // A null list is treated as empty, which turns on the empty view.
        if (songs != null) this.songs.addAll(songs);
        adapter.notifyDataSetChanged();
        setEmptyViewVisible(this.songs.isEmpty());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected void applyTheme(View view) {
        ThemeColors theme = ThemeManager.getInstance().getCurrentTheme();
        // Applies only when no theme has been applied yet or the current one differs, and only
        // with a view to paint.
        if ((colorTheme == null || !theme.equals(colorTheme)) && view != null) {
            this.colorTheme = theme;

            view.setBackground(ToastUtils.createBackground(context, theme.startColor, theme.endColor));
        }
    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onSongsChanged() {
        // A change to the library can add songs to this folder or remove them, so the list is
        // queried again.
        loadSongs();
    }

    @Override
    public void onFoldersChanged() {
        loadSongs();
    }

    @Override
    public void onQueueChanged() {
        // Queue changes leave the folder's songs unchanged, so only the rows are redrawn.
        refreshAdapter();
    }

    @Override
    public void onPlaybackChanged() {
        refreshAdapter();
    }

    @Override
    public void onMetadataChanged() {
        refreshAdapter();
    }

    @Override
    public void onSongRemoved() {
        loadSongs();
    }

    @Override
    public void onLibraryUpdated() {

    }

    private void refreshAdapter() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }
}
