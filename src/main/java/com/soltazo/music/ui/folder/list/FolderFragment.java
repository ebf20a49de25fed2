/*
 * Shows a refreshable list of folders loaded by a FolderPresenter and swaps between two child
 * panels: a folder details fragment opened by tapping a row, and a tree fragment opened by the
 * root switch. The presenter is created and attached with each view, loads folders at once and on
 * every swipe refresh, and returns them through showFolders. The fragment's own folders list is
 * the one the adapter shows, so it is cleared and refilled rather than replaced. onResume decides
 * where the shared banner ad goes, and onBackPressed gives the tree panel the first chance to
 * handle back.
 */
package com.soltazo.music.ui.folder.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.popup.MoreActionsPopup;
import com.soltazo.music.ui.base.BaseFragment;
import com.soltazo.music.ui.folder.details.FolderDetailsFragment;
import com.soltazo.music.ui.folder.tree.AudioFragment;
import com.soltazo.music.utils.AdsHolder;
import com.soltazo.music.utils.AdsUtils;
import com.soltazo.music.utils.FragmentNavigator;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseFragment implements FolderView {
    private Context context;
    private FolderPresenter presenter;
    private Unbinder unbinder;
    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;
    @BindView(R.id.iv_no_data)
    ImageView ivNoFolders;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;

    private FolderAdapter adapter;
    /**
     * The same instance is handed to the adapter in setupRecycler; see showFolders.
     */
    private List<Folder> folders = new ArrayList<>();
    private FolderDetailsFragment detailsFragment;

    public static FolderFragment newInstance() {
        Bundle args = new Bundle();
        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once here; the presenter, adapter and popup are all built with it.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folders, container, false);
        unbinder = ButterKnife.bind(this, view);
        ivNoFolders.setImageResource(R.drawable.ic_no_folders);
        tvNoFolders.setText(R.string.lbl_no_folders);
        return view;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
      // Each time this fragment's menu becomes visible, the root switch is reset to unchecked. The
      // null check covers calls made before the views are bound or after unbind.
      if (visible){
          if (swShowRoot!=null){
            swShowRoot.setChecked(false);
          }
      }
        super.setMenuVisibility(visible);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created and attached with each view, and detached in onDestroyView.
        presenter = new FolderPresenter(context);
        presenter.attachView(this);
        setupRecycler();
    }

    private void setupRecycler() {
        adapter = new FolderAdapter(context, folders, this);
        rvFolders.setLayoutManager(new LinearLayoutManager(context));
        rvFolders.setAdapter(adapter);

        // Pull to refresh reloads in the same way as the initial load on the next line;
        // showFolders stops the spinner.
        swipeRefreshFolders.setOnRefreshListener(() -> presenter.loadFolders());
        presenter.loadFolders();
    }

    private void showEmptyState(boolean show) {
        if (show) {
            tvNoFolders.setVisibility(View.VISIBLE);
            ivNoFolders.setVisibility(View.VISIBLE);
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
            // Running onResume again lets its empty-list branch place the ad into the empty
            // container that was just shown.
            onResume();
        } else {
            tvNoFolders.setVisibility(View.GONE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // At most one branch runs, in this order: an unloaded details panel, then an unloaded
            // tree panel that is on screen, then an empty folder list.
            if (AppConfig.adsEnabled && isVisibleToUser()) {
              if (detailsFragment!=null && !detailsFragment.isLoaded()) {
                detailsFragment.onResume();
              }
              else if (treeFragment!=null && !treeFragment.isLoaded() && frTreeFolder.getVisibility()==View.VISIBLE) {
                  treeFragment.onResume();
              }
              else if (folders.isEmpty()) {
                    // The single shared AdsHolder.adView goes into the empty container. If the ad
                    // ends up visible it replaces the no-folders image; otherwise the image stays
                    // shown.
                    AdsUtils.addAdView(llAdsContainerEmptyFolder,AdsHolder.adView);
                    if (AdsHolder.adView!=null && AdsHolder.adView.getVisibility()==View.VISIBLE){
                      ivNoFolders.setVisibility(View.GONE);
                    }
                    else{
                        ivNoFolders.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the ad logic is logged and swallowed, so resume still completes.
            DebugLog.loge(e);
        }
    }

    /**
     * True while the list and details side is showing and false while the tree is; onBackPressed
     * reads it.
     */
    public boolean showingFolders = true;
    private AudioFragment treeFragment;
    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat swMember, MotionEvent event) {
        // Only the finger lifting acts. Returning true for every event consumes the touch, so the
        // switch never toggles by itself and is forced back to unchecked.
        if (event.getAction() == MotionEvent.ACTION_UP) {
                //switch to tree view
                showingFolders = false;
                swShowRoot.setChecked(false);
                frTreeFolder.setVisibility(View.VISIBLE);
                frfolderDetail.setVisibility(View.GONE);
                // The tree fragment is created and placed into its frame only once; later switches
                // only run its onResume again.
                if (treeFragment==null){
                    treeFragment = AudioFragment.newInstance();
                    FragmentNavigator.navigateTo(treeFragment, false, "FOLDER_TREES", getChildFragmentManager(), R.id.fr_tree_folder);
                }
                else{
                    treeFragment.onResume();
                }
        }
        return true;
    }
    public void showDetailsPanel() {
        frTreeFolder.setVisibility(View.GONE);
        frfolderDetail.setVisibility(View.VISIBLE);
        // Runs the ad placement again for the panel now in front, before showingFolders is set
        // back to true.
        onResume();
        showingFolders = true;
    }

    private void updateEmptyState() {
        if (folders.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    // Does nothing; only consumes the click.
    @OnClick(R.id.box_search)
    public void fakeClick(View v) {}

    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;
    @BindView(R.id.fr_folder_details)
    FrameLayout frfolderDetail;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.box_search)
    View rootOnAccess;
    @Override
    public void showFolders(List<Folder> folders) {
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }
        // The list is cleared and refilled in place because the adapter holds this same list. A
        // null result leaves it empty and brings up the empty state.
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void onFolderClick(Folder folder) {
        showDetailsPanel();
        // Each click builds a new details fragment for the folder's path and replaces the stored
        // reference; onBackPressed releases the current one.
        detailsFragment = FolderDetailsFragment.newInstance(folder.getPath());
        FragmentNavigator.navigateTo(detailsFragment, true, "FOLDER_DETAILS", getChildFragmentManager(), R.id.fr_folder_details);
    }

    @Override
    public void onFolderMoreClick(View v, Folder folder, int position) {
        // The popup is built on first use and reused for later rows.
        if (optionsMenu == null) {
            optionsMenu = new MoreActionsPopup(context);
        }
        optionsMenu.showMenu(v, folder);
    }

    private MoreActionsPopup optionsMenu;

    @Override
    public synchronized boolean onBackPressed() {
        DebugLog.loge("");
        // While the tree is showing, back goes to it first.
        if (!showingFolders && treeFragment != null && treeFragment.onBackPressed()) {
            return true;
        }
        // When back is not consumed by the tree, the current details fragment is released before
        // the base class handles the press.
        if (detailsFragment != null) {
            detailsFragment.release();
            detailsFragment = null;
        }
        return  super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the presenter detaches; the next onViewCreated creates a new
        // presenter.
        unbinder.unbind();
        presenter.detachView();
    }
}
