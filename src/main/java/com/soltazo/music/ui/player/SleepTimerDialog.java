/*
 * Lets the user pick a sleep delay in whole minutes on a seek bar and hands the result to the
 * TimerListener given through setTimerListener. onCreateDialog reads that listener at once, so it
 * has to be set before the dialog is shown. The bar opens at the minutes still left on the current
 * timer, the label follows the bar, and only the positive button writes a new timer.
 */
package com.soltazo.music.ui.player;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Picks the minutes after which playback pauses (0 = off). The listener stores the time of day
 * (ms) at which to pause, or 0.
 */
public class SleepTimerDialog extends DialogFragment {

    public interface TimerListener {
        long getTimer();

        void setTimer(long timer);
    }

    private TimerListener timerListener;

    public void setTimerListener(TimerListener timerListener) {
        this.timerListener = timerListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sleep_timer, null);
        final TextView tvMinutes = view.findViewById(R.id.tv_sleep_timer_minutes);
        final SeekBar sbMinutes = view.findViewById(R.id.sb_sleep_timer);
        sbMinutes.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on user drags and on the setProgress below whenever the value changes, so
                // the label tracks every change.
                showMinutes(tvMinutes, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Milliseconds until the stored pause time. It is zero or negative when no timer is set,
        // since 0 is stored, or when the time has already passed.
        long left = timerListener.getTimer() - System.currentTimeMillis();
        // Rounds the time left up to whole minutes, so a running timer never opens as off. 90000
        // ms left gives (90000 + 59999) / 60000 = 2, and 1 ms left gives 1.
        sbMinutes.setProgress(left > 0 ? (int) ((left + 59_999) / 60_000) : 0);
        // Called directly because setProgress fires no change when the value stays at its starting
        // value, so an opening value of 0 would leave the label empty.
        showMinutes(tvMinutes, sbMinutes.getProgress());
        // Only OK stores a timer: 0 minutes stores 0, meaning off; otherwise it stores now plus
        // minutes × 60000, and the long literal keeps the product in long. Cancel leaves the timer
        // unchanged.
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.sleep_timer_title)
                .customView(view, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.sleep_timer_cancel)
                .onPositive((dialog, which) -> timerListener.setTimer(sbMinutes.getProgress() == 0 ? 0 : System.currentTimeMillis() + sbMinutes.getProgress() * 60_000L))
                .build();
    }

    private void showMinutes(TextView tvMinutes, int minutes) {
        tvMinutes.setText(minutes == 0 ? getString(R.string.sleep_timer_off) : getString(R.string.sleep_timer_minutes, minutes));
    }
}
