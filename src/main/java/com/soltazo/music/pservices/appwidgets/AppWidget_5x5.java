/*
 * Drives the large widget that shows artwork, title, subtitle, queue position and a progress bar
 * beside the playback controls. updateWidget builds and pushes a full view, cancels the previous
 * refresh runnable and posts a new one after 250 ms. Each run rebuilds every view, reloads the
 * artwork and reposts itself every 250 ms while the service reports playback. Artwork is requested
 * as a square the size of the screen's shorter side, is neither cropped nor rounded, and goes out
 * as a partial update holding only the image.
 */
package com.soltazo.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.MusicService;
import com.soltazo.music.pservices.appwidgets.base.AppWidgetBase;
import com.soltazo.music.pservices.artwork.SongImageLoader;
import com.soltazo.music.pservices.util.DisplayUtils;
import com.soltazo.music.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.utility.DebugLog;

public class AppWidget_5x5 extends AppWidgetBase {
    private static AppWidget_5x5 instance;
    /**
     * Made with the no-argument Handler constructor inside getInstance, so it posts to the looper
     * of whichever thread first calls getInstance.
     */
    private Handler handler;
    private Target<Bitmap> imageTarget;
    /**
     * Runnable now driving the refresh loop; removing it stops the old loop, because each run
     * reposts itself as this.
     */
    private Runnable updateTask = null;

    public AppWidget_5x5() {
        handler = new Handler();
    }

    public static synchronized AppWidget_5x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x5();
        }
        return instance;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x5");
        if (service == null) return;

        final int[] finalAppWidgetIds = appWidgetIds;
        // Kept in the inherited field so the instance holds the ids from the latest update.
        this.appWidgetIds=appWidgetIds;

        //Initialize the handler if it's null
        if (handler == null)
            handler = new Handler();

        // Build the widget view
        buildViews(service, appWidgetIds);

        // Cancel the previous update loop before replacing it
        handler.removeCallbacks(updateTask);

        //Update the play state, artwork etc
        updateTask = new Runnable() {
            // While playback continues this runs every 250 ms, so the views are rebuilt and the
            // artwork requested four times a second.
            @Override
            public void run() {
                if (service == null) return;
                buildViews(service, appWidgetIds);

                final Song song = AppPreferences.getCurrentSong(service);
                Point point = DisplayUtils.getScreenSize(service);
                // Recomputed on every run rather than cached; a screen size of 1080 by 2340 gives
                // a 1080 by 1080 request.
                int imageSize = Math.min(point.x, point.y);

                final Context appContext = service.getApplicationContext();
                service.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancels the previous run's load if it is still pending before the next
                        // one starts.
                        if(imageTarget != null){
                            Glide.clear(imageTarget);
                        }
                        // No centerCrop, resize or corner rounding is applied here; the bitmap
                        // Glide delivers goes to the widget as it is.
                        imageTarget = SongImageLoader.SongImageRequestBuilder.create(Glide.with(appContext), song)
                                .setIgnoreMediaStore(true)
                                .build()
                                .buildRequest()
                                .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                                        super.onLoadFailed(exception, errorDrawable);
                                        setBitmap(null);
                                    }

                                    // Sends only the image, in a fresh RemoteViews, as a partial
                                    // push so the text and controls from buildViews stay; a failed
                                    // load falls back to ic_cover_widget.
                                    private void setBitmap(Bitmap bitmap) {
                                        RemoteViews remoteViews = new RemoteViews(service.getPackageName(), getLayoutId(appContext));
                                        if (bitmap == null) {
                                            remoteViews.setImageViewBitmap(com.utility.R.id.image, BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget));
                                        } else {
                                            remoteViews.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                        }
                                        pushPartialUpdate(service, remoteViews, finalAppWidgetIds);
                                    }
                                });
                    }
                });

                // Keep refreshing while playback is active
                if (service.isPlaying()) {
                    // Checked after the artwork work is handed off; when playback has stopped the
                    // runnable is not reposted and the loop ends until updateWidget runs again.
                    handler.postDelayed(this, 250);
                }
            }
        };

        // Trigger a new update
        handler.removeCallbacks(updateTask);
        // The first run follows the immediate buildViews by 250 ms.
        handler.postDelayed(updateTask, 250);
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{350, 550, 4};
    }

    /**
     * Builds the complete view and pushes it as a full update; updateWidget calls it once directly
     * and the loop calls it on every run.
     */
    private void buildViews(MusicService service, int[] appWidgetIds) {
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindCommonViews(service, views);

        final boolean isPlaying = service.isPlaying();
        final Song song = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 means no song: only the empty-state message is shown.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Title and subtitle are shown or hidden one by one; when title and artist are both
            // empty they are hidden, and position, progress, shuffle and repeat are not set in
            // this push.
            if (!TextUtils.isEmpty(song.title) || !TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);

                views.setTextViewText(com.utility.R.id.title, song.title);
                // getPosition is zero-based, so the first song in a 12-song queue shows as 1/12.
                views.setTextViewText(R.id.position, (service.getPosition() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(com.utility.R.id.text, formatSubtitle(song));
                // Progress is measured against the song's stored duration, and with a maximum of
                // 100 the result is read as a percentage; a result of 50 fills half the bar.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils
                        .getProgressPercentage(service.getSongProgressMillis(), song.duration), false);
                if (service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }
                int repeatMode = service.getRepeatMode();
                // A repeat mode other than these three constants leaves ib_repeat with the
                // layout's drawable.
                if (repeatMode == MusicService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying
                    ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            pushUpdate(service, views, appWidgetIds);
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x5;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x5";
    }

    @Override
    public int getWidgetType() {
        return 5;
    }
}
