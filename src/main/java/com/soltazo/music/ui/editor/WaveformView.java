/*
 * Draws a sound file's per-frame levels as a strip of vertical lines and converts between seconds,
 * frames and pixels at the current zoom. Selection, offset and playhead are pixel positions set
 * from outside, and zooming rescales them to keep their times. The view never changes them on
 * touch: it only reports flings and drags to the listener. setSoundFile must come before any
 * conversion, as they all read the sound file.
 */
package com.soltazo.music.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws one vertical line per pixel for the sound file's frame levels, the selection in another
 * colour and the playhead. Positions are pixels at the current zoom, where a zoom factor is the
 * number of pixels per frame. Each onDraw ends with the listener's onWaveformChanged.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void onWaveformTap();

        void onWaveformChanged();

        void onWaveformDragStart(float x);

        void onWaveformDrag(float x);

        void onWaveformDragEnd();

        void onWaveformFling(float velocityX);
    }

    /**
     * zoomLevel indexes this table; each step doubles pixels per frame, from one pixel per eight
     * frames to four pixels per frame.
     */
    private static final double[] ZOOM_FACTORS = {0.125, 0.25, 0.5, 1, 2, 4};

    private final Paint linePaint = new Paint();
    private final Paint selectedLinePaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final GestureDetector gestureDetector;
    private WaveformListener listener;
    private SoundFile soundFile;
    private double[] levels;
    /**
     * Index 3 is factor 1, one pixel per frame.
     */
    private int zoomLevel = 3;
    private float density = 1;
    private int selectionStart;
    private int selectionEnd;
    private int offset;
    private int playbackPos = -1;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.GRAY);
        selectedLinePaint.setColor(Color.rgb(0x33, 0x99, 0xff));
        playbackPaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                listener.onWaveformFling(vx);
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public boolean isInitialized() {
        return soundFile != null;
    }

    /**
     * Levels are scaled to 0..1 of the largest frame level, so a steady tone draws an even band.
     */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        int[] gains = soundFile.getFrameGains();
        int max = 0;
        for (int gain : gains) {
            max = Math.max(max, gain);
        }
        levels = new double[gains.length];
        for (int i = 0; i < gains.length; i++) {
            // Gains {2, 5, 10} give levels {0.2, 0.5, 1.0}; all-zero gains leave every level at 0
            // instead of dividing by zero.
            levels[i] = max == 0 ? 0 : (double) gains[i] / max;
        }
    }

    public void setDensity(float density) {
        this.density = density;
    }

    private double framesPerSecond() {
        return (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
    }

    public int getMaxPos() {
        // Strip width in pixels, 0 before a sound file is set; 1000 frames at factor 0.125 give
        // 125.
        return soundFile == null ? 0 : (int) (soundFile.getNumFrames() * ZOOM_FACTORS[zoomLevel]);
    }

    public int secondsToFrame(double seconds) {
        // Adding 0.5 before truncating rounds non-negative values: 2.3 s at 8 frames per second is
        // 18.4, giving 18.
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    public int secondsToPixel(double seconds) {
        return (int) (seconds * framesPerSecond() * ZOOM_FACTORS[zoomLevel] + 0.5);
    }

    public double pixelToSeconds(int pixels) {
        // Unrounded inverse of secondsToPixel: 37 pixels at 8 frames per second and factor 2 is
        // 2.3125 s.
        return pixels / (framesPerSecond() * ZOOM_FACTORS[zoomLevel]);
    }

    public int pixelToMillis(int pixels) {
        return (int) (1000 * pixelToSeconds(pixels) + 0.5);
    }

    public int millisToPixel(int msecs) {
        return secondsToPixel(msecs / 1000.0);
    }

    public void setPositions(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
    }

    public int getStart() {
        return selectionStart;
    }

    public int getEnd() {
        return selectionEnd;
    }

    public int getOffset() {
        return offset;
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public boolean canZoomIn() {
        return zoomLevel < ZOOM_FACTORS.length - 1;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    public void zoomIn() {
        zoomLevel++;
        // The level moves first, so the ratio is the new factor over the old one: 2 when zooming
        // in, 0.5 when zooming out.
        rescale(ZOOM_FACTORS[zoomLevel] / ZOOM_FACTORS[zoomLevel - 1]);
    }

    public void zoomOut() {
        zoomLevel--;
        rescale(ZOOM_FACTORS[zoomLevel] / ZOOM_FACTORS[zoomLevel + 1]);
    }

    /**
     * Keeps the selection on the same times and the view centre on the same time.
     */
    private void rescale(double ratio) {
        selectionStart = (int) (selectionStart * ratio + 0.5);
        selectionEnd = (int) (selectionEnd * ratio + 0.5);
        // Scaling the centre pixel, not the left edge, keeps the centre time still: width 400,
        // offset 100 and ratio 2 move centre 300 to 600, so offset becomes 400; near the start the
        // result is clamped to 0.
        int halfWidth = getMeasuredWidth() / 2;
        offset = Math.max(0, (int) ((offset + halfWidth) * ratio) - halfWidth);
        if (playbackPos >= 0) playbackPos = (int) (playbackPos * ratio);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On the UP that ends a fling the detector returns true, so the listener gets
        // onWaveformFling and no onWaveformDragEnd.
        if (gestureDetector.onTouchEvent(event)) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onWaveformDragStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onWaveformDrag(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onWaveformDragEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile != null) {
            int width = getMeasuredWidth();
            int centre = getMeasuredHeight() / 2;
            int maxPos = getMaxPos();
            playbackPaint.setStrokeWidth(density);
            for (int x = 0; x < width && offset + x < maxPos; x++) {
                int pos = offset + x;
                // pos / factor picks the frame: at factor 4 four pixels share one frame, and at
                // 0.125 each pixel shows every eighth frame. Scaling by centre - 1 keeps a
                // full-level line one pixel inside the top.
                int half = (int) (levels[(int) (pos / ZOOM_FACTORS[zoomLevel])] * (centre - 1));
                // The selection is half-open: start is drawn selected, end is not.
                Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedLinePaint : linePaint;
                canvas.drawLine(x, centre - half, x, centre + 1 + half, paint);
                if (pos == playbackPos) {
                    canvas.drawLine(x, 0, x, getMeasuredHeight(), playbackPaint);
                }
            }
        }
        listener.onWaveformChanged();
    }
}
