/*
 * Drives the one-row classic home-screen widget from MusicService state. updateWidget reads the
 * current song from AppPreferences, fills a RemoteViews with title, subtitle, shuffle, repeat and
 * play/pause icons, and pushes it at once. Artwork then loads through SongImageLoader and Glide,
 * and on success or failure that same RemoteViews gains the image and is pushed a second time. The
 * widget is a lazily created singleton that keeps the last Glide target so each update can cancel
 * the previous load. With no selected song only the empty-state message is pushed and no artwork
 * is requested.
 */
package com.soltazo.music.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.MusicService;
import com.soltazo.music.pservices.appwidgets.base.AppWidgetBase;
import com.soltazo.music.pservices.artwork.SongImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.utility.DebugLog;

public class AppWidget_5x1 extends AppWidgetBase {
    /**
     * Logged on every updateWidget call and also returned by getWidgetName.
     */
    private static final String NAME = "app_widget_5x1_classic";
    private static AppWidget_5x1 instance;
    /**
     * Artwork square size and corner radius, read from dimension resources on the first update
     * that has a song and kept for the process; zero means not read yet, so once a nonzero value
     * is stored it is never re-read.
     */
    private static int imageSize;
    private static float cornerRadius;
    /**
     * Target of the artwork load started by the latest update, cleared before the next load starts
     * so a slow load for an earlier song cannot replace newer artwork.
     */
    private Target<Bitmap> imageTarget;

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance and therefore
     * one imageTarget.
     */
    public static synchronized AppWidget_5x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x1();
        }
        return instance;
    }

    @Override
    protected int[] getDefaultSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // Whenever the base class reports the widget neither added nor enabled, this lookup also
        // calls saveWidgetState, so getLayoutId has a side effect and it runs on every
        // updateWidget call.
        if (!isWidgetAdded(context) && !isWidgetEnabled(context))
            saveWidgetState(context);
        return R.layout.app_widget_classic_5x1;
    }

    @Override
    public void updateWidget(final MusicService service, int[] appWidgetIds) {
        DebugLog.loge(NAME);
        if (service == null) return;

        this.appWidgetIds = appWidgetIds;
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        bindCommonViews(service, views);

        final boolean isPlaying = service.isPlaying();
        final Song song = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 means no song is selected; any other value shows the control block.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Shuffle and repeat icons are only set when the song has a title or an artist;
            // otherwise the titles row is hidden and those buttons keep the layout's drawables.
            if (!TextUtils.isEmpty(song.title) || !TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, formatSubtitle(song));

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
                views.setViewVisibility(R.id.media_titles, View.GONE);
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying
                    ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // This first push shows text and buttons before the artwork request starts; the
            // artwork callback pushes the same views object again once the image is set.
            pushUpdate(service, views, appWidgetIds);

            if (imageSize == 0) {
                imageSize = service.getResources()
                        .getDimensionPixelSize(R.dimen.app_widget_classic_image_size);

            }

            if (cornerRadius == 0) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            final Context appContext = service.getApplicationContext();
            final int[] finalAppWidgetIds = appWidgetIds;
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Glide.clear cancels the earlier load if it is still pending, before
                    // imageTarget is replaced.
                    if (imageTarget != null) {
                        Glide.clear(imageTarget);
                    }
                    // The request skips the MediaStore, is center-cropped, and is sized imageSize
                    // by imageSize through the SimpleTarget constructor.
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

                                // A null bitmap means the load failed, so the bundled
                                // ic_cover_widget is decoded instead; a loaded bitmap is resized
                                // and then rounded with cornerRadius in the first and third radius
                                // arguments and 0 in the other two. Either way the full views,
                                // text included, are pushed again.
                                private void setBitmap(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    } else {
                                        bitmap = roundCorners(resizeBitmap(service.getResources(), bitmap), imageSize,
                                                imageSize, cornerRadius, 0, cornerRadius, 0);
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    }
                                    pushUpdate(service, views, finalAppWidgetIds);
                                }
                            });
                }
            });

        } else {
            // No selected song: show the message, hide the controls, and push without starting an
            // artwork load.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            pushUpdate(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return NAME;
    }

    @Override
    public int getWidgetType() {
        return 1;
    }
}
