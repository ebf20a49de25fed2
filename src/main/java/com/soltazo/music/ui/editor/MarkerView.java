/*
 * Image view the editor uses as a draggable, focusable marker: it forwards touch drags, key
 * nudges, focus gain and the centre key to one MarkerListener and keeps only a key-repeat counter
 * of its own. The listener must be set before any touch or key event reaches the view, because
 * those paths call it without a null check.
 */
package com.soltazo.music.ui.editor;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A selection marker over the waveform. Touch reports screen x, since the marker itself moves;
 * the left and right keys nudge it by a step that grows while the key repeats.
 */
public class MarkerView extends ImageView {

    /**
     * Callbacks through which the marker reports; the marker never moves itself, so the listener
     * repositions it from these reports.
     */
    public interface MarkerListener {
        void onMarkerDragStart(MarkerView marker, float x);

        void onMarkerDrag(MarkerView marker, float x);

        void onMarkerDragEnd(MarkerView marker);

        void onMarkerNudgeLeft(MarkerView marker, int delta);

        void onMarkerNudgeRight(MarkerView marker, int delta);

        void onMarkerNudgeEnd();

        void onMarkerFocus(MarkerView marker);

        void onMarkerEvent(MarkerView marker);
    }

    private MarkerListener listener;
    /**
     * Key-downs since the last key-up, repeats included; it sets the nudge step.
     */
    private int velocity;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action claims the whole gesture, so MOVE and UP keep arriving;
        // other actions, such as ACTION_CANCEL, report nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Focus is requested first, so onMarkerFocus can fire before onMarkerDragStart.
                requestFocus();
                listener.onMarkerDragStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerDrag(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerDragEnd(this);
                break;
        }
        return true;
    }

    /**
     * Gaining focus brings the marker into view.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Only this path checks for null, since focus can change before setListener is called.
        if (gainFocus && listener != null) {
            listener.onMarkerFocus(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        velocity++;
        // Integer division makes the step grow slowly: velocity 1 or 2 gives 1, velocity 6 gives
        // sqrt(4) = 2, velocity 16 gives sqrt(9) = 3.
        int delta = (int) Math.sqrt(1 + velocity / 2);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                listener.onMarkerNudgeLeft(this, delta);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                listener.onMarkerNudgeRight(this, delta);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                listener.onMarkerEvent(this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release resets the step and ends the nudge, even for keys not handled in
        // onKeyDown.
        velocity = 0;
        listener.onMarkerNudgeEnd();
        return super.onKeyUp(keyCode, event);
    }
}
