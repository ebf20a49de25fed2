/*
 * Generated ButterKnife binding that looks up ExcludeSongActivity's views by id after the base
 * binding runs, and nulls them again on unbind.
 */
package com.soltazo.music.ui.exclude;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.soltazo.music.ui.base.BaseActivity_ViewBinding;
import com.SirmaDevs.music.mp3.player.R;

public class ExcludeSongActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ExcludeSongActivity target;

  public ExcludeSongActivity_ViewBinding(ExcludeSongActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbarExcludeSongs = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarExcludeSongs'", Toolbar.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    // Bound as a plain View using an id from the com.utility resources, not the app's own R.
    target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
  }

  @Override
  public void unbind() {
    ExcludeSongActivity target = this.target;
    // Unbinding is one-shot: a second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarExcludeSongs = null;
    target.llBannerBottom = null;
    target.container = null;

    // This class's fields are cleared before the base binding clears its own.
    super.unbind();
  }
}
