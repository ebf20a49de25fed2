/*
 * Shows the playlist tab: a RecyclerView fed by a PlaylistPresenter, with a search box, a sort
 * button, an empty placeholder with an ad slot, and a child container for playlist details. The
 * presenter is created and attached in onViewCreated and detached in onDestroyView. Loads,
 * refreshes, searches and the smart-playlist toggle all go through the presenter, and results come
 * back through showPlaylists, which refills the one list the adapter shares. The fragment is also
 * the adapter's click listener, opening details in the child container or a more-actions popup,
 * and it borrows the host MainActivity's FAB menu for creating playlists and toggling smart
 * playlists.
 */
package com.soltazo.music.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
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
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.AppConfig;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.popup.MoreActionsPopup;
import com.soltazo.music.popup.SortMenu;
import com.soltazo.music.ui.base.BaseFragment;
import com.soltazo.music.ui.main.MainActivity;
import com.soltazo.music.ui.playlist.details.PlaylistDetailsFragment;
import com.soltazo.music.utils.AdsHolder;
import com.soltazo.music.utils.AdsUtils;
import com.soltazo.music.utils.FragmentNavigator;
import com.soltazo.music.utils.ToastUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView {

    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.box_search)
    View boxPlayListSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;
    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;
    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;
    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;
    /**
     * Set when a playlist is opened and cleared on back press; onResume forwards to it while it is
     * attached.
     */
    private PlaylistDetailsFragment playlistDetailsFragment;
    private MoreActionsPopup playlistPopupMenu;
    private SortMenu sortHelper;
    private Context context;
    private PlaylistPresenter presenter;
    private PlaylistAdapter adapter;
    /**
     * The same instance the adapter holds, so it is refilled in place and never reassigned.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * Latest text typed in the search box; while it is non-empty, showPlaylists leaves the title
     * and hint counts alone.
     */
    private String searchText = "";
    /**
     * Kept so that a second tap on the add button does not open another create dialog while one is
     * showing.
     */
    private MaterialDialog dialog;
    /**
     * Taken from MainActivity and left null under any other host, so each use checks for null.
     */
    private FloatingActionMenu fabMenu;
    private View rootView;

    public static PlaylistFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        // The bundle carries no values.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and used by the views, presenter, popups and dialogs created later.
        context = getContext();
        sortHelper = new SortMenu(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);
        // The FAB wiring runs only under MainActivity, the one place the menu comes from.
        if (isAdded() && getBaseActivity() instanceof MainActivity) {
            fabMenu = ((MainActivity) getBaseActivity()).fabCreatePlaylist;
            fabMenu.findViewById(R.id.fab_add_playlist).setOnClickListener(view -> {
                showCreatePlaylistDialog();
                fabMenu.close(true);
            });

            // The icon shows what a tap will do: hide while smart playlists are shown, show while
            // they are hidden.
            if (AppPreferences.isSmartPlaylistShown(context)) {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_hide_playlist);
            } else {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_show_playlist);
            }

            fabMenu.findViewById(R.id.fab_smart_playlist).setOnClickListener(view -> {
                if (AppPreferences.isSmartPlaylistShown(context)) {
                    AppPreferences.hideSmartPlaylist(context);
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_show_playlist);
                } else {
                    AppPreferences.showSmartPlaylist(context);
                    ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist)).setImageResource(R.drawable.ic_hide_playlist);
                }
                // Reloads through the presenter so the list is rebuilt after the preference flips.
                // presenter is assigned in onViewCreated, which runs before any click can arrive.
                presenter.loadPlaylists();
                fabMenu.close(true);
            });
        }
        return rootView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the shared FAB when this page stops being visible. On becoming visible, the FAB
        // returns only if no details fragment fills the child container, since the details screen
        // keeps it hidden.
        if (fabMenu != null) {
            if (!menuVisible) {
                fabMenu.setVisibility(View.GONE);
            } else {
                if (getChildFragmentManager().findFragmentById(R.id.fr_playlist_details) == null) {
                    fabMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created and attached with each view, and detached in onDestroyView.
        presenter = new PlaylistPresenter(context);
        // Attached before setupViews, whose first loadPlaylists call leads back into
        // showPlaylists.
        presenter.attachView(this);
        setupViews();
    }

    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);

        // The adapter wraps this fragment's list and uses the fragment as its click listener.
        adapter = new PlaylistAdapter(context, playlists, this);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(adapter);
        swipeRefreshPlaylist.setOnRefreshListener(() -> presenter.loadPlaylists());

        presenter.loadPlaylists();
        setupSearch();
    }

    private void setupSearch() {
        ToastUtils.setKeyboardVisible(getActivity(), false);
        actvPlayListSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvPlayListSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Any of these five IME actions runs the search with the current text, hides the
            // keyboard and puts focus back in the field 200 ms later. Returning false leaves the
            // editor's default handling in place.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_SEND)) {
                performSearch(actvPlayListSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
                new Handler().postDelayed(() -> actvPlayListSearch.requestFocus(), 200);
            }
            return false;
        });
    }

    private void performSearch(String query) {
        presenter.searchPlaylists(query);
    }

    /**
     * The empty state hides sorting and shows the placeholder and ad container, then calls onResume() to
     * fill that container.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);

            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
            onResume();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);

            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Ads are touched only when enabled and while this page is visible. An open details
            // fragment takes priority and gets the resume passed on; otherwise the empty-list slot
            // is filled, but only while the list is empty.
            if (AppConfig.adsEnabled && isVisibleToUser()) {
                if (playlistDetailsFragment != null && playlistDetailsFragment.isAdded()) {
                    playlistDetailsFragment.onResume();
                } else if (playlists.isEmpty()) {
                    if (llAdsContainerEmptyPlaylist != null) {
                        // Places the shared empty ad view in the slot, then hides the placeholder
                        // image while that ad view is visible, so the ad takes its place.
                        AdsUtils.addAdView(llAdsContainerEmptyPlaylist, AdsHolder.emptyAdView);
                        try {
                            if (AdsHolder.emptyAdView != null && AdsHolder.emptyAdView.getVisibility() == View.VISIBLE) {
                                ivPlaylistNoPlaylist.setVisibility(View.GONE);
                            } else {
                                ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors from the ad steps are printed and swallowed rather than passed on.
            e.printStackTrace();
        }
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        // Stops the pull-to-refresh spinner when this result answers a swipe.
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        this.playlists.clear();
        // Contents are replaced in place, and a null result is treated as an empty list.
        if (playlists != null) {
            this.playlists.addAll(playlists);
        }
        adapter.notifyDataSetChanged();

        if (this.playlists.isEmpty()) {
            // An empty result drops the count from the title and hint.
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
            // Counts go into the title and hint only when no search text is set, for example "(5)"
            // for five playlists, so filtered results leave the title as it was.
            if (TextUtils.isEmpty(searchText)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist) + " (" + this.playlists.size() + ")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist) + " (" + this.playlists.size() + ")");
            }
        }
    }

    @Override
    public void onPlaylistClick(Playlist playlist) {
        // Kept so that onResume and onBackPressed can reach the open details screen.
        playlistDetailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());
        // Hides the FAB before showing details. setMenuVisibility(true) keeps it hidden while the details
        // container is filled.
        if (fabMenu != null) fabMenu.setVisibility(View.GONE);
        FragmentNavigator.navigateTo(playlistDetailsFragment, true, "PLAYLIST_DETAILS", getChildFragmentManager(), R.id.fr_playlist_details);
    }

    @Override
    public void onPlaylistMoreClick(View view, Playlist playlist, int position) {
        // The popup is built on first use and reused for later rows.
        if (playlistPopupMenu == null) {
            playlistPopupMenu = new MoreActionsPopup(context);
        }
        playlistPopupMenu.showMenu(view, playlist);
    }

    @OnClick(R.id.btn_sort_list)
    void sortListPlayList() {
        sortHelper.show(btnSortList, "PLAYLIST");
    }

    void showCreatePlaylistDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // autoDismiss(false) keeps the dialog open after the add button, so the checks below can
        // reject a name. cancelable(false) means only the two buttons close it. The input callback
        // does nothing; the name is read in onPositive instead.
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> {
                })
                .negativeText(R.string.msg_cancel)
                .onNegative((materialDialog, action) -> {
                    UtilsLib.hideKeyboard(context, materialDialog.getInputEditText());
                    materialDialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, action) -> {
                    // Whitespace is trimmed, so "  Rock " becomes "Rock" and an all-blank name
                    // counts as empty.
                    String nPlaylistname = dialog.getInputEditText().getText().toString().trim();
                    if (nPlaylistname.isEmpty()) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                        return;
                    }
                    // Duplicate names are rejected through the presenter's name check before any
                    // playlist is created.
                    if (presenter.isPlaylistNameExist(nPlaylistname)) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                        return;
                    }
                    presenter.createPlaylist(nPlaylistname);
                    dialog.dismiss();
                }).build();
        // Keeps the soft keyboard from switching to a full-screen extracted editor.
        dialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        dialog.show();
    }

    @OnClick(R.id.btn_clear_search_text)
    void onCleaPlayListSearch() {
        // The clear button works in two steps. With text present, it empties the field, which
        // fires onPlayListTextChanged and searches with an empty query. With the field already
        // empty, it collapses the search bar and hides the keyboard.
        if (actvPlayListSearch.getText() != null && !actvPlayListSearch.getText().toString().isEmpty()) {
            actvPlayListSearch.setText(null);
        } else {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.tv_search_place_holder})
    void onPlayListSearch() {
        // Toggles the search bar. Opening it focuses the field, shows the keyboard and makes the
        // search icon unclickable; onCleaPlayListSearch makes it clickable again.
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            ToastUtils.setKeyboardVisible(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onPlayListTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Every text change is stored for showPlaylists and searched at once, with no delay
        // between keystrokes.
        searchText = charSequence.toString();
        performSearch(charSequence.toString());
    }

    @Override
    public synchronized boolean onBackPressed() {
        // Drops the details fragment before the default handling, so onResume() stops sending ads to it.
        if (playlistDetailsFragment != null) {
            // release() runs before the reference is dropped, and the FAB comes back for the list.
            playlistDetailsFragment.release();
            playlistDetailsFragment = null;
            if (fabMenu != null) fabMenu.setVisibility(View.VISIBLE);
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views. After detaching, the next onViewCreated creates and
        // attaches a new presenter.
        unbinder.unbind();
        presenter.detachView();
    }
}
