/*
 * Binds SongsFragment's view fields and wires its click and text-change handlers, then undoes all
 * of it in unbind. Each view that carries a handler is also kept in its own field so unbind can
 * remove that handler after the fragment's fields are nulled. The base binding is set up first in
 * the constructor and torn down last in unbind.
 */
package com.soltazo.music.ui.songs;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.ui.base.BaseFragment_ViewBinding;

public class SongsFragment_ViewBinding extends BaseFragment_ViewBinding {
   /**
    * Fragment being bound; null after unbind, which makes a repeated unbind fail.
    */
   private SongsFragment target;
   /**
    * This and the following view fields keep each view that has a listener, so unbind can detach
    * it.
    */
   private View searchButtonView;
   private View searchTitleView;
   private View searchTrackView;
   /**
    * Kept so the same watcher instance can be removed in unbind.
    */
   private TextWatcher searchTrackTextWatcher;
   private View sortListView;
   private View shuffleListView;
   private View clearSearchTextView;

   public SongsFragment_ViewBinding(SongsFragment target, View source) {
      super(target, source);
      this.target = target;

      View view;
      target.rvSongs = Utils.findRequiredViewAsType(source, R.id.rv_songs, "field 'rvSongs'", RecyclerView.class);
      target.swipeRefreshSongs = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_songs, "field 'swipeRefreshSongs'", SwipeRefreshLayout.class);
      target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
      target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
      target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
      // Looked up as a plain View and then cast, because the same view serves both as a field and
      // as a click source. The description names both for error messages.
      view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
      target.ibSongSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibSongSearch'", ImageView.class);
      this.searchButtonView = view;
      // ButterKnife's debouncing listener drops rapid repeat clicks and calls doClick for the
      // rest.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onSearch();
         }
      });
      // The title and the search icon both route to onSearch, so either toggles the search bar.
      view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'txtSearchTitle' and method 'onSearch'");
      target.txtSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'txtSearchTitle'", TextView.class);
      this.searchTitleView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onSearch();
         }
      });
      view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvSongSearchTrack' and method 'onTextChanged'");
      target.actvSongSearchTrack = Utils.castView(view, R.id.actv_song_search_track, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
      this.searchTrackView = view;
      // Only onTextChanged is forwarded, on every edit. The other two callbacks do nothing.
      searchTrackTextWatcher = new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            target.onTextChanged(p0, p1, p2, p3);
         }

         @Override
         public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
         }

         @Override
         public void afterTextChanged(Editable p0) {
         }
      };
      ((TextView) view).addTextChangedListener(searchTrackTextWatcher);
      // Bound without a handler, so it has no own view field.
      target.rlSongSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
      // Bound as a plain View with no cast.
      target.boxSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch'");
      view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
      target.btnSortList = view;
      this.sortListView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.sortListSong();
         }
      });
      view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleList' and method 'shuffAllSong'");
      target.btnShuffleList = view;
      this.shuffleListView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.shuffAllSong();
         }
      });
      // This button has no field in the fragment; it is looked up only to attach onClearBoxSearch.
      view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearBoxSearch'");
      this.clearSearchTextView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClearBoxSearch();
         }
      });
   }

   @Override
   public void unbind() {
      SongsFragment target = this.target;
      // A second unbind throws here, after the first has nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.rvSongs = null;
      target.swipeRefreshSongs = null;
      target.ivSongNoSong = null;
      target.tvSongNoSong = null;
      target.llAdsContainerEmptySong = null;
      target.ibSongSearch = null;
      target.txtSearchTitle = null;
      target.actvSongSearchTrack = null;
      target.rlSongSearch = null;
      target.boxSearch = null;
      target.btnSortList = null;
      target.btnShuffleList = null;

      // Each listener is removed so the views stop referencing the fragment, and the kept view
      // reference is then dropped.
      this.searchButtonView.setOnClickListener(null);
      this.searchButtonView = null;
      this.searchTitleView.setOnClickListener(null);
      this.searchTitleView = null;
      ((TextView) this.searchTrackView).removeTextChangedListener(searchTrackTextWatcher);
      // The watcher was removed from the search box just before this and is now released.
      searchTrackTextWatcher = null;
      this.searchTrackView = null;
      this.sortListView.setOnClickListener(null);
      this.sortListView = null;
      this.shuffleListView.setOnClickListener(null);
      this.shuffleListView = null;
      this.clearSearchTextView.setOnClickListener(null);
      this.clearSearchTextView = null;

      // The base binding is torn down last, after this class has cleared its own fields.
      super.unbind();
   }
}
