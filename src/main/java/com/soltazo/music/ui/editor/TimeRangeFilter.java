/*
 * Judges each edit by the whole text it would leave: a number outside the range is refused,
 * anything else is kept.
 */
package com.soltazo.music.ui.editor;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a time field's number within [min, max]; an empty or unparsable text (such as ".") is let
 * through, so typing can go on.
 */
public class TimeRangeFilter implements InputFilter {
    private final double min;
    private final double max;

    public TimeRangeFilter(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            double value = Double.parseDouble(result);
            // null keeps the edit and "" drops it; with max 10, typing "0" after "9" gives 90 and
            // is refused.
            return value >= min && value <= max ? null : "";
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
