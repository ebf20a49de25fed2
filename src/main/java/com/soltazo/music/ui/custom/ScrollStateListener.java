/*
 * Keeps a running distance in the direction that would flip the controls and flips them once that
 * distance passes THRESHOLD, then starts counting again from zero.
 */
package com.soltazo.music.ui.custom;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onHide once the list has scrolled its content up past a small distance, and onShow once it
 * has scrolled back down as far.
 */
public abstract class ScrollStateListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The check runs before this call's dy is added, so the flip comes one call late: while
        // visible, dy 15 and then 10 make 25, and only the third call hides.
        if (scrolledDistance > THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        // Only movement toward the other state counts, and scrolling back never lowers the total,
        // so it returns to zero only on a flip.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0))
            scrolledDistance += dy;
    }

    public abstract void onHide();

    public abstract void onShow();
}
