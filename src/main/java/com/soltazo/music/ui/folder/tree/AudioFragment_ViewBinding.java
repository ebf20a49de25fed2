/*
 * Connects AudioFragment's fields and handlers to the views of its inflated layout, and undoes
 * that on unbind. The constructor looks up each required view by id and assigns it to the matching
 * target field. It wires btn_show_root touches to switchStatus and clicks on box_search and
 * root_container to fakeClick; box_search also becomes the target's rootOnAccess. References to
 * the three listener views are kept only so unbind can remove their listeners.
 */
package com.soltazo.music.ui.folder.tree;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.ui.base.BaseFragment_ViewBinding;

public class AudioFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AudioFragment target;

  private View viewShowRoot;

  private View viewRootContainer;

  private View viewBoxSearch;

  @SuppressLint("ClickableViewAccessibility")
  public AudioFragment_ViewBinding(final AudioFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_audio, "field 'rvFolder'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    viewShowRoot = view;
    // Touches are forwarded to switchStatus with the view cast to SwitchCompat, and its return
    // value decides whether the touch is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.switchStatus(Utils.castParam(touchedView, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), event);
      }
    });
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.box_search, "field 'rootOnAccess' and method 'fakeClick'");
    target.rootOnAccess = view;
    viewBoxSearch = view;
    // ButterKnife's debouncing listener filters out rapid repeated clicks before forwarding to
    // fakeClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.fakeClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.fakeClick(clickedView);
      }
    });
  }

  public void unbind() {
    AudioFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Target fields are nulled so the fragment keeps no references to the destroyed views.
    target.rvFolder = null;
    target.swShowRoot = null;
    target.swipeRefreshFolders = null;
    target.tvCurrentPath = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.rootOnAccess = null;

    // Listeners are removed before the view references are dropped, and the parent binding is
    // unbound last.
    viewShowRoot.setOnTouchListener(null);
    viewShowRoot = null;
    viewBoxSearch.setOnClickListener(null);
    viewBoxSearch = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;

    super.unbind();
  }
}
