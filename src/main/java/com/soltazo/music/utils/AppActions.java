/*
 * Static helpers that launch outside activities: a chooser to share the app's store link, the
 * store page of this package or of "<package>.pro", and an email chooser for feedback. Store pages
 * try the market: scheme first and fall back to the web address.
 */
package com.soltazo.music.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.SirmaDevs.music.mp3.player.R;

/**
 * The Settings rows that leave the app: share it, rate it, get the pro version, send feedback.
 * Each opens a plain intent; buying pro happens in the store, so AppConfig.isPro stays false.
 */
public class AppActions {

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " " + storeLink(context.getPackageName()));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.settings_share_app_via)));
    }

    public static void openProVersion(Context context) {
        // For a package com.example.app this opens the page of com.example.app.pro.
        openStore(context, context.getPackageName() + ".pro");
    }

    public static void rateApp(Context context) {
        openStore(context, context.getPackageName());
    }

    public static void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps; the address comes
        // from a string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.settings_feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " feedback");
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.settings_send_feedback_via)));
    }

    private static void openStore(Context context, String packageName) {
        try {
            // When no installed app handles market: URIs, startActivity throws
            // ActivityNotFoundException and the same package's web page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(packageName))));
        }
    }

    private static String storeLink(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
