/*
 * Lets the user pick how long a song stays hidden, either from five preset durations or as a
 * custom number of seconds, and saves the result in milliseconds in app preferences.
 * onCreateDialog inflates the layout, binds the views, reads the stored duration and checks the
 * matching option. Clicks on options update hideDurationMillis, which holds the pending value
 * until OK. OK validates any custom entry, persists the value and reports it to the optional
 * finish listener through the button's tag; Cancel only notifies and dismisses.
 */
package com.soltazo.music.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.List;

public class ChooseTimeToHideSongDialog extends DialogFragment {

    /**
     * Order matters: selectOptionFor indexes this list 0 to 4 for 3, 5, 10, 15 and 30 seconds.
     */
    @BindViews({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
    List<RadioButton> listRadioButton;
    @BindView(R.id.radio_group)
    RadioGroup radioGroupOption;
    @BindView(R.id.rd_other)
    RadioButton rd_other;
    @BindView(R.id.et_orther)
    EditText et_other;
    /**
     * Pending choice in milliseconds; loaded from preferences on create and written back only when
     * OK passes validation.
     */
    private long hideDurationMillis = 0L;
    /**
     * Optional; receives the clicked OK or Cancel button.
     */
    private View.OnClickListener finishListener;

    public void setFinishListener(View.OnClickListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_time_hide_song, null);
        ButterKnife.bind(this, dialogView);

        // Must follow ButterKnife.bind, since selectOptionFor touches the bound radio buttons and
        // text field.
        hideDurationMillis = AppPreferences.getDurationHideSong(getActivity());

        selectOptionFor(hideDurationMillis);

        // Any of the listed IME actions hides the keyboard; returning false leaves the editor's
        // default handling in place.
        et_other.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                UtilsLib.showOrHideKeyboard(getActivity(), false);
            }
            return false;
        });

        return new MaterialDialog.Builder(getActivity())
                .customView(dialogView, false)
                .build();
    }

    /**
     * Picking a preset unchecks the custom option and empties its field, so a stale number cannot
     * be read on OK.
     */
    @OnClick({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
    public void onOptionChoose(View view) {
        if (rd_other.isChecked()) {
            rd_other.setChecked(false);
        }
        et_other.setText("");
        UtilsLib.showOrHideKeyboard(getActivity(), false);
        switch (view.getId()) {
            case R.id.rd_option_1:
                hideDurationMillis = 3_000L;
                break;
            case R.id.rd_option_2:
                hideDurationMillis = 5_000L;
                break;
            case R.id.rd_option_3:
                hideDurationMillis = 10_000L;
                break;
            case R.id.rd_option_4:
                hideDurationMillis = 15_000L;
                break;
            case R.id.rd_option_5:
                hideDurationMillis = 30_000L;
                break;
            default:
                break;
        }
    }

    /**
     * rd_other is checked by hand and the group cleared, so preset and custom choices never appear
     * checked together; hideDurationMillis is left as is until OK reads the text.
     */
    @OnClick(R.id.rd_other)
    public void onOptionOther() {
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    /**
     * Tapping the text field selects the custom option the same way as tapping its radio button.
     */
    @OnClick(R.id.et_orther)
    public void onClickEdit() {
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel})
    public void onClickFinish(View view) {
        switch (view.getId()) {
            // Cancel leaves preferences untouched, and this method sets no tag on the button
            // before passing it to the listener.
            case R.id.btn_cancel:
                if (finishListener != null) {
                    finishListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.btn_ok:
                // With the custom option chosen, an empty or non-positive number shows an error
                // and keeps the dialog open.
                if (rd_other.isChecked() && (TextUtils.isEmpty(et_other.getText().toString()) || Long.valueOf(et_other.getText().toString()) <= 0)) {
                    ToastUtils.showToast(getActivity(), R.string.msg_error_input);
                    return;
                }
                // The custom value is entered in seconds
                if (rd_other.isChecked() && !TextUtils.isEmpty(et_other.getText().toString())) {
                    // Seconds to milliseconds, e.g. 45 becomes 45000; when a preset is checked
                    // this step is skipped and the preset's value stands.
                    hideDurationMillis = Long.valueOf(et_other.getText().toString()) * 1000;
                }
                AppPreferences.setDurationHideSong(getActivity(), hideDurationMillis);
                if (finishListener != null) {
                    // The saved duration reaches the listener as a Long in the OK button's tag.
                    view.setTag(hideDurationMillis);
                    finishListener.onClick(view);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Maps a stored duration back to the UI; zero also checks the first option (3 seconds), though
     * hideDurationMillis stays 0 until the user picks something.
     */
    private void selectOptionFor(long durationMillis) {
        if (durationMillis == 0) {
            et_other.setText("");
            listRadioButton.get(0).setChecked(true);
        } else if (durationMillis == 3_000L) {
            listRadioButton.get(0).setChecked(true);
        } else if (durationMillis == 5_000L) {
            listRadioButton.get(1).setChecked(true);
        } else if (durationMillis == 10_000L) {
            listRadioButton.get(2).setChecked(true);
        } else if (durationMillis == 15_000L) {
            listRadioButton.get(3).setChecked(true);
        } else if (durationMillis == 30_000L) {
            listRadioButton.get(4).setChecked(true);
        } else {
            // Any other value is shown as whole seconds with the cursor at the end; e.g. 7500
            // shows as 7, so pressing OK without editing saves 7000.
            String seconds = String.valueOf(durationMillis / 1_000L);
            rd_other.setChecked(true);
            et_other.setText(seconds);
            et_other.setSelection(seconds.length());
        }
    }
}
