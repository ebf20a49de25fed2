/*
 * Shows the songs of one playlist and lets the user play, shuffle, sort, copy or add to it. The
 * playlist is either a stored one or one of three built-in lists with ids -1, -2 and -3. The
 * fragment is created with an id through newInstance and builds its presenter in onCreate, then
 * asks it to load once the views are bound. The presenter calls back into showPlaylist, which
 * refills the songs list behind the adapter and toggles the empty state. Swipe refresh and the
 * presenter's event handling both end in another load, and the more menu and the copy dialog act
 * on the songs list as it stands.
 */
package com.soltazo.music.ui.playlist.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.AppConfig;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.data.models.sorts.SongSort;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.pservices.loaders.RecentSongsLoader;
import com.soltazo.music.pservices.loaders.SmartPlaylistLoader;
import com.soltazo.music.popup.SongContextMenu;
import com.soltazo.music.popup.SortMenu;
import com.soltazo.music.ui.base.BaseFragment2;
import com.soltazo.music.ui.main.MainActivity;
import com.soltazo.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.soltazo.music.ui.songs.SongAdapter;
import com.soltazo.music.ui.theme.ThemeColors;
import com.soltazo.music.ui.theme.ThemeManager;
import com.soltazo.music.utils.AdsHolder;
import com.soltazo.music.utils.AdsUtils;
import com.soltazo.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Playlist details view class
 */

public class PlaylistDetailsFragment extends BaseFragment2 implements PlaylistDetailsView {
    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;

    @BindView(R.id.rv_pl_detail) RecyclerView rvPlDetail;
    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;
    @BindView(R.id.iv_no_data)
    ImageView ivPlDetailNoSong;

    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;

    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;

    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;

    //region Ads
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;
    //endregion

    private Unbinder unbinder;
    /**
     * Taken from getContext in onCreate and reused throughout; showPopupAt casts it to Activity
     * and onBack casts it to MainActivity.
     */
    private Context context;

    private String playlistName;
    private PlaylistDetailsPresenter presenter;
    private MaterialDialog dialog;

    private GreenDAOHelper daoHelper;

    /**
     * Read from the arguments in onCreate; the values -1, -2 and -3 select built-in lists that are
     * handled apart from stored playlists.
     */
    private long playlistId;

    /**
     * The list the adapter displays; it is created once and refilled in place by showPlaylist, so
     * the adapter keeps the same reference. Playback, shuffle and the song menu also read from it.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    /**
     * The popup currently shown by the more button; showPopupAt replaces it, and showMoreMenu
     * dismisses the previous one first so only one is on screen.
     */
    private PopupWindow popupWindow;
    private SortMenu sortPopup;
    private SongContextMenu songMenu;

    /**
     * Stores the id under the key that onCreate reads back; a fragment created without these
     * arguments would get null from getArguments there.
     */
    public static PlaylistDetailsFragment newInstance(long playlistId) {
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        Bundle args = new Bundle();
        args.putLong("playlistId", playlistId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        playlistId = getArguments().getLong("playlistId");

        // The presenter exists before any view is bound, so loading waits for setupSongList;
        // showPlaylist touches bound views and must not run earlier.
        presenter = new PlaylistDetailsPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_details, container, false);

        unbinder = ButterKnife.bind(this, view);

        sortPopup = new SortMenu(context);
        daoHelper = DataManager.getInstance().getDaoHelper();

        ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song);
        tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);

        return view;
    }

    @OnClick({R.id.btn_sort_list})
    void sortListSong(View v) {
        sortPopup.show(v, "SONG");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSongList();
    }

    public void setupSongList() {
        // The adapter receives the songs list itself, so later clear and addAll calls followed by
        // notifyDataSetChanged update what it shows; this fragment is passed in as the listener
        // for onSongClick and onMoreClick.
        adapter = new SongAdapter(context, songs, this);
        adapter.setPendingTag(playlistId);

        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(adapter);

        // Runs after the adapter is set, because the presenter calls showPlaylist synchronously
        // and that notifies the adapter.
        presenter.loadPlaylist(playlistId);

        // A pull to refresh reloads through the presenter; showPlaylist stops the spinner when the
        // result arrives.
        swipeRefreshPlDetail.setOnRefreshListener(() -> presenter.loadPlaylist(playlistId));

        // Built-in lists (recently played, most played, recently added) take no manual additions
        if (playlistId == -1L || playlistId == -2L || playlistId == -3L) {
            ivPlDetailAdd.setVisibility(View.GONE);
        }
    }

    private void showCreatePlaylistDialog() {
        // Prevents stacking a second dialog when the copy item is chosen while one is already
        // open.
        if (dialog != null && dialog.isShowing())
            return;

        // Prefills the input with the copy label, a space and the current name; playlistName is
        // set only by showPlaylist.
        String copyOfPlaylistName = context.getString(R.string.lbl_copy_of) + " " + playlistName;

        dialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), copyOfPlaylistName, (materialDialog, charSequence) -> {
                })
                .negativeText(R.string.msg_cancel)
                .onNegative((materialDialog, dialogAction) -> {
                    // With autoDismiss off the buttons do not close the dialog themselves, so
                    // Cancel hides the keyboard and dismisses explicitly.
                    UtilsLib.hideKeyboard(context, materialDialog.getInputEditText());
                    materialDialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((materialDialog, dialogAction) -> {
                    // The dialog stays open on an empty or taken name so the user can correct it;
                    // only a successful create dismisses it. Trimming makes a name of only spaces
                    // count as empty.
                    String name = materialDialog.getInputEditText().getText().toString().trim();

                    if (name.isEmpty()) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                    } else {
                        // The existence check runs before createPlaylist, which saves a new row
                        // and copies the songs in the background; onPlaylistCopied later leaves
                        // this screen.
                        if (presenter.playlistExists(name)) {
                            ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                        } else {
                            presenter.createPlaylist(name);
                            materialDialog.dismiss();
                        }
                    }
                }).build();

        dialog.show();
    }

    @SuppressLint("RestrictedApi")
    private void showMoreMenu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.popup_playlist, null);
        // The popup is shown before its items are styled and wired; showPopupAt sets popupWindow,
        // which the click handlers below dismiss.
        showPopupAt(ivPlMore, view);

        ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();

        view.findViewById(R.id.menu_shuffle_all).setBackgroundResource(colors.backgroundResId);
        view.findViewById(R.id.menu_shuffle_all).setOnClickListener(v -> {
            popupWindow.dismiss();
            // Shuffles whatever the songs list holds at tap time.
            MusicPlaybackUtils.openAndShuffleQueue(songs, true);
        });

        view.findViewById(R.id.menu_save_as).setBackgroundResource(colors.backgroundResId);
        view.findViewById(R.id.menu_save_as).setOnClickListener(v -> {
            popupWindow.dismiss();
            showCreatePlaylistDialog();
        });
    }

    private void showPopupAt(View anchorView, View contentView) {
        // Focusable, outside-touchable and given a transparent background so that a tap outside
        // the popup dismisses it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Rect anchorRect = new Rect();
        int[] location = new int[2];
        // Builds the anchor's rectangle in screen pixels from its on-screen origin and size, since
        // placement is computed against the whole display.
        anchorView.getLocationOnScreen(location);
        anchorRect.left = location[0];
        anchorRect.top = location[1];
        anchorRect.right = anchorRect.left + anchorView.getWidth();
        anchorRect.bottom = anchorRect.top + anchorView.getHeight();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Room needed above the anchor is taken as four menu rows. For example, with a row
        // dimension of 48px and an anchor 40px high, an anchor top of 200 is less than 192 + 40,
        // so the popup opens below.
        int menuHeight = 4 * (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);
        int arrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        // Show below the anchor when there is not enough room above it
        if (anchorRect.top < menuHeight + anchorView.getHeight()) {
            // TOP|RIGHT measures x from the right edge and y from the top. The popup starts at the
            // anchor bottom, raised by the arrow height.
            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, anchorView.getWidth() / 2, anchorRect.bottom - arrowHeight);
        } else {
            // BOTTOM measures y from the screen bottom. With heightPixels 1920, top 800 and
            // arrowHeight 20, the popup's bottom sits 1100px up, so it ends arrowHeight below the
            // anchor top.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT, anchorView.getWidth() / 2, metrics.heightPixels - anchorRect.top - arrowHeight);
        }
    }

    /**
     * Shows the no-data text, image and ad container for an empty list and hides all three
     * otherwise.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.VISIBLE);

            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            // Runs the onResume ad logic again now that the container is visible, which may attach
            // the ad and hide the image in its place.
            onResume();
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);

            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any exception while attaching the ad is printed and ignored so resuming carries on.
        try {
            if (AppConfig.adsEnabled) {
                // Song list empty
                if (songs.isEmpty()) {
                    // The ad is attached only when the list is empty and the fragment is visible.
                    // If the attached ad view is visible it takes the place of the no-song image;
                    // otherwise the image stays.
                    if (isVisibleToUser()) {
                        AdsUtils.addAdView(llAdsContainerEmptyPlDetail, AdsHolder.emptyAdView);
                        if (AdsHolder.emptyAdView != null && AdsHolder.emptyAdView.getVisibility() == View.VISIBLE) {
                            ivPlDetailNoSong.setVisibility(View.GONE);
                        } else {
                            ivPlDetailNoSong.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPlaylist(Playlist playlist) {
        // Stops the refresh spinner whether or not this load came from a pull.
        if (swipeRefreshPlDetail.isRefreshing())
            swipeRefreshPlDetail.setRefreshing(false);

        // A null playlist leaves the previous songs in place, and the empty state below is still
        // recomputed from them.
        if (playlist != null) {
            playlistName = playlist.getShowedPlaylistName();
            tvPlDetailTitle.setText(playlist.getShowedPlaylistName());

            songs.clear();

            List<Song> list;

            // History and stored playlists are sorted by the DAO from the saved sort preferences,
            // while the two loader lists are sorted here with the same preferences.
            if (playlist.getId() == -1L) {
                list = DataManager.getInstance().getDaoHelper().getSongListInHistory(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            } else if (playlist.getId() == -2L) {
                list = SmartPlaylistLoader.getSongs(context);
                sortSongs(list, AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            } else if (playlist.getId() == -3L) {
                list = RecentSongsLoader.getSongs(context);
                sortSongs(list, AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            } else {
                list = daoHelper.getSongListOfPlaylist(playlist.getId(), AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            }

            // A null result is treated as an empty playlist so addAll and the empty check need no
            // special case.
            if (list == null) {
                list = new ArrayList<>();
            }

            songs.addAll(list);
            adapter.notifyDataSetChanged();
        }

        if (songs.isEmpty()) {
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
        }
    }

    /**
     * Sorts in place. The comparator builds a raw difference, negates it for ascending, then maps
     * positive to -1 and negative to 1. For NAME ascending with 'A' and 'B', compareTo gives -1,
     * negated to 1, which returns -1, so 'A' comes first. An unmatched sort yields 0 for every
     * pair, so the stable sort keeps the loader's order.
     */
    private void sortSongs(List<Song> tracks, SongSort selectedSort, final boolean ascending) {
        Collections.sort(tracks, (s1, s2) -> {
            long comparisonResult = 0;
            if (selectedSort == SongSort.NAME) {
                comparisonResult = s1.title.compareTo(s2.title);
            } else if (selectedSort == SongSort.ALBUM) {
                comparisonResult = s1.albumName.compareTo(s2.albumName);
            } else if (selectedSort == SongSort.ARTIST) {
                comparisonResult = s1.artistName.compareTo(s2.artistName);
            } else if (selectedSort == SongSort.DURATION) {
                comparisonResult = s1.duration - s2.duration;
            } else if (selectedSort == SongSort.DATE_MODIFIED) {
                comparisonResult = s1.dateModified - s2.dateModified;
            }

            if (ascending)
                comparisonResult = -comparisonResult;

            if (comparisonResult > 0) {
                return -1;
            } else if (comparisonResult < 0) {
                return 1;
            } else {
                return 0;
            }
        });
    }

    /**
     * Called by the presenter on the main thread after the copy finishes; it confirms and leaves
     * this screen.
     */
    @Override
    public void onPlaylistCopied() {
        ToastUtils.showToast(context, R.string.msg_playlist_copy_ok);
        onBack();
    }

    //region Events from song adapter
    @Override
    public void onSongClick(Song song, int position) {
        // The clicked position indexes into the same songs list the adapter shows, so the queue
        // starts at that song.
        MusicPlaybackUtils.openQueue(songs, position, true);
    }

    @Override
    public void onMoreClick(View view, Song song, int position) {
        // The context menu is created on first use and reused; it gets the whole list along with
        // the position.
        if (songMenu == null) {
            songMenu = new SongContextMenu(context, getChildFragmentManager());
        }

        songMenu.show(view, song, position, songs);
    }
    //endregion

    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        // Goes back through the base activity, then restores MainActivity's create-playlist
        // button; the context must be a MainActivity for the cast.
        getBaseActivity().onBackPressed();
        ((MainActivity) context).fabCreatePlaylist.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {
        // Opens the add-song screen with this id under PLAYLIST_ID; the button is hidden for the
        // built-in lists.
        Intent intent = new Intent(context, PlaylistAddSongActivity.class);
        intent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(intent);
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowMoreMenu() {
        showMoreMenu();
    }

    /**
     * A click listener makes the root clickable, so taps on empty areas are consumed here instead
     * of reaching views behind the fragment.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, then has the presenter unregister from the event bus; the
        // presenter was created in onCreate but is torn down here with the view.
        unbinder.unbind();
        presenter.onDestroy();
    }
}
