/*
 * Drives a music widget that shows playback progress. updateWidget renders text and controls
 * through updateViews, starts an asynchronous cover load, and then restarts a refresh loop on a
 * Handler. The loop calls updateViews every 250 ms and reschedules itself only while the service
 * reports playing, so after a pause it stops until the next updateWidget call. Each call removes
 * the previous refreshRunnable before posting a new one, so this instance has at most one loop
 * pending. The cover arrives on a fresh RemoteViews sent as a partial update, separate from the
 * full updates that updateViews pushes.
 */
package com.soltazo.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.soltazo.music.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.utility.DebugLog;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidget_4x2 extends AppWidgetBase {

    /**
     * Lazily created shared instance; getInstance is synchronized so only one is ever built.
     */
    private static AppWidget_4x2 instance = null;

    public static synchronized AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    /**
     * Zero means not yet read; both values are loaded from resources on the first updateWidget
     * call and then reused.
     */
    private static int imageSize = 0;
    private static float cornerRadius = 0.0f;
    /**
     * A Handler built with no Looper argument runs its posts on the thread that constructed this
     * object.
     */
    private Handler handler = new Handler();
    /**
     * Kept so the next updateWidget can cancel the loop that is still pending.
     */
    private Runnable refreshRunnable = null;
    /**
     * Held so a new cover load can clear the previous one first.
     */
    private Target<Bitmap> imageTarget;

    @Override
    public int getLayoutId(Context context) {
        if (isLargeWidget(context) || isExtraLargeWidget(context) || isHugeWidget(context))
            return R.layout.app_widget_small_large;
        return R.layout.app_widget_small;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        // Check null pointer
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;

        // Recreates the handler if it was ever cleared, since the loop below depends on it.
        if (handler == null) {
            handler = new Handler();
        }
        // Pushes text and controls at once, without waiting for the first 250 ms tick or for the
        // cover.
        updateViews(service, appWidgetIds);

        // The song is read again here for the cover request, separately from the read inside
        // updateViews.
        final Song song = AppPreferences.getCurrentSong(service);

        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }

        if (cornerRadius == 0) {
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }
        final Context appContext = service.getApplicationContext();
        // Glide loads are started on the main thread; the previous target is cleared so an older
        // result cannot land after a newer one.
        service.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageTarget != null) {
                    Glide.clear(imageTarget);
                }
                imageTarget = SongImageLoader.SongImageRequestBuilder.create(Glide.with(appContext), song)
                        .setIgnoreMediaStore(true)
                        .build()
                        .buildRequest()
                        .centerCrop().into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                setBitmap(null);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                setBitmap(resource);
                            }

                            private void setBitmap(Bitmap bitmap) {
                                // This fresh views object carries only the image, so it goes
                                // through pushPartialUpdate instead of replacing the full state
                                // that updateViews pushed.
                                RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
                                if (bitmap == null) {
                                    views.setImageViewBitmap(com.utility.R.id.image,
                                            BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget));
                                } else {
                                    // Resized, then rounded with cornerRadius in the first corner
                                    // argument only and 0 in the other three.
                                    views.setImageViewBitmap(com.utility.R.id.image, roundCorners(resizeBitmap(service.getResources(), bitmap), imageSize, imageSize,
                                            cornerRadius,
                                            0, 0, 0));
                                }
                                pushPartialUpdate(service, views, appWidgetIds);
                            }
                        });
            }
        });
        // Stop the refresh loop started by a previous update
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }
                updateViews(service, appWidgetIds); //Update remote view
                // Reschedules only while playing. Ten seconds of playback gives about 40
                // refreshes, and the first tick after a pause ends the loop.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };
        handler.removeCallbacks(refreshRunnable);
        // The first tick always runs once, 250 ms later, even when playback is stopped.
        handler.postDelayed(refreshRunnable, 250);
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{250, 200, 4};
    }

    /**
     * Builds and pushes a complete RemoteViews on each call. It is used both for the immediate
     * render and for every refresh tick.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        DebugLog.loge("app_widget_small_4x2");
        // Check null pointer
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        // Build the widget update
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindCommonViews(service, views);


        final Song song = AppPreferences.getCurrentSong(service);
        final boolean isPlaying = service.isPlaying();

        // A cursorId of -1 means no song is selected, and the else branch shows only the message.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // Shuffle, repeat, the time labels and the progress bar are set only inside the else
            // branch. With both title and artist empty, they keep their layout defaults.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // Shows the bare artist name, unlike the classic and 4x5 widgets, which call
                // formatSubtitle.
                views.setTextViewText(com.utility.R.id.text, song.artistName);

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
                // Elapsed time in milliseconds, shown as startTime, while endTime comes from the
                // stored song's duration.
                int progress = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, ToastUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatDuration(progress));

                // The bar's maximum is fixed at 100, so the value is read as a percentage of the
                // service's own song duration, not of song.duration.
                views.setProgressBar(R.id.pb_playing_song, 100, ToastUtils.getProgressPercentage(progress, service.getSongDurationMillis()), false);

            }
            // Set for every selected song, even when the titles block is hidden.
            views.setImageViewResource(R.id.button_toggle_play_pause,
                    isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);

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
    public String getWidgetName() {
        return "app_widget_small_4x2";
    }

    @Override
    public int getWidgetType() {
        // Type number 2 identifies this widget, next to 1 for the classic widget and 5 for the 4x5
        // widget.
        return 2;
    }
}
