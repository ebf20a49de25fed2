/*
 * Displays the songs of a single folder whose path comes from the fragment arguments. The
 * presenter loads the folder for that path on start and on swipe refresh, and returns it through
 * showFolderSongs. That callback reads the folder's songs from the GreenDAO helper in the user's
 * saved sort order and refills the songs list shared with the adapter. Shuffle, row clicks and the
 * row context menu all work on that same list. When the folder has no songs, the screen backs out
 * after a short delay.
 */
package com.soltazo.music.ui.folder.details;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.popup.SongContextMenu;
import com.soltazo.music.popup.SortMenu;
import com.soltazo.music.ui.base.BaseFragment2;
import com.soltazo.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderDetailsFragment extends BaseFragment2 implements FolderDetailsView {
    /**
     * Bundle key under which newInstance stores the folder path and onCreate reads it back.
     */
    private static final String PARAM_FOLDER_PATH = "folderPath";

    @BindView(R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;
    @BindView(R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;
    @BindView(R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;
    private GreenDAOHelper greenDaoHelper;
    private Unbinder unbinder;
    private Context context;

    private FolderDetailsPresenter presenter;

    /**
     * This list is shared with the adapter, the playback calls and the context menu, so it is
     * refilled in place and never replaced.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private String folderPath;

    private SortMenu sortPopup;

    private SongContextMenu songOptionsPopup;

    public static FolderDetailsFragment newInstance(final String folderPath) {
        Bundle arg = new Bundle();
        arg.putString(PARAM_FOLDER_PATH, folderPath);

        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(arg);

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        // getArguments is only set through newInstance, so creating the fragment any other way
        // leaves no arguments to read here.
        folderPath = getArguments().getString(PARAM_FOLDER_PATH);
        greenDaoHelper = DataManager.getInstance().getDaoHelper();

        presenter = new FolderDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folder_details, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The sort popup is built here, so sortListSong only works after the view has been
        // created.
        sortPopup = new SortMenu(context);
        return view;
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v) {
        // The clicked view is passed so the popup is anchored to the sort button.
        sortPopup.show(v, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicPlaybackUtils.openAndShuffleQueue(songs, true);
    }

    public void initViews() {
        // The adapter is built on the shared songs list, with this fragment as its click listener.
        adapter = new SongAdapter(context, songs, this);
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(adapter);
        presenter.loadFolder(folderPath);

        // A pull to refresh reloads the same path, and showFolderSongs stops the spinner when the
        // result arrives.
        swipeRefreshFolderDetail.setOnRefreshListener(() -> {
            presenter.loadFolder(folderPath);
        });

        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFolderSongs(Folder folder) {
        // The null check covers a result that arrives after the views were unbound.
        if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.isRefreshing()) {
            swipeRefreshFolderDetail.setRefreshing(false);
        }

        songs.clear();

        // A null folder leaves the list empty and the title unchanged, which leads to the delayed
        // back press below.
        if (folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());

            // Songs are read by folder id with the saved sort key and ascending flag, so reloading
            // picks up any change in sort settings.
            List<Song> songList = greenDaoHelper.getSongListInFolder(
                    folder.getId(),
                    AppPreferences.getSongSort(context),
                    AppPreferences.isSongSortAscending(context));
            if (songList == null)
                songList = new ArrayList<>();

            songs.addAll(songList);
        }

        adapter.notifyDataSetChanged();

        // Leaves the screen shortly after the folder turns out to be empty
        if (songs.isEmpty()) {
            // The 250 ms delayed back press is posted only when isAdded() holds.
            if (isAdded()) {
                // The Handler posts to the current thread's looper. isAdded is checked only when
                // posting, not when onBack runs 250 ms later.
                new Handler().postDelayed(() -> {
                    onBack();
                }, 250);
            }
        }
    }


    @Override
    public void onSongClick(Song song, int position) {
        // Starts a queue of the whole folder at the clicked row's position.
        MusicPlaybackUtils.openQueue(songs, position, true);
    }

    @Override
    public void onMoreClick(View v, Song song, int position) {
        // The context menu is created on first use and reused for later rows.
        if (songOptionsPopup == null) {
            songOptionsPopup = new SongContextMenu(context, getChildFragmentManager());
        }
        songOptionsPopup.show(v, song, position, songs);
    }

    @OnClick(R.id.ib_folder_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }

    // Consumes clicks so they do not reach the views underneath
    @OnClick(R.id.root_container)
    void fakeClick() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the views and click listeners, and detaching stops presenter callbacks
        // into the dead views.
        unbinder.unbind();
        presenter.detachView();
    }

}
