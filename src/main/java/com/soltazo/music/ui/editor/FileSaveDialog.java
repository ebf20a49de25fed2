/*
 * Save dialog prefilled with defaultName; pressing Save fills the response Message, sends it to
 * its Handler and closes the dialog.
 */
package com.soltazo.music.ui.editor;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.widget.EditText;
import android.widget.Spinner;

import com.SirmaDevs.music.mp3.player.R;

/**
 * Asks for the new file's name and kind. Save replies with the kind in arg1 (0 music, 1 alarm,
 * 2 notification, 3 ringtone) and the name in obj; cancel sends nothing.
 */
public class FileSaveDialog extends Dialog {

    public FileSaveDialog(Context context, String defaultName, Message response) {
        super(context);
        setTitle(R.string.file_save_title);
        setContentView(R.layout.dialog_file_save);
        EditText filename = findViewById(R.id.filename);
        filename.setText(defaultName);
        Spinner type = findViewById(R.id.ringtone_type);
        // Position 3 preselects ringtone; arg1 is the raw spinner position, so the kind mapping
        // follows the order of the layout's entries.
        type.setSelection(3);
        findViewById(R.id.save).setOnClickListener(v -> {
            response.arg1 = type.getSelectedItemPosition();
            // The name is sent as typed, possibly empty; no check is made here.
            response.obj = filename.getText().toString();
            response.sendToTarget();
            dismiss();
        });
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
    }
}
