/*
 * Two-button dialog: either button writes its own view id into response.arg1, sends the Message to
 * its Handler and closes, so the receiver compares arg1 with R.id.button_make_default or
 * R.id.button_do_nothing. Closing it any other way sends nothing.
 */
package com.soltazo.music.ui.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;

import com.SirmaDevs.music.mp3.player.R;

/**
 * Offered after saving a ringtone: replies with the id of the pressed button in arg1.
 */
public class AfterSaveActionDialog extends Dialog {

    public AfterSaveActionDialog(Context context, Message response) {
        super(context);
        setTitle(R.string.alert_title_success);
        setContentView(R.layout.dialog_after_save_action);
        View.OnClickListener reply = v -> {
            response.arg1 = v.getId();
            response.sendToTarget();
            dismiss();
        };
        findViewById(R.id.button_make_default).setOnClickListener(reply);
        findViewById(R.id.button_do_nothing).setOnClickListener(reply);
    }
}
