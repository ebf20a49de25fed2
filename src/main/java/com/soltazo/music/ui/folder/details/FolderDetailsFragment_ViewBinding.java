/*
 * Connects FolderDetailsFragment to its inflated layout. The constructor looks up each required
 * view by id, assigns the view fields, and attaches debounced click listeners that forward to the
 * fragment's shuffle, sort, back and root-container methods. References to the four clickable
 * views are kept only so unbind can remove their listeners and null the fragment's fields.
 */
package com.soltazo.music.ui.folder.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.ui.base.BaseFragment_ViewBinding;

public class FolderDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    private FolderDetailsFragment target;

    /**
     * These four references exist so unbind can detach each listener, even from views that have no
     * matching field on the fragment.
     */
    private View shuffleButton;

    private View sortButton;

    private View backButton;

    private View rootContainer;

    public FolderDetailsFragment_ViewBinding(final FolderDetailsFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.tvFolderDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_folder_detail_title, "field 'tvFolderDetailTitle'", TextView.class);
        target.rvFolderDetail = Utils.findRequiredViewAsType(source, R.id.rv_folder_detail, "field 'rvFolderDetail'", RecyclerView.class);
        // The shuffle view is both assigned to a fragment field and given a click handler. The
        // sort, back and root views only get handlers.
        view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
        target.btnShuffleAll = view;
        shuffleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shuffAllSong();
            }
        });
        target.swipeRefreshFolderDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folder_detail, "field 'swipeRefreshFolderDetail'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        sortButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is forwarded so the sort popup can anchor to it.
                target.sortListSong(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_folder_detail_back, "method 'onBack'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
        // The root container's handler does nothing, but registering it makes the container take
        // taps.
        view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
        rootContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        FolderDetailsFragment target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFolderDetailTitle = null;
        target.rvFolderDetail = null;
        target.btnShuffleAll = null;
        target.swipeRefreshFolderDetail = null;

        // Removing each listener drops the anonymous handlers, and with them the views' hold on
        // the fragment.
        shuffleButton.setOnClickListener(null);
        shuffleButton = null;
        sortButton.setOnClickListener(null);
        sortButton = null;
        backButton.setOnClickListener(null);
        backButton = null;
        rootContainer.setOnClickListener(null);
        rootContainer = null;

        super.unbind();
    }
}
