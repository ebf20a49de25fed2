/*
 * Lists albums in a grid or list, with pull-to-refresh, sorting, a searchable title bar, an empty
 * state with an ad slot, and a nested album detail screen. The presenter, attached in
 * onViewCreated(), delivers albums to showAlbums(). That method refills albumList in place, sets
 * the title count and toggles the empty state. Each change in the search box updates searchQuery
 * and calls presenter.search(), and searchQuery decides whether the title shows a count. While a
 * detail screen is open, albumDetailsFragment holds it, so onResume() and onBackPressed() act on
 * the child.
 */
package com.soltazo.music.ui.album.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.popup.MoreActionsPopup;
import com.soltazo.music.popup.SortMenu;
import com.soltazo.music.data.models.Album;
import com.soltazo.music.ui.album.details.AlbumDetailsFragment;
import com.soltazo.music.ui.base.BaseFragment;
import com.soltazo.music.utils.AdsHolder;
import com.soltazo.music.utils.AdsUtils;
import com.soltazo.music.utils.FragmentNavigator;
import com.soltazo.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumView {

    private Unbinder unbinder;
   @BindView(R.id.swipe_refresh_albums)
    SwipeRefreshLayout swipeRefreshAlbums;
   @BindView(R.id.rv_albums)
    RecyclerView rvAlbums;

    @BindView(R.id.btn_sort_list)
    View btnSortList;

   @BindView(R.id.tv_no_data)
    TextView tvAlbumNoAlbum;
   @BindView(R.id.iv_no_data)
    ImageView ivAlbumNoAlbum;

    //search
    @BindView(R.id.box_search)
    View boxAlbumSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlAlbumSearch;
    @BindView(R.id.ib_song_search)
    ImageView ibAlbumSearch;
    @BindView(R.id.txt_search_title)
    TextView tvAlbumSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvAlbumSearch;

    //ads
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyAlbum;

    private Context context;

    private AlbumPresenter presenter;
    private AlbumAdapter adapter;
    private List<Album> albumList = new ArrayList<>();
    /**
     * This is non-null from openAlbumDetails() until onBackPressed() releases it. While it is set,
     * onResume() forwards to it instead of placing the empty-state ad.
     */
    private AlbumDetailsFragment albumDetailsFragment;

    private SortMenu sortMenu;
    private MoreActionsPopup albumMenu;

    //tracking search string
    private String searchQuery = "";

    public static AlbumFragment newInstance() {
        Bundle args = new Bundle();
        AlbumFragment fragment = new AlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_albums, container, false);
        unbinder = ButterKnife.bind(this, v);
        //icon and text
        ivAlbumNoAlbum.setImageResource(R.drawable.ic_no_album);
        // The empty-state views get this screen's icon and text once per view creation.
        tvAlbumNoAlbum.setText(R.string.tab_album_no_artist);
        //sort
        sortMenu = new SortMenu(context);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, after the views are bound, because setupViews() asks it
        // to load albums right away.
        presenter = new AlbumPresenter(context);
        presenter.attachView(this);
        setupViews();
    }

    private void setupViews() {
        tvAlbumSearchTitle.setText(R.string.title_search_album);
        actvAlbumSearch.setHint(R.string.title_search_album);

        // The saved grid preference drives both the layout manager and the adapter's item layout;
        // grid mode uses three columns.
        boolean gridMode = AppPreferences.isGridAlbum(context);
        adapter = new AlbumAdapter(context, albumList, this);
        rvAlbums.setLayoutManager(gridMode ? new GridLayoutManager(context, 3) : new LinearLayoutManager(context));
        rvAlbums.setAdapter(adapter);
        adapter.setGridMode(gridMode);


        // Loading starts only after the adapter is set, because showAlbums() notifies the adapter
        // when results arrive.
        presenter.loadAlbums();

        // Pull-to-refresh reruns the full load, and showAlbums() turns the spinner off.
        swipeRefreshAlbums.setOnRefreshListener(() -> presenter.loadAlbums());

        setupSearch();
    }

    private void setupSearch() {
        //hide keyboard
        ToastUtils.setKeyboardVisible(getActivity(), false);
        actvAlbumSearch.getBackground().setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        // Any of the search, done, go, next or send keys runs the search with the current text and
        // hides the keyboard. Returning false leaves the key's default handling in place.
        actvAlbumSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {

                search(actvAlbumSearch.getText().toString());
                UtilsLib.showOrHideKeyboard(getBaseActivity(), false);

                // After 200 ms the field takes focus again, once the keyboard hide has been
                // issued.
                new Handler().postDelayed(() -> {
                    actvAlbumSearch.requestFocus();
                }, 200);
            }
            return false;
        });
    }

    private void search(String query) {
        presenter.search(query);
    }


    private void showEmptyState(boolean show) {
        // onResume() is called directly so the ad is placed in the empty container now rather than
        // on the next resume.
        if (show) {
            btnSortList.setVisibility(View.GONE);
            tvAlbumNoAlbum.setVisibility(View.VISIBLE);
            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
            llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);

            onResume();

        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvAlbumNoAlbum.setVisibility(View.GONE);
            ivAlbumNoAlbum.setVisibility(View.GONE);
            llAdsContainerEmptyAlbum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Nothing happens unless ads are enabled and the fragment is visible. The catch keeps
            // an error in ad placement from escaping onResume().
            if (AppConfig.adsEnabled && isVisibleToUser()) {

                if (albumDetailsFragment != null) {
                    //send call to its child
                    albumDetailsFragment.onResume();
                } else {

                    // The shared ad view goes into the empty container only when the list is
                    // empty. If that ad view exists and is visible, it takes the place of the
                    // no-data image; otherwise the image stays.
                    if (albumList.isEmpty()) {
                        AdsUtils.addAdView(llAdsContainerEmptyAlbum, AdsHolder.adView);

                        if (AdsHolder.adView != null && AdsHolder.adView.getVisibility() == View.VISIBLE) {
                            ivAlbumNoAlbum.setVisibility(View.GONE);
                        } else {
                            ivAlbumNoAlbum.setVisibility(View.VISIBLE);
                        }
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateEmptyState() {
        if (albumList.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortListAlbum() {
        sortMenu.show(btnSortList, "ALBUM");
    }


    @Override
    public void showAlbums(List<Album> albums) {
        if (swipeRefreshAlbums.isRefreshing()) {
            swipeRefreshAlbums.setRefreshing(false);
        }

        // albumList is refilled in place because the adapter was built on this same list object. A
        // null albums counts as an empty result.
        albumList.clear();
        if (albums != null) {
            albumList.addAll(albums);
        }
        DebugLog.loge("mAlbumList: " + albumList.size());
        adapter.notifyDataSetChanged();

        if (albumList.isEmpty()) {
            // The title and hint show a count only while the query is empty. With 12 albums and no
            // query they read the search title followed by " (12)"; a filtered result leaves them
            // unchanged.
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(R.string.title_search_album);
                actvAlbumSearch.setHint(R.string.title_search_album);
            }
            showEmptyState(true);
        } else {
            if (TextUtils.isEmpty(searchQuery)) {
                tvAlbumSearchTitle.setText(context.getString(R.string.title_search_album) + " (" + albumList.size() + ")");
                actvAlbumSearch.setHint(context.getString(R.string.title_search_album) + " (" + albumList.size() + ")");
            }
            // updateEmptyState() sees a non-empty list here and so hides the empty state.
            updateEmptyState();
        }
    }

    @Override
    public void setGridMode(boolean gridMode) {
        // Re-setting the adapter drops the existing item views, so they are inflated again with
        // the layout for gridMode.
        rvAlbums.setLayoutManager(gridMode ? new GridLayoutManager(getContext(), 3) : new LinearLayoutManager(getContext()));
         rvAlbums.setItemAnimator(new DefaultItemAnimator());
        rvAlbums.setAdapter(adapter);
        adapter.setGridMode(gridMode);
    }

    @Override
    public void openAlbumDetails(Album album) {
        // Each album opened gets a new detail fragment. It is kept in albumDetailsFragment so
        // onResume() and onBackPressed() can reach it.
        albumDetailsFragment = AlbumDetailsFragment.newInstance(album);
        FragmentNavigator.navigateTo(albumDetailsFragment, true, "ALBUM_DETAILS",
                getChildFragmentManager(), R.id.fr_album_details);
    }

    @Override
    public void showAlbumMenu(View view, Album album, int pos) {
        // The popup is built on first use and reused.
        if (albumMenu == null) {
            albumMenu = new MoreActionsPopup(context);
        }
        albumMenu.showMenu(view, album);
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearAlbumSearch() {
        // Clearing takes two steps. With text present it only empties the field, which fires
        // onAlbumTextChanged() and runs the search with an empty string. A press on the already
        // empty field closes the box, shows the title and makes the search icon clickable again.
        if (actvAlbumSearch.getText() == null || actvAlbumSearch.getText().toString().isEmpty()) {
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            rlAlbumSearch.setVisibility(View.GONE);
            ibAlbumSearch.setClickable(true);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        } else {
            actvAlbumSearch.setText(null);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onAlbumSearch() {
        // While the box is open the title is hidden and the icon is not clickable, so
        // onClearAlbumSearch() is what closes it and restores both.
        if (rlAlbumSearch.getVisibility() == View.GONE) {
            rlAlbumSearch.setVisibility(View.VISIBLE);
            actvAlbumSearch.requestFocus();
            ToastUtils.setKeyboardVisible(getActivity(), true);
            //search title
            tvAlbumSearchTitle.setVisibility(View.GONE);
            //set clickable false
            ibAlbumSearch.setClickable(false);
        } else {
            rlAlbumSearch.setVisibility(View.GONE);
            tvAlbumSearchTitle.setVisibility(View.VISIBLE);
            ToastUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onAlbumTextChanged(CharSequence text, int start, int before, int count) {
        // searchQuery is set before searching so showAlbums() sees the current text when results
        // arrive; every keystroke runs a search.
        searchQuery = text.toString();
        search(text.toString());
    }

    @Override
    public synchronized boolean onBackPressed() {
        // The child is released and cleared first, so onResume() returns to handling the list's
        // ad; the return value comes from the base class.
        if (albumDetailsFragment != null) {
            //send call to its child
            albumDetailsFragment.release();
            albumDetailsFragment = null;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound views are null after unbind, and the presenter is detached, matching attachView in
        // onViewCreated().
        unbinder.unbind();
        presenter.detachView();
    }
}
