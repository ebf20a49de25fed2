/*
 * Plain state holder that the editor's preview code sets and queries; it plays nothing itself and
 * only maps between the player clock and time in the result.
 */
package com.soltazo.music.ui.editor;

/**
 * State of the result preview. position is the boundary between the two parts of the result in
 * ms (0 when stopped); seeking is true while the second part is loaded, whose player clock then
 * starts at that boundary.
 */
public class PlaybackController {
    private int position;
    private boolean active;
    private boolean shifted;
    private boolean seeking;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * True while the preview player holds a byte range; the seek bar follows and drags only then.
     */
    public void setShifted(boolean shifted) {
        this.shifted = shifted;
    }

    public boolean isShifted() {
        return shifted;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    /**
     * Ms to add to the player clock to get the position in the result.
     */
    public int getShift() {
        // Example: while seeking with position 5000 and the player at 1200 ms, the result time is
        // 6200; when not seeking, the clock already gives result time.
        return seeking ? position : 0;
    }

    /**
     * For a position in the result in ms: 0 if it lies in the first part while the second is
     * loaded, 1 if it lies in the loaded part, 2 if it lies in the second part while the first is
     * loaded.
     */
    public int getSegment(int progress) {
        boolean inSecond = progress >= position;
        // Trace with position 5000: not seeking, 3000 gives 1 and 7000 gives 2; seeking, 3000
        // gives 0 and 7000 gives 1.
        if (inSecond == seeking) return 1;
        return inSecond ? 2 : 0;
    }
}
