/*
 * A theme's background drawable and its two gradient colours, held in public mutable fields that
 * ThemeManager fills and screens read.
 */
package com.soltazo.music.ui.theme;

/**
 * One theme: the background drawable of the screens and the two colours of its gradient.
 */
public class ThemeColors {
    public int backgroundResId;
    public int startColor;
    public int endColor;

    public ThemeColors(int backgroundResId, int startColor, int endColor) {
        this.backgroundResId = backgroundResId;
        this.startColor = startColor;
        this.endColor = endColor;
    }
}
