/*
 * Shows the song list with pull-to-refresh, search, sort, shuffle and an empty state that can host
 * a native ad. SongsPresenter loads or filters songs and calls back showSongs or hideRefreshing.
 * The fragment copies the results into its own songs list, which the adapter shares, then notifies
 * it. The presenter is created per view in onViewCreated and detached in onDestroyView before
 * views are unbound. Row clicks either open the player for the current song or start a new queue
 * from the shown list.
 */
package com.soltazo.music.ui.songs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.AppConfig;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.popup.SongContextMenu;
import com.soltazo.music.popup.SortMenu;
import com.soltazo.music.ui.base.BaseFragment2;
import com.soltazo.music.ui.player.PlayerActivity;
import com.soltazo.music.utils.AdsHolder;
import com.soltazo.music.utils.AdsUtils;
import com.soltazo.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class SongsFragment extends BaseFragment2 implements SongsView {
    @BindView(R.id.rv_songs)
    RecyclerView rvSongs;
    @BindView(R.id.swipe_refresh_songs)
    SwipeRefreshLayout swipeRefreshSongs;

     @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;


    @BindView(R.id.ib_song_search)
    ImageView ibSongSearch;
    @BindView(R.id.txt_search_title)
    TextView txtSearchTitle;

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvSongSearchTrack;


    @BindView(R.id.rl_song_search)
    RelativeLayout rlSongSearch;


    @BindView(R.id.box_search)
    View boxSearch;

    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.btn_shuft_list)
    View btnShuffleList;
    private Unbinder unbinder;

    private Context context;
    /**
     * Shared with the adapter and handed to playback and menus; showSongs clears and refills it
     * instead of replacing it, so those holders keep seeing the same object.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * Last text typed in the search box; while it is non-empty, showSongs leaves the title and
     * hint untouched.
     */
    private String searchText = "";
    private SongsPresenter presenter;
    private SongContextMenu popupMenu;
    private SortMenu sortMenu;


    /**
     * Arguments bundle is empty; the fragment needs no parameters.
     */
    public static SongsFragment newInstance() {
        Bundle args = new Bundle();
        SongsFragment fragment = new SongsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the fragment's lifetime; onSongClick casts it to Activity to start the player.
        this.context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_songs, container, false);
        // Kept so onDestroyView can undo the bindings.
        unbinder = ButterKnife.bind(this, view);
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        sortMenu = new SortMenu(context);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // Created and attached with each view. It is detached in onDestroyView() before the views are unbound.
        this.presenter = new SongsPresenter(context);
        this.presenter.attachView(this);
        // setupList runs before refreshSongs so the adapter exists before any showSongs callback
        // arrives.
        setupList();
        refreshSongs();
    }


    /**
     * The spinner is turned off again by showSongs or hideRefreshing.
     */
    public void refreshSongs() {
        swipeRefreshSongs.setRefreshing(true);
        presenter.loadSongs();
    }


    private void setupList() {

        // Passing this as the listener gives rows the pressable layout with a visible more button.
        adapter = new SongAdapter(context, songs, this);
        rvSongs.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvSongs.setAdapter(adapter);

        swipeRefreshSongs.setOnRefreshListener(() -> {
            presenter.reloadSongs();
        });

        setupSearch();
        // Shown after setup; updateEmptyState hides it again if the list turns out empty.
        btnShuffleList.setVisibility(View.VISIBLE);
    }


    private void setupSearch() {
        ToastUtils.setKeyboardVisible(getActivity(),false);
        // Tints the search box background white using SRC_IN.
        actvSongSearchTrack.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white),
                PorterDuff.Mode.SRC_IN);

        // Any of the five IME actions triggers a search. Returning false leaves the editor's
        // default handling in place.
        actvSongSearchTrack.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    actionId == EditorInfo.IME_ACTION_NEXT) {
                search(actvSongSearchTrack.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                // Focus is requested again 200 ms after the keyboard is hidden, so the box stays
                // focused.
                new Handler().postDelayed(() -> actvSongSearchTrack.requestFocus(), 200);
            }
            return false;
        });
    }

    /**
     * The key is forwarded unchanged, including an empty string when the box is cleared.
     */
    public void search(String key) {
        presenter.searchSongs(key);
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // The ad is added only when ads are on, the list is empty and isVisibleToUser() holds.
            if (AppConfig.adsEnabled && songs.isEmpty() && isVisibleToUser()) {
                AdsUtils.addAdView(llAdsContainerEmptySong, AdsHolder.nativeAdView);
                // When a visible ad was placed, the no-song image is hidden so the ad takes its
                // place. Otherwise the image is shown.
                if (AdsHolder.nativeAdView != null && AdsHolder.nativeAdView.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateEmptyState(boolean isEmpty){
        // With no songs, sort and shuffle are hidden because there is nothing to act on. onResume() is
        // called to try placing an ad.
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            btnShuffleList.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            onResume();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            btnShuffleList.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            // The ad container is hidden along with the empty-state views whenever songs exist.
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
    }

    /* --------------------------------PRESENTER-------------------------------*/
    @Override
    public void hideRefreshing() {
        // Only stops the spinner if it is running.
        if (swipeRefreshSongs.isRefreshing()) swipeRefreshSongs.setRefreshing(false);
    }

    /**
     * Replaces the contents of the shared list with the result, treating null as empty, then
     * notifies the adapter and switches the empty state. With no search text, the title and hint
     * get the count appended. Example: 25 songs gives the hint text followed by " (25)".
     */
    @Override
    public void showSongs(List<Song> songs) {
        if (swipeRefreshSongs.isRefreshing()) swipeRefreshSongs.setRefreshing(false);

        this.songs.clear();
        if (songs != null) this.songs.addAll(songs);

        // Notified before the empty-state switch, so the list reflects the new contents either
        // way.
        adapter.notifyDataSetChanged();
        if (this.songs.isEmpty()) {
            updateEmptyState(true);
            if (TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(R.string.tab_song_search_hint);
                actvSongSearchTrack.setHint(R.string.tab_song_search_hint);
            }
        } else {
            updateEmptyState(false);
            if (TextUtils.isEmpty(searchText)) {
                txtSearchTitle.setText(context.getString(R.string.tab_song_search_hint) + " (" + this.songs.size() + ")");
                actvSongSearchTrack.setHint(context.getString(R.string.tab_song_search_hint) + " (" + this.songs.size() + ")");
            }
        }
    }


    /* --------------------------------ONCLICK LISTENERS-------------------------------*/
    @Override
    public void onSongClick(Song song, int position) {
        // Songs are compared by cursorId. A click on the current song opens PlayerActivity with
        // request code 12; any other click opens a queue of the whole shown list starting at the
        // clicked position.
        if (MusicPlaybackUtils.getCurrentSong().cursorId == song.cursorId) {
            ((Activity) context).startActivityForResult(new Intent(context, PlayerActivity.class), 12);
        } else
            MusicPlaybackUtils.openQueue(songs, position, true);
    }

    @Override
    public void onMoreClick(View v, Song song, int position) {
        // Created lazily on the first more click and reused afterwards.
        if (popupMenu == null) popupMenu = new SongContextMenu(context, getChildFragmentManager());
        // The full shown list goes along with the clicked song and its position.
        popupMenu.show(v, song, position, songs);
    }

    /* --------------------------------VIEW INTERACTIONS-------------------------------*/
    @OnClick(R.id.btn_sort_list)
    void sortListSong() {
        // "SONG" is passed along with the anchor view.
        sortMenu.show(btnSortList,"SONG");
    }

    @OnClick(R.id.btn_shuft_list)
    void shuffAllSong() {
        // Shuffles the whole shown list into a new queue.
        MusicPlaybackUtils.openAndShuffleQueue(songs, true);
    }


    @OnClick(R.id.btn_clear_search_text)
    void onClearBoxSearch() {
        // Works in two stages. If there is text, it is cleared, which fires onTextChanged and a
        // search with "". If the box is already empty, the search bar closes, the title returns
        // and the search icon is made clickable again.
        if (actvSongSearchTrack.getText() == null || actvSongSearchTrack.getText().toString().isEmpty()) {
            txtSearchTitle.setVisibility(View.VISIBLE);
            rlSongSearch.setVisibility(View.GONE);
            ibSongSearch.setClickable(true);
            ToastUtils.setKeyboardVisible(getActivity(),false);
        } else {
            actvSongSearchTrack.setText(null);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onSearch() {
        // Toggles the search bar. Opening it focuses the box, shows the keyboard, hides the title
        // and makes the icon unclickable.
        if (rlSongSearch.getVisibility() == View.GONE) {
            rlSongSearch.setVisibility(View.VISIBLE);
            actvSongSearchTrack.requestFocus();
            ToastUtils.setKeyboardVisible(getActivity(),true);
            txtSearchTitle.setVisibility(View.GONE);
            ibSongSearch.setClickable(false);
        } else {
            rlSongSearch.setVisibility(View.GONE);
            txtSearchTitle.setVisibility(View.VISIBLE);
            ToastUtils.setKeyboardVisible(getActivity(),false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onTextChanged(CharSequence cs, int start, int before, int count) {
        // searchText is updated before searching, so the showSongs that follows sees the current
        // text.
        searchText = cs.toString();
        search(searchText);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before unbinding so no callback can reach views that have been
        // nulled.
        presenter.detachView();
        unbinder.unbind();
    }
}
