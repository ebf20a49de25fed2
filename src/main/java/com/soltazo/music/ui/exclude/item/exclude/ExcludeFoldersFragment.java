/*
 * Lists folders in blacklist mode and lets the user mark them to be shown again. A presenter loads
 * the folders and reports them through onFoldersLoaded, which refills the list shared with a
 * FolderSelectAdapter and toggles the empty-state views, the ad container and the host activity's
 * save item. Showing goes through presenter.showFolders, either for one folder from its row button
 * or for the whole selection via saveSelectedFolders. onShowFoldersSuccess then shows a toast and
 * clears the selection, and the floating button opens the include screen.
 */
package com.soltazo.music.ui.exclude.item.exclude;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.AppConfig;
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.ui.custom.ScrollStateListener;
import com.soltazo.music.ui.exclude.BaseExcludeFragment;
import com.soltazo.music.ui.exclude.ExcludeSongActivity;
import com.soltazo.music.ui.exclude.SongsIncludeExclueFragment;
import com.soltazo.music.ui.exclude.item.FolderActionListener;
import com.soltazo.music.ui.exclude.item.FolderSelectAdapter;
import com.soltazo.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.soltazo.music.ui.settings.SettingsContextHelper;
import com.soltazo.music.utils.AdsHolder;
import com.soltazo.music.utils.AdsUtils;
import com.soltazo.music.utils.FragmentNavigator;
import com.soltazo.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ExcludeFoldersFragment extends BaseExcludeFragment
    implements ExcludeFoldersView {

    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;

    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    private Unbinder unbinder;
    private Context context;
    private ExcludeFoldersPresenter presenter;
    private FolderSelectAdapter adapter;
    /**
     * Owned by this fragment and handed to the adapter by reference; onFoldersLoaded changes it in
     * place, so the adapter sees the new contents after notifyDataSetChanged().
     */
    private List<Folder> folderList = new ArrayList<>();

    /**
     * Return a new instance of this fragment.
     *
     * @return new instance of this fragment.
     */
    public static ExcludeFoldersFragment newInstance() {
        // The bundle carries no arguments, because the fragment reads none.
        Bundle args = new Bundle();
        ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Context and presenter are created once per fragment instance, before any view exists;
        // this fragment is attached to the presenter here and detached in onDestroyView().
        context = getContext();
        presenter = new ExcludeFoldersPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        // The Unbinder is kept so onDestroyView() can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        // true selects blacklist mode. The adapter's show button has already put the folder in the
        // selection before onShowHideClick runs, and this request sends just that one folder.
        adapter = new FolderSelectAdapter(context, folderList, true, new FolderActionListener() {
            @Override
            public void onShowHideClick(int position, Folder folder) {
                List<Folder> folders = new ArrayList<>();
                folders.add(folder);
                presenter.showFolders(folders);
            }

            @Override
            public void onInfoClick(int position, Folder folder) {
                // Any earlier dialog under the same tag is removed first, so repeated taps leave a
                // single info dialog in the child fragment manager.
                Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    getChildFragmentManager().beginTransaction().remove(prev).commit();
                }
                SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
            }
        });

        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);

        rvExInSongs.addOnScrollListener(new ScrollStateListener() {
            @Override
            public void onHide() {
                // Slides the button down by its own height and fades it out over 300 ms, then
                // removes it from the layout once the animation ends.
                fab.animate()
                        .translationY(fab.getHeight())
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                fab.setVisibility(View.GONE);
                            }
                        });
            }

            @Override
            public void onShow() {
                // Reverses the hide: the button moves back to its resting position at full opacity
                // over 300 ms and is marked visible at the end.
                fab.animate()
                        .translationY(0)
                        .alpha(1.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                fab.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });
        // Loading starts only after the adapter is attached, because onFoldersLoaded calls
        // notifyDataSetChanged() on it.
        presenter.loadFolders();
        tvSongNoSong.setText(R.string.tab_exclude_nosong);
    }

    /**
     * Places the shared ad view in the empty-list container only when ads are enabled, the list is
     * empty and isVisibleToUser() holds. The empty image is hidden while that ad is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Any exception while placing the ad is printed and swallowed, so resuming continues.
        try {
            if (!AppConfig.adsEnabled) {
                return;
            }
            if (folderList.isEmpty() && isVisibleToUser()) {
                AdsUtils.addAdView(llAdsContainerEmptySong, AdsHolder.adView);
                if (AdsHolder.adView != null && AdsHolder.adView.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFoldersLoaded(List<Folder> folders) {
        // A null result is treated as an empty list. The host activity must be an
        // ExcludeSongActivity; its save item is hidden whenever the list ends up empty.
        folderList.clear();
        if (folders != null)
            folderList.addAll(folders);

        // An empty result shows the no-data views and the ad container, then calls onResume() to fill it.
        if (folderList.size() == 0) {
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

        // A full data-set change is signalled because the list was replaced wholesale, not item by
        // item.
        adapter.notifyDataSetChanged();
    }

    public boolean isFolderListEmpty() {
        return folderList.isEmpty();
    }

    /**
     * Clears the selection and reloads, after coming back from the include screen.
     */
    public void reset() {
        adapter.clearSelection();
        presenter.loadFolders();
    }

    @Override
    public void onShowFoldersSuccess() {
        try {
            // Builds the message from the adapter's selection. With three selected folders the
            // generic success string is shown; with exactly one, its name is quoted ahead of
            // txt_show_folder. Exceptions are printed and swallowed, so the selection is still
            // cleared.
            if (adapter.getSelectedFolders().size() > 1) {
                ToastUtils.showToast(context, R.string.msg_show_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                ToastUtils.showToast(context, "'" + folder.getName()
                        + "' "
                        + SettingsContextHelper
                        .getContext(context).getString(R.string.txt_show_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the presenter is detached; after this the bound fields are
        // null.
        unbinder.unbind();
        presenter.detachView();
    }

    @OnClick(R.id.fab_add_exclude_folder)
    public void onClickAddExcludeFolder(View view) {
        // Opens a new IncludeFoldersFragment in the activity's fr_normal_folder container under
        // the tag FOLDER_INCLUDE.
        FragmentNavigator.navigateTo(IncludeFoldersFragment.newInstance(), true,
                "FOLDER_INCLUDE",
                getBaseActivity().getSupportFragmentManager(), R.id.fr_normal_folder);
    }

    public void saveSelectedFolders() {
        // An empty selection only shows a toast and sends no request; otherwise every selected
        // folder is passed to the presenter in one call.
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ToastUtils.showToast(context, R.string.lbl_include_folders_selected_empty);
            return;
        }
        presenter.showFolders(adapter.getSelectedFolders());
    }

}
