/*
 * Binds the views of one folder row to the fields of FolderSelectAdapter.ViewHolder and later
 * releases them. The constructor looks up each view by id in the inflated row and casts it to the
 * field's type. ButterKnife's findRequiredViewAsType throws if a view is absent or has another
 * type, so the row layout must contain all seven ids. unbind() nulls the fields so the holder no
 * longer references the views, and it may run only once.
 */
package com.soltazo.music.ui.exclude.item;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.SirmaDevs.music.mp3.player.R;

public class FolderSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(), so a null value means the bindings were already
   * released.
   */
  private FolderSelectAdapter.ViewHolder target;

  public FolderSelectAdapter$ViewHolder_ViewBinding(FolderSelectAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.cbItemFolderSelected = Utils.findRequiredViewAsType(source, R.id.cbItemFolderSelected, "field 'cbItemFolderSelected'", CheckBox.class);
    target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    target.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
    target.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
    target.btnShow = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'btnShow'", ImageButton.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.btn_info, "field 'btnInfo'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FolderSelectAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.cbItemFolderSelected = null;
    target.ivItemFolderAvatar = null;
    target.tvItemFolderTitle = null;
    target.tvItemFolderPath = null;
    target.rlFolder = null;
    target.btnShow = null;
    target.btnInfo = null;
  }
}
