/*
 * Connects ChooseTimeToHideSongDialog's annotated fields and click handlers to its inflated
 * layout. The constructor looks up each required id, assigns the dialog's fields, and gives every
 * clickable view a debounced listener that calls the matching handler. Each such view is also kept
 * here so unbind can detach its listener. unbind may run once and clears both the dialog's fields
 * and these references.
 */
package com.soltazo.music.ui.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.SirmaDevs.music.mp3.player.R;

public class ChooseTimeToHideSongDialog_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; the guard there relies on it.
   */
  private ChooseTimeToHideSongDialog target;

  private View viewOther;

  private View viewOtherInput;

  private View viewOption1;

  private View viewOption2;

  private View viewOption3;

  private View viewOption4;

  private View viewOption5;

  private View viewOk;

  private View viewCancel;

  public ChooseTimeToHideSongDialog_ViewBinding(final ChooseTimeToHideSongDialog target, View source) {
    this.target = target;

    View view;
    target.radioGroupOption = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroupOption'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.rd_other, "field 'rd_other' and method 'onOptionOther'");
    target.rd_other = Utils.castView(view, R.id.rd_other, "field 'rd_other'", RadioButton.class);
    viewOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionOther();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_orther, "field 'et_other' and method 'onClickEdit'");
    target.et_other = Utils.castView(view, R.id.et_orther, "field 'et_other'", EditText.class);
    viewOtherInput = view;
    // The text field itself gets a click listener, so tapping into it selects the custom option
    // through onClickEdit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEdit();
      }
    });
    // The five preset buttons all call onOptionChoose with the clicked view, which tells them
    // apart by id.
    view = Utils.findRequiredView(source, R.id.rd_option_1, "method 'onOptionChoose'");
    viewOption1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_2, "method 'onOptionChoose'");
    viewOption2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_3, "method 'onOptionChoose'");
    viewOption3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_4, "method 'onOptionChoose'");
    viewOption4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_5, "method 'onOptionChoose'");
    viewOption5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    // OK and Cancel share onClickFinish, which branches on the view id.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickFinish'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFinish(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickFinish'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFinish(v);
      }
    });
    // The preset buttons are looked up a second time to fill listRadioButton in id order 1 to 5;
    // the dialog relies on that index order when restoring a saved duration.
    target.listRadioButton = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.rd_option_1, "field 'listRadioButton'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rd_option_2, "field 'listRadioButton'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rd_option_3, "field 'listRadioButton'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rd_option_4, "field 'listRadioButton'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rd_option_5, "field 'listRadioButton'", RadioButton.class));
  }

  @Override
  public void unbind() {
    ChooseTimeToHideSongDialog target = this.target;
    // A second call throws instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroupOption = null;
    target.rd_other = null;
    target.et_other = null;
    // Nulling the dialog's fields drops its references to the views.
    target.listRadioButton = null;

    // Every listener set in the constructor is removed, so the views no longer point back at the
    // dialog.
    viewOther.setOnClickListener(null);
    viewOther = null;
    viewOtherInput.setOnClickListener(null);
    viewOtherInput = null;
    viewOption1.setOnClickListener(null);
    viewOption1 = null;
    viewOption2.setOnClickListener(null);
    viewOption2 = null;
    viewOption3.setOnClickListener(null);
    viewOption3 = null;
    viewOption4.setOnClickListener(null);
    viewOption4 = null;
    viewOption5.setOnClickListener(null);
    viewOption5 = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewCancel.setOnClickListener(null);
    // There is no base binding here, so nothing else is released after the last listener.
    viewCancel = null;
  }
}
