/*
 * Shows a text field for a SmartShare key. On OK the key is trimmed and passed to the listener
 * given through setListener, then the dialog closes; Cancel just closes it. An empty key keeps the
 * dialog open and shows a toast.
 */
package com.soltazo.music.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.utils.ToastUtils;

/**
 * Asks for the key of a SmartShare transfer and hands it to the listener. An empty key is refused.
 */
public class SmartShareDialog extends DialogFragment {

    public interface Listener {
        void onKeyEntered(String key);
    }

    /**
     * Set by the caller after newInstance and kept in neither arguments nor saved state, so a
     * recreated dialog has no listener and OK then only closes it.
     */
    private Listener listener;

    public static SmartShareDialog newInstance() {
        return new SmartShareDialog();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_smart_share, null);
        final EditText etKey = view.findViewById(R.id.et_smartshare_key);
        // autoDismiss(false) stops the buttons from closing the dialog on their own, which is what
        // lets an empty key leave it open; every path that should close it calls dismiss().
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.smartshare_title)
                .customView(view, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.smartshare_cancel)
                .autoDismiss(false)
                .onPositive((dialog, which) -> {
                    // Trimming turns "  ab12 " into "ab12" and makes a key of only spaces count as
                    // empty.
                    String key = etKey.getText().toString().trim();
                    if (key.isEmpty()) {
                        ToastUtils.showToast(getActivity(), R.string.smartshare_empty_key);
                        return;
                    }
                    if (listener != null) {
                        listener.onKeyEntered(key);
                    }
                    dismiss();
                })
                .onNegative((dialog, which) -> dismiss())
                .build();
    }
}
