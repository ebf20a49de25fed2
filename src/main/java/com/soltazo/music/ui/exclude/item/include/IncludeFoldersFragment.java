/*
 * Shows the folders handed back by the presenter in a selectable list and sends folders to the
 * presenter for submission, either one at a time from a row's show/hide button or as the adapter's
 * current selection. The presenter is created and attached in onCreate, and views are bound in
 * onCreateView. setupViews then builds the adapter and asks the presenter to load, and the
 * presenter answers through the view callbacks showFolders and showHiddenFolderMessage. The
 * folders list is shared with the adapter, so each refresh refills it in place and notifies the
 * adapter. An empty list switches on a text, image and ad empty state.
 */
package com.soltazo.music.ui.exclude.item.include;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.ui.exclude.BaseExcludeFragment;
import com.soltazo.music.ui.exclude.ExcludeSongActivity;
import com.soltazo.music.ui.exclude.SongsIncludeExclueFragment;
import com.soltazo.music.ui.exclude.item.FolderActionListener;
import com.soltazo.music.ui.exclude.item.FolderSelectAdapter;
import com.soltazo.music.utils.AdsHolder;
import com.soltazo.music.utils.AdsUtils;
import com.soltazo.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IncludeFoldersFragment extends BaseExcludeFragment implements IncludeFoldersView {

    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;
    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    private Unbinder unbinder;
    private Context context;

    private IncludeFoldersPresenter presenter;
    /**
     * The adapter keeps this same instance, so showFolders must clear and refill it rather than
     * assign a new list, or the adapter would keep showing stale rows.
     */
    private List<Folder> folders = new ArrayList<>();

    private FolderSelectAdapter adapter;

    /**
     * Uses an empty Bundle because the fragment reads no arguments.
     */
    public static IncludeFoldersFragment newInstance() {

        Bundle args = new Bundle();
        IncludeFoldersFragment fragment = new IncludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // This context is captured once and reused by the presenter, the adapter and every toast.
        context = getContext();

        presenter = new IncludeFoldersPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        // The Unbinder is kept so onDestroyView can null the bound view fields.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // Folders cannot be added from this tab, so the add button is always hidden.
        fab.setVisibility(View.GONE);
        // The adapter must be assigned before presenter.loadFolders runs, because showFolders
        // calls adapter.notifyDataSetChanged and would fail if the presenter answered at once.
        adapter = new FolderSelectAdapter(context, folders, false, new FolderActionListener() {
            @Override
            public void onShowHideClick(int position, Folder folder) {
                // Wraps the single folder in a one-element list so it goes through the same
                // submitFolders path as a multi-folder selection.
                List<Folder> list = new ArrayList<>();
                list.add(folder);
                presenter.submitFolders(list);
            }

            @Override
            public void onInfoClick(int position, Folder folder) {


                // The song dialog opens only for folders with at least one song. An empty folder
                // gets a toast instead.
                if (folder.getSongList().size() > 0) {
                    // Any earlier dialog under the "dialog" tag is removed first, so only one song
                    // dialog is attached to the child fragment manager.
                    Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        getChildFragmentManager().beginTransaction().remove(prev).commit();
                    }
                    SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
                } else {
                    ToastUtils.showToast(getActivity(), R.string.no_song_folder);
                }
            }
        });

        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        presenter.loadFolders();
        tvSongNoSong.setText(R.string.tab_include_nosong);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Any exception here, such as a view field already cleared, is printed and swallowed so
        // resuming never crashes.
        try {
            // Shows the ad in the empty-state container while the list is empty and the fragment is visible
            if (AppConfig.adsEnabled) {
                if (folders.isEmpty() && isVisibleToUser()) {
                    AdsUtils.addAdView(llAdsContainerEmptySong, AdsHolder.adView);
                    // The placeholder image is hidden only when the shared ad view exists and is
                    // visible. A missing or hidden ad leaves the image showing.
                    if (AdsHolder.adView != null && AdsHolder.adView.getVisibility() == View.VISIBLE) {
                        ivSongNoSong.setVisibility(View.GONE);
                    } else {
                        ivSongNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showFolders(List<Folder> folders) {
        this.folders.clear();
        // A null result is treated the same as an empty one.
        if (folders != null)
            this.folders.addAll(folders);

        // The empty state shows text, image and ad container. It then runs onResume() so the ad check
        // runs against the now-empty list.
        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            onResume();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        ((ExcludeSongActivity) getBaseActivity()).setSaveItemHidden(isFolderListEmpty());
        adapter.notifyDataSetChanged();
    }


    /**
     * Submits the adapter's checked folders. An empty selection shows a toast and sends nothing to
     * the presenter.
     */
    public void submitSelectedFolders() {
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ToastUtils.showToast(context, R.string.lbl_exclude_folders_selected_empty);
            return;
        }
        presenter.submitFolders(adapter.getSelectedFolders());
    }

    /**
     * Reads the shared folders list, so the result reflects the last showFolders call.
     */
    public boolean isFolderListEmpty() {
        return folders.isEmpty();
    }


    @Override
    protected boolean handleBackPress() {
        getBaseActivity().onBackPressed();
        return true;
    }

    @Override
    public void showHiddenFolderMessage() {
        try {
            // With more than one selected folder, a generic message is shown. Otherwise the first
            // selected folder's name is quoted, for example 'Music' followed by the hidden-folder
            // text. An empty selection throws on get(0), which the catch absorbs, so no toast
            // appears.
            if (adapter.getSelectedFolders().size() > 1) {
                ToastUtils.showToast(context, R.string.msg_hiden_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                ToastUtils.showToast(context, "'" + folder.getName() + "' " + getString(R.string.txt_hidden_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The selection is cleared only after the message, because the message reads it.
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and detaching stops the presenter from calling back
        // into this fragment once its views are gone.
        unbinder.unbind();
        presenter.detachView();
    }
}
