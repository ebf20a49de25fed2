/*
 * Builds the RemoteViews for the home-screen widgets and pushes them to AppWidgetManager. onUpdate
 * fills the layout from the song saved in AppPreferences, binds the click intents, pushes it, and
 * then, if MusicPlaybackUtils reports a service, broadcasts ACTION_WIDGET_UPDATE with the widget
 * name and ids. Subclasses give the layout, name, type and default size, and can use the crop,
 * rounding and screen-size helpers.
 */
package com.soltazo.music.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.pservices.MusicService;
import com.soltazo.music.ui.main.MainActivity;
import com.utility.SharedPreference;

/**
 * Base of the home-screen widgets. onUpdate draws the saved current song itself; while the
 * service runs, it also asks the service to redraw the widget with its full state.
 */
public abstract class AppWidgetBase extends AppWidgetProvider {

    protected int[] appWidgetIds;

    /**
     * Gets the service so a subclass can draw from its full playback state; appWidgetIds may be
     * null, which pushUpdate and pushPartialUpdate read as every placed widget of the class.
     */
    public abstract void updateWidget(MusicService service, int[] appWidgetIds);

    protected abstract int[] getDefaultSize();

    public abstract int getLayoutId(Context context);

    public abstract String getWidgetName();

    public abstract int getWidgetType();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A fresh RemoteViews on every update: updateAppWidget replaces everything the widget
        // shows, so the click intents must be bound again each time.
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId(context));
        bindCommonViews(context, views);

        Song song = AppPreferences.getCurrentSong(context);
        // A cursorId of -1 means no saved song; then only the no-song message shows and the
        // controls are hidden.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            views.setTextViewText(R.id.title, song.title);
            views.setTextViewText(R.id.text, formatSubtitle(song));
            // The icon follows MusicPlaybackUtils.isPlaying at the moment of the update, the pause
            // icon while playing.
            views.setImageViewResource(R.id.button_toggle_play_pause, MusicPlaybackUtils.isPlaying()
                    ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
        }
        pushUpdate(context, views, appWidgetIds);

        // The saved-song views are already pushed by now, so the widget shows something even when
        // no service answers.
        if (MusicPlaybackUtils.getService() != null) {
            Intent intent = new Intent(MusicService.ACTION_WIDGET_UPDATE);
            intent.putExtra(MusicService.EXTRA_WIDGET_NAME, getWidgetName());
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            // FLAG_RECEIVER_REGISTERED_ONLY keeps manifest receivers from getting the broadcast,
            // so it reaches only receivers registered at run time.
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Buttons send their action to MusicService; a tap elsewhere on the widget opens the app.
     */
    protected void bindCommonViews(Context context, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, buildServiceIntent(context, MusicService.ACTION_TOGGLE_PAUSE));
        views.setOnClickPendingIntent(R.id.button_next, buildServiceIntent(context, MusicService.ACTION_SKIP));
        views.setOnClickPendingIntent(R.id.button_prev, buildServiceIntent(context, MusicService.ACTION_REWIND));
        views.setOnClickPendingIntent(R.id.ib_shuffle, buildServiceIntent(context, MusicService.ACTION_TOGGLE_SHUFFLE));
        views.setOnClickPendingIntent(R.id.ib_repeat, buildServiceIntent(context, MusicService.ACTION_TOGGLE_REPEAT));
        views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * Every button uses request code 0, but the PendingIntents stay separate because intent
     * matching compares the action, which differs per button; FLAG_IMMUTABLE keeps the sender from
     * filling in the intent.
     */
    private PendingIntent buildServiceIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(context, MusicService.class));
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The line under the title; subclasses can override it to show more than the artist.
     */
    protected String formatSubtitle(Song song) {
        return song.artistName;
    }

    /**
     * Replaces the widgets' views; null ids mean every placed widget of this class.
     */
    protected void pushUpdate(Context context, RemoteViews views, int[] appWidgetIds) {
        AppWidgetManager.getInstance(context).updateAppWidget(resolveIds(context, appWidgetIds), views);
    }

    /**
     * Merges views that set only some of the widget's views (the cover) into what it shows.
     */
    protected void pushPartialUpdate(Context context, RemoteViews views, int[] appWidgetIds) {
        // Unlike pushUpdate, views not set here keep their state, so click intents bound by an
        // earlier full update survive.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(resolveIds(context, appWidgetIds), views);
    }

    /**
     * Null falls back to every id placed for the concrete subclass, since getClass gives the
     * runtime class; with two placed widgets of that class, null yields both ids.
     */
    private int[] resolveIds(Context context, int[] appWidgetIds) {
        if (appWidgetIds != null) return appWidgetIds;
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass()));
    }

    /**
     * Decided by the Build.MODEL prefix alone.
     */
    protected boolean isNote8Screen(Context context) {
        return Build.MODEL.startsWith("SM-N950");
    }

    protected boolean isS8Screen(Context context) {
        return Build.MODEL.startsWith("SM-G950") || Build.MODEL.startsWith("SM-G955");
    }

    protected boolean isLargeWidget(Context context) {
        // Compares the screen-size bucket, not the widget's own size; a LARGE screen makes
        // isExtraLargeWidget return false and the reverse.
        return getScreenLayoutSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected boolean isExtraLargeWidget(Context context) {
        return getScreenLayoutSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    protected boolean isHugeWidget(Context context) {
        // Uses the smallest width in dp: a screen whose smallestScreenWidthDp is 800 returns true,
        // one at 360 returns false.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 720;
    }

    private int getScreenLayoutSize(Context context) {
        // The mask keeps only the size bits of screenLayout and drops the other flags packed in
        // it.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    protected boolean isWidgetAdded(Context context) {
        // True once at least one widget of the concrete subclass is placed.
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, getClass())).length > 0;
    }

    protected boolean isWidgetEnabled(Context context) {
        // The key is a fixed prefix plus getWidgetName, so widgets with the same name share the
        // flag; it reads false until saveWidgetState has run.
        return SharedPreference.getBoolean(context, "com.SirmaDevs.music.mp3.player" + getWidgetName(), false);
    }

    protected void saveWidgetState(Context context) {
        // Only ever sets true; nothing in this class clears the flag.
        SharedPreference.setBoolean(context, "com.SirmaDevs.music.mp3.player" + getWidgetName(), true);
    }

    /**
     * Crops the bitmap to a centred square.
     */
    protected Bitmap resizeBitmap(Resources resources, Bitmap bitmap) {
        // Example: a 300x200 bitmap gives size 200 and offsets 50 and 0, so the middle 200x200 is
        // kept; a square bitmap is kept whole.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    /**
     * Draws the bitmap scaled to width x height with the given corner radii.
     */
    protected Bitmap roundCorners(Bitmap bitmap, int width, int height, float topLeft, float topRight,
                                  float bottomLeft, float bottomRight) {
        // ARGB_8888 lets the area outside the rounded path stay transparent.
        Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Each axis scales on its own, so the image is stretched, not cropped: a 200x100 bitmap
        // drawn at 100x100 gets scales 0.5 and 1.0.
        matrix.setScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Path path = new Path();
        // Radii go in x,y pairs clockwise from the top-left, so bottomRight comes before
        // bottomLeft.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        // Only pixels inside the path are painted; CLAMP repeats edge pixels if the scaled image
        // falls short of the bounds.
        new Canvas(rounded).drawPath(path, paint);
        return rounded;
    }
}
