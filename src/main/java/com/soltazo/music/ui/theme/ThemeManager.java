/*
 * A lazily created singleton that holds a fixed list of three themes and keeps the chosen theme's
 * index in shared preferences. The index is read back with a default of 0, which is the first
 * theme.
 */
package com.soltazo.music.ui.theme;

import android.content.Context;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.DataManager;
import com.utility.SharedPreference;

import java.util.Arrays;
import java.util.List;

/**
 * The themes the user can choose from, and the saved choice.
 */
public class ThemeManager {
    private static final String KEY_THEME = "com.SirmaDevs.music.mp3.playerTHEME";
    private static ThemeManager instance;
    /**
     * The order of this list fixes the meaning of the saved indices, so reordering or removing
     * entries changes which theme users already have.
     */
    private final List<ThemeColors> themes = Arrays.asList(
            new ThemeColors(R.drawable.bg_theme_1, 0xFF263238, 0xFF37474F),
            new ThemeColors(R.drawable.bg_theme_2, 0xFF1A237E, 0xFF3949AB),
            new ThemeColors(R.drawable.bg_theme_3, 0xFF004D40, 0xFF00897B));

    public static synchronized ThemeManager getInstance() {
        if (instance == null)
            instance = new ThemeManager();
        return instance;
    }

    public List<ThemeColors> getThemes() {
        return themes;
    }

    public ThemeColors getCurrentTheme() {
        // The stored index must be below the list's size, or get throws IndexOutOfBoundsException.
        return themes.get(SharedPreference.getInt(DataManager.getInstance().getContext(), KEY_THEME, 0));
    }

    public void setCurrentTheme(Context context, int index) {
        SharedPreference.setInt(context, KEY_THEME, index);
    }
}
