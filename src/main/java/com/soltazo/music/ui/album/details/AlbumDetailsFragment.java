/*
 * Shows the songs of one album passed in through the fragment arguments, with pull-to-refresh,
 * shuffle, sort and per-song menus. The presenter is attached in onCreate() and returns songs
 * through showSongs(), which refills songList in place. Play, shuffle and the song menu all read
 * that same list. The album must be read in onCreateView() before onViewCreated() runs
 * setupViews(), because setupViews() uses it for the title and the first load.
 */
package com.soltazo.music.ui.album.details;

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
import com.soltazo.music.popup.SongContextMenu;
import com.soltazo.music.popup.SortMenu;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.data.models.Album;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.ui.base.BaseFragment2;
import com.soltazo.music.ui.songs.SongAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsFragment extends BaseFragment2 implements AlbumDetailsView {

    private Unbinder unbinder;
    @BindView(R.id.tv_album_detail_title)
    TextView tvAlbumDetailTitle;
    @BindView(R.id.rv_album_detail)
    RecyclerView rvAlbumDetail;
    @BindView(R.id.swipe_refresh_album_detail)
    SwipeRefreshLayout swipeRefreshAlbumDetail;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleAll;

    private AlbumDetailsPresenter presenter;
    private Album album;
    private ArrayList<Song> songList = new ArrayList<>();
    private Context context;

    private SongContextMenu songMenu;
    private SortMenu sortMenu;

    /**
     * The album is stored under the key "data", and onCreateView() reads it back with that same
     * key, so the two must stay in sync.
     */
    public static AlbumDetailsFragment newInstance(Album album) {
        Bundle args = new Bundle();
        args.putParcelable("data", album);
        AlbumDetailsFragment fragment = new AlbumDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        presenter = new AlbumDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_album_details, container, false);
        unbinder = ButterKnife.bind(this, v);
        sortMenu = new SortMenu(context);
        //album
        album = getArguments().getParcelable("data");
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * The adapter is set before presenter.loadSongs(). showSongs() calls
     * adapter.notifyDataSetChanged(), so results that arrive right away would otherwise find no
     * adapter.
     */
    public void setupViews() {
        adapter = new SongAdapter(context, songList, this);
        rvAlbumDetail.setLayoutManager(new LinearLayoutManager(context));
        rvAlbumDetail.setAdapter(adapter);

        presenter.loadSongs(album);
        //title
        tvAlbumDetailTitle.setText(album.getAlbumName());
        //refresh
        swipeRefreshAlbumDetail.setOnRefreshListener(() -> presenter.loadSongs(album));
        //shuffle
        btnShuffleAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSongs(List<Song> songs) {
        // Only a pull-to-refresh turns the spinner on; the first load in setupViews() never does.
        if (swipeRefreshAlbumDetail.isRefreshing()) {
            swipeRefreshAlbumDetail.setRefreshing(false);
        }

        // songList is cleared and refilled rather than replaced, so the object handed to the
        // adapter, the queue calls and the song menu stays the same. A null songs leaves it empty.
        songList.clear();
        if (songs != null) {
            songList.addAll(songs);
        }
        adapter.notifyDataSetChanged();

        // An empty result closes this screen after 250 ms, but only when isAdded() also holds.
        if (songList.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> onBack(), 250);
        }
    }

    @Override
    public void onSongClick(Song song, int position) {
        // position indexes into songList, so the whole album becomes the queue and playback starts
        // at the tapped song. For example, position 2 in a 10-song album plays the third song
        // first.
        MusicPlaybackUtils.openQueue(songList, position, true);
    }

    @Override
    public void onMoreClick(View view, Song song, int position) {
        // The menu is built on first use and reused for later taps.
        if (songMenu == null) {
            songMenu = new SongContextMenu(context, getChildFragmentManager());
        }
        songMenu.show(view, song, position, songList);
    }

    @OnClick(R.id.ib_album_detail_back)
    void onBack() {
        getBaseActivity().onBackPressed();
    }


    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        MusicPlaybackUtils.openAndShuffleQueue(songList, true);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v) {
        sortMenu.show(v, "SONG");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind() the bound views are null, so nothing may touch them; detachView() pairs
        // with attachView() in onCreate().
        unbinder.unbind();
        presenter.detachView();
    }

    /**
     * The empty handler still gives the root container a click listener, which makes it clickable,
     * so taps on blank areas are consumed here instead of reaching views behind this screen.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
    }
}
