/*
 * Binds the eight view fields of one song row holder by looking up each id in the inflated row,
 * and clears them again on unbind. The constructor does every lookup at once. unbind drops its own
 * reference first, so a second call fails rather than clearing twice.
 */
package com.soltazo.music.ui.songs;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.SirmaDevs.music.mp3.player.R;

public class SongAdapter$ViewHolder_ViewBinding implements Unbinder {
   /**
    * Holder whose fields are filled; null after unbind, which is how a repeated unbind is
    * detected.
    */
   private SongAdapter.ViewHolder target;

   public SongAdapter$ViewHolder_ViewBinding(SongAdapter.ViewHolder target, View source) {
      this.target = target;
      // findRequiredViewAsType fails with an exception naming the quoted field when the id is
      // absent from the row or has another view type.
      target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
      target.ivItemNormal = Utils.findRequiredViewAsType(source, R.id.iv_item_normal, "field 'ivItemNormal'", ImageView.class);
      target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
      target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
      target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
      target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
      target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
      target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
   }

   @Override
   public void unbind() {
      SongAdapter.ViewHolder target = this.target;
      // A second unbind on the same binding throws here, since target was nulled by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.ivItemSongVisualization = null;
      target.ivItemNormal = null;
      target.ivItemSongAvatar = null;
      target.tvItemSongTitle = null;
      target.tvItemSongArtist = null;
      target.ibItemSongMore = null;
      target.tvItemSongDuration = null;
      target.rlSong = null;
   }
}
