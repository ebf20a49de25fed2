/*
 * Builds one 72 dp row per theme at runtime inside ll_themes, numbers the rows from 1 and ticks
 * the saved one. A tap stores the row's index through ThemeManager and finishes the screen.
 */
package com.soltazo.music.ui.theme;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.ui.base.BaseActivity;
import com.utility.UtilsLib;

import java.util.List;

/**
 * Lists ThemeManager's themes, each drawn in its own background. A tap saves that theme and
 * closes the screen.
 */
public class ChangeThemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        LinearLayout llThemes = findViewById(R.id.ll_themes);
        List<ThemeColors> themes = ThemeManager.getInstance().getThemes();
        ThemeColors current = ThemeManager.getInstance().getCurrentTheme();
        for (int i = 0; i < themes.size(); i++) {
            // Copied into a final local so that each row's click handler keeps its own index.
            final int index = i;
            TextView tvTheme = new TextView(this);
            // The identity check works because getCurrentTheme returns an element of the same list
            // that getThemes returns, so the second row reads as theme_name formatted with 2.
            tvTheme.setText(getString(R.string.theme_name, i + 1) + (themes.get(i) == current ? " \u2713" : ""));
            tvTheme.setTextColor(Color.WHITE);
            tvTheme.setBackgroundResource(themes.get(i).backgroundResId);
            tvTheme.setPadding(UtilsLib.convertDPtoPixel(this, 16), 0, 0, 0);
            tvTheme.setGravity(android.view.Gravity.CENTER_VERTICAL);
            tvTheme.setOnClickListener(v -> {
                // Only the index is saved here; the rows never offer an index outside 0 to size
                // minus 1.
                ThemeManager.getInstance().setCurrentTheme(this, index);
                finish();
            });
            llThemes.addView(tvTheme, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UtilsLib.convertDPtoPixel(this, 72)));
        }
    }
}
