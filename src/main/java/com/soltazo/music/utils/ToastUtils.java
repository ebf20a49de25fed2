/*
 * Stateless static helpers shared by screens: short toasts, keyboard toggling, and Glide loading
 * where a String model is wrapped as a song path. It also formats durations and percentages,
 * builds a vertical gradient, looks up a language for a country and capitalizes text.
 */
package com.soltazo.music.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.icu.util.ULocale;
import android.widget.ImageView;
import android.widget.Toast;

import com.SirmaDevs.music.mp3.player.R;
import com.bumptech.glide.Glide;
import com.soltazo.music.ui.custom.glide.model.SongPathModel;
import com.utility.UtilsLib;

import java.util.Locale;

/**
 * Toasts, the keyboard, image loading and the small text formats the screens share.
 */
public class ToastUtils {
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void setKeyboardVisible(Activity activity, boolean visible) {
        UtilsLib.showOrHideKeyboard(activity, visible);
    }

    /** A String model is an audio file's path: its embedded art is shown. */
    public static void loadImage(Context context, Object model, int placeholderRes, ImageView imageView) {
        Object source = model instanceof String ? new SongPathModel((String) model) : model;
        // The placeholder also serves as the error image, so a failed load shows the same picture
        // as a load in progress.
        Glide.with(context).load(source).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    public static void loadSongArt(Context context, String path, ImageView imageView) {
        loadImage(context, path, R.drawable.ic_img_song_default, imageView);
    }

    /** 65000 gives "01:05", 3723000 gives "1:02:03". */
    public static String formatDuration(long millis) {
        // Milliseconds are truncated, so 59999 gives "00:59"; minutes are zero-padded when under
        // an hour, while hours are never padded.
        long seconds = millis / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int getProgressPercentage(long current, long total) {
        // Integer division truncates: 30000 of 120000 gives 25 and 119999 of 120000 gives 99; a
        // zero or negative total gives 0.
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }

    public static Drawable createBackground(Context context, int startColor, int endColor) {
        // The colours run from startColor at the top to endColor at the bottom, and each call
        // builds a new drawable.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
    }

    /**
     * The supported language most spoken in the given country: "pt-BR" for "br" when that entry is
     * supported, else the plain language code, else English.
     */
    public static String getLanguageByCountry(Context context, String countryIso) {
        String[] supported = context.getResources().getStringArray(R.array.key_language_support);
        // "und_BR" asks ICU for the likeliest locale of an unknown language in Brazil, which it
        // fills to pt_Latn_BR, so the loops below test "pt-BR" and then "pt"; uppercasing keeps a
        // lowercase code such as "br" valid.
        ULocale locale = ULocale.addLikelySubtags(new ULocale("und_" + countryIso.toUpperCase(Locale.US)));
        for (String code : supported)
            if (code.equals(locale.getLanguage() + "-" + locale.getCountry()))
                return code;
        for (String code : supported)
            if (code.equals(locale.getLanguage()))
                return code;
        return "en";
    }

    public static String capitalize(String text) {
        if (text == null || text.isEmpty())
            return text;
        // Only the first character changes, using the default locale: "rock" becomes "Rock" and
        // "ROCK" stays as it is.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
