/*
 * Drives the two-row widget, which adds elapsed time, duration and a progress bar to the playback
 * controls. updateWidget pushes a full view at once, then replaces any running refresh loop with a
 * new Runnable posted on the handler after 250 ms. Each run rebuilds and pushes every view through
 * buildViews, starts a fresh artwork load whose result is sent as a partial update holding only
 * the image, and reposts itself every 250 ms while the service reports playback. The loop ends at
 * the first run that finds playback stopped and restarts only when updateWidget is called again.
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
import com.soltazo.music.pservices.appwidgets.base.AppWidgetBase;
import com.soltazo.music.pservices.artwork.SongImageLoader;
import com.soltazo.music.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.utility.DebugLog;

public class AppWidget_5x2 extends AppWidgetBase {
    private static AppWidget_5x2 instance;
    /**
     * Read from app_widget_small_image_size and app_widget_card_radius on the first loop run and
     * kept for the process; zero means not read yet.
     */
    private static int imageSize;
    private static float cornerRadius;
    /**
     * Made with the no-argument Handler constructor inside getInstance, so it posts to the looper
     * of whichever thread first calls getInstance.
     */
    private Handler handler;
    private Target<Bitmap> imageTarget;
    /**
     * Runnable now driving the refresh loop; removing it from the handler is what stops the old
     * loop, because each run reposts itself as this.
     */
    private Runnable updateTask = null;

    public AppWidget_5x2() {
        handler = new Handler();
    }

    public static synchronized AppWidget_5x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x2();
        }
        return instance;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_5x2");
        if (service == null) return;

        final int[] finalAppWidgetIds = appWidgetIds;
        // Kept in the inherited field so the instance holds the ids from the latest update.
        this.appWidgetIds=appWidgetIds;

        // Initialize the handler if it's null
        if (handler == null)
            handler = new Handler();

        //Build the widget view
        buildViews(service, appWidgetIds);

        // Cancel the previous update loop before replacing it
        handler.removeCallbacks(updateTask);

        // Update the play state, artwork etc
        updateTask = new Runnable() {
            // While playback continues this runs every 250 ms, four times a second, and each run
            // rebuilds the whole view and requests the artwork again.
            @Override
            public void run() {
                if (service == null) return;
                buildViews(service, appWidgetIds);

                final Song song = AppPreferences.getCurrentSong(service);
                if (imageSize == 0) {
                    imageSize = service.getResources()
                            .getDimensionPixelSize(R.dimen.app_widget_small_image_size);
                }

                if (cornerRadius == 0) {
                    cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
                }

                final Context appContext = service.getApplicationContext();
                service.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancels the previous run's load if it is still pending, so requests from
                        // earlier runs do not pile up.
                        if(imageTarget != null){
                            Glide.clear(imageTarget);
                        }
                        imageTarget = SongImageLoader.SongImageRequestBuilder.create(Glide.with(appContext), song)
                                .setIgnoreMediaStore(true)
                                .build()
                                .buildRequest()
                                .centerCrop()
                                .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {

                                    @Override
                                    public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                                        super.onLoadFailed(exception, errorDrawable);
                                        setBitmap(null);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setBitmap(resource);
                                    }

                                    private void setBitmap(Bitmap bitmap) {
                                        // A fresh RemoteViews carrying only the image is sent as a
                                        // partial push, so the text, times and buttons set by
                                        // buildViews are not replaced; a failed load shows
                                        // ic_cover_widget.
                                        final RemoteViews view = new RemoteViews(service.getPackageName(), getLayoutId(appContext));
                                        if (bitmap == null) {
                                            view.setImageViewBitmap(com.utility.R.id.image, BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget));
                                        } else {
                                            // Only the first radius argument gets cornerRadius;
                                            // the other three are 0.
                                            bitmap = roundCorners(resizeBitmap(service.getResources(), bitmap), imageSize,
                                                    imageSize, cornerRadius, 0, 0, 0);
                                            view.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                        }
                                        pushPartialUpdate(service, view, finalAppWidgetIds);
                                    }
                                });
                    }
                });

                // Keep refreshing while playback is active
                if (service.isPlaying()) {
                    // isPlaying is read after the artwork work has been handed to runOnUiThread;
                    // when it is false the runnable is not reposted and the loop ends.
                    handler.postDelayed(this, 250);
                }
            }
        };

        // Trigger a new update
        handler.removeCallbacks(updateTask);
        // The first run comes 250 ms after the immediate buildViews above, so the widget already
        // shows current state when the loop starts.
        handler.postDelayed(updateTask, 250);
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{350, 200, 4};
    }

    /**
     * Builds a complete RemoteViews from the service and the stored current song and pushes it as
     * a full update; updateWidget calls it once directly and the loop calls it on every run.
     */
    private void buildViews(MusicService service, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        bindCommonViews(service, views);

        final boolean isPlaying = service.isPlaying();
        final Song song = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 means no song: only the empty-state message is shown.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // When title and artist are both empty, this push sets no titles, shuffle or repeat
            // icons, time labels or progress bar, so those views keep the layout's defaults.
            if (!TextUtils.isEmpty(song.title) || !TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, song.artistName);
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

                // The elapsed time is shown as startTime. endTime comes from the song's stored
                // duration instead.
                long progress = service.getSongProgressMillis();
                views.setTextViewText(R.id.endTime, ToastUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, ToastUtils.formatDuration(progress));
                // The bar's maximum is 100, so the value from getProgressPercentage is read as a
                // percentage, measured here against the service's reported duration rather than
                // song.duration; a result of 25 fills a quarter of the bar.
                views.setProgressBar(R.id.pb_playing_song, 100,
                        ToastUtils.getProgressPercentage(progress, service.getSongDurationMillis()), false);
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
        return R.layout.app_widget_5x2;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getWidgetType() {
        return 2;
    }
}
