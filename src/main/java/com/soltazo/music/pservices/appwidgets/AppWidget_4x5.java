/*
 * Drives the large music widget, which shows the queue position and playback progress.
 * updateWidget renders once through updateViews and then restarts a 250 ms Handler loop. Unlike
 * AppWidget_4x2, the cover load sits inside the loop: each tick re-runs updateViews, clears the
 * previous Glide target and requests the art again. No cover is requested until the first tick,
 * 250 ms after updateWidget. The loop reschedules only while the service is playing. The cover is
 * requested as a square as wide as the shorter screen side and is pushed unrounded as a partial
 * update.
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
import com.soltazo.music.pservices.artwork.SongImageLoader;
import com.soltazo.music.pservices.appwidgets.base.AppWidgetBase;
import com.soltazo.music.pservices.util.DisplayUtils;
import com.soltazo.music.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.utility.DebugLog;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidget_4x5 extends AppWidgetBase {

    /**
     * Lazily created shared instance; getInstance is synchronized so only one is ever built.
     */
    private static AppWidget_4x5 instance = null;

    public static synchronized AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    /**
     * A Handler built with no Looper argument runs its posts on the thread that constructed this
     * object.
     */
    private Handler handler = new Handler();
    /**
     * Kept so the next updateWidget can cancel the pending tick.
     */
    private Runnable refreshRunnable = null;
    /**
     * Kept so each tick can clear the previous cover load.
     */
    private Target<Bitmap> imageTarget;

    @Override
    protected int[] getDefaultSize() {
        return new int[]{250, 350, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // A single layout is used whatever the widget size.
        return R.layout.app_widget_big;
    }


    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_big_4x5");
        // Check null pointer
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;

        if (handler == null) {
            handler = new Handler();
        }
        // Immediate render of text and controls; the cover comes only from the loop's first tick.
        updateViews(service, appWidgetIds);

        // Stop the refresh loop started by a previous update
        if (refreshRunnable != null) {
            // Cancels the loop from the previous call so only one loop stays pending.
            handler.removeCallbacks(refreshRunnable);
        }
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }
                updateViews(service, appWidgetIds);
                // Re-read on every tick, so the requested cover follows song changes while
                // playing.
                final Song song = AppPreferences.getCurrentSong(service);
                final Point p = DisplayUtils.getScreenSize(service);
                // Shorter screen side; for a 1080 by 2340 screen this gives a 1080 by 1080 target.
                final int imageSize = Math.min(p.x, p.y);
                final Context appContext = service.getApplicationContext();
                service.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While playing, this runs every 250 ms, so each tick cancels the earlier
                        // cover request and starts a new one.
                        if (imageTarget != null) {
                            Glide.clear(imageTarget);
                        }
                        // No centerCrop here, unlike the other two widgets; only the target size
                        // is imposed.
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
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        setBitmap(null);
                                    }

                                    // Sets only the image on a fresh views object and sends it as
                                    // a partial update. The bitmap is used as delivered, with no
                                    // resize or rounding.
                                    private void setBitmap(Bitmap bitmap) {
                                        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
                                        if (bitmap == null) {
                                            views.setImageViewBitmap(com.utility.R.id.image,
                                                    BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget));
                                        } else {
                                            views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                        }
                                        pushPartialUpdate(service, views, appWidgetIds);
                                    }
                                });
                    }
                });
                // Reschedules only while playing; the first tick after a pause refreshes once more
                // and then stops.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };
        handler.removeCallbacks(refreshRunnable);
        // The first tick always runs once, 250 ms later, whether or not playback is running.
        handler.postDelayed(refreshRunnable, 250);
    }


    /**
     * This method does not check service for null; the only caller has already returned early on
     * null.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        // Build the widget update
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindCommonViews(service, views);

        final boolean isPlaying = service.isPlaying();
        final Song song = AppPreferences.getCurrentSong(service);

        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Hides the title and text views themselves, where the other widgets hide the whole
            // media_titles container.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // The queue position is 1-based for display: position 0 in a 10-song queue shows
                // "1/10".
                views.setTextViewText(R.id.position, (service.getPosition() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(com.utility.R.id.text, formatSubtitle(song));
                int progress = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, ToastUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatDuration(progress));

                // The bar's maximum is fixed at 100, and song.duration feeds both the end-time
                // label and the percentage here.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercentage(progress, song.duration), false);

                // Shuffle and repeat icons are updated only when a title or artist exists;
                // otherwise they keep the layout defaults.
                if (service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                }else{
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                int repeatMode = service.getRepeatMode();
                if (repeatMode == MusicService.REPEAT_MODE_NONE) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }

            views.setImageViewResource(R.id.button_toggle_play_pause,
                    isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);

            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // A full update that replaces all actions, including any cover set before; the next
            // tick's image load sets it again.
            pushUpdate(service, views, appWidgetIds);
        } else {
            // With no selected song, the controls are hidden, but the loop's first tick still
            // requests a cover.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(service, views, appWidgetIds);
        }
    }


    @Override
    public String getWidgetName() {
        return "app_widget_big_4x5";
    }

    @Override
    public int getWidgetType() {
        // Type number 5 identifies this widget, next to 1 and 2 for the other two widgets.
        return 5;
    }
}
