/*
 * Editor guide dialog; GuideHelper stores the showing counter and the opt-out flag that this
 * dialog changes.
 */
package com.soltazo.music.ui.editor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.SirmaDevs.music.mp3.player.R;

/**
 * How to use the editor. Opened by itself it counts the showing and offers "don't show again";
 * opened from the menu it does neither.
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context, boolean fromMenu) {
        super(context);
        setTitle(R.string.guide_title);
        setContentView(R.layout.dialog_editor_guide);
        CheckBox dontShowAgain = findViewById(R.id.cb_dont_show_again);
        dontShowAgain.setVisibility(fromMenu ? View.GONE : View.VISIBLE);
        // Counted when the dialog is built, not when it is shown, so constructing it without
        // calling show still raises the count.
        if (!fromMenu) GuideHelper.increaseGuideCount(context);
        findViewById(R.id.btn_guide_ok).setOnClickListener(v -> {
            // When opened from the menu the box is gone and can't be ticked, so OK only closes.
            if (dontShowAgain.isChecked()) GuideHelper.setGuideShown(getContext());
            dismiss();
        });
    }
}
