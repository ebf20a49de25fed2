/*
 * Stores the chosen language in shared preferences and wraps a context so that its resources use
 * that language.
 */
package com.soltazo.music.ui.settings;

import android.content.Context;
import android.content.res.Configuration;

import com.utility.SharedPreference;

import java.util.Locale;

/**
 * The language the user chose: "auto" follows the system, any other value is a code such as "fr"
 * or "pt-BR".
 */
public class SettingsContextHelper {
    private static final String KEY_LANGUAGE = "com.SirmaDevs.music.mp3.playerLANGUAGE";

    public static String getLanguage(Context context) {
        // An unset preference reads as "auto".
        return SharedPreference.getString(context, KEY_LANGUAGE, "auto");
    }

    public static void setLanguage(Context context, String language) {
        SharedPreference.setString(context, KEY_LANGUAGE, language);
    }

    /** A context whose resources use the chosen language. */
    public static Context getContext(Context context) {
        String language = getLanguage(context);
        if ("auto".equals(language))
            return context;
        // Copies the current configuration so only the locale changes and the given context's
        // configuration stays as it was; forLanguageTag turns "pt-BR" into Portuguese for Brazil.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(language));
        // Returns a new context; only callers that use it get the chosen language.
        return context.createConfigurationContext(config);
    }
}
