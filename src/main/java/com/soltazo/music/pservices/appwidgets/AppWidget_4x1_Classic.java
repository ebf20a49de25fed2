/*
 * Renders a home-screen music widget from the MusicService state. updateWidget builds one
 * RemoteViews with the current song's titles, the shuffle, repeat and play/pause icons, and pushes
 * it at once. It then loads the cover art asynchronously and pushes the same views object again
 * once a bitmap or the fallback cover is set. When the stored current song has cursorId -1, only
 * the "no song selected" message is shown and no image load starts. The single instance comes from
 * getInstance, and the image size and corner radius are read from resources once and kept in
 * static fields.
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
import com.soltazo.music.pservices.artwork.SongImageLoader;
import com.soltazo.music.pservices.appwidgets.base.AppWidgetBase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.utility.DebugLog;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidget_4x1_Classic extends AppWidgetBase {

    /**
     * Lazily created shared instance, returned by getInstance.
     */
    private static AppWidget_4x1_Classic instance = null;

    /**
     * Synchronized, so two threads making the first call still get the same object.
     */
    public static synchronized AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    /**
     * Zero means the size has not been read from resources yet; updateWidget fills it in on first
     * use.
     */
    private static int imageSize = 0;
    private static float cornerRadius = 0.0f;
    /**
     * The pending Glide target is kept so the next update can clear it before starting a new load,
     * which stops a slower earlier load from overwriting the newer cover.
     */
    private Target<Bitmap> imageTarget;

    @Override
    protected int[] getDefaultSize() {
        return new int[]{300, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // The large layout is chosen when any of the three size checks holds; otherwise the normal
        // classic layout is used.
        if (isLargeWidget(context) || isExtraLargeWidget(context) || isHugeWidget(context))
            return R.layout.app_widget_classic_large;
        return R.layout.app_widget_classic;
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_classic");
        // Check null pointer
        if (service == null) {
            return;
        }

        this.appWidgetIds = appWidgetIds;
        // Build the widget update
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindCommonViews(service, views);

        final boolean isPlaying = service.isPlaying();
        final Song song = AppPreferences.getCurrentSong(service);

        // A cursorId of -1 marks that no song is selected, and the else branch shows only the
        // message.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // When title and artist are both empty, the titles are hidden.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.text, formatSubtitle(song));
            }
            if (service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE) {
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
            } else {
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
            }

            int repeatMode = service.getRepeatMode();
            // A repeat mode matching none of the three constants leaves ib_repeat as the freshly
            // inflated layout defines it.
            if (repeatMode == MusicService.REPEAT_MODE_NONE) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
            } else if (repeatMode == MusicService.REPEAT_MODE_ALL) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
            } else if (repeatMode == MusicService.REPEAT_MODE_THIS) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
            }

            // While playing, the button shows the pause icon, so it always pictures the action a
            // tap would take.
            views.setImageViewResource(R.id.button_toggle_play_pause,
                    isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);

            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // The first push shows text and controls without waiting for the cover, which arrives
            // later through a second push.
            pushUpdate(service, views, appWidgetIds);

            // Read once and cached; if the dimension were really 0, it would be re-read on every
            // call.
            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }

            if (cornerRadius == 0) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }
            // The application context ties the Glide request to the app's lifetime rather than to
            // the service.
            final Context appContext = service.getApplicationContext();
            // Glide requests are started from the main thread, so the load is posted there.
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageTarget != null) {
                        Glide.clear(imageTarget);
                    }
                    // Loads the song's art, skipping the media store, center-cropped into an
                    // imageSize by imageSize target.
                    imageTarget = SongImageLoader.SongImageRequestBuilder.create(Glide.with(appContext), song)
                            .setIgnoreMediaStore(true)
                            .build()
                            .buildRequest()
                            .centerCrop().into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // On failure the null bitmap sends setBitmap down the
                                    // default-cover path, so the widget never keeps a stale image.
                                    setBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    setBitmap(resource);
                                }

                                // On null, it decodes the default cover. Otherwise, it resizes the
                                // bitmap, then rounds it with cornerRadius in the first and third
                                // corner arguments and 0 in the others.
                                private void setBitmap(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    } else {
                                        views.setImageViewBitmap(com.utility.R.id.image, roundCorners(resizeBitmap(appContext.getResources(), bitmap), imageSize, imageSize,
                                                cornerRadius,
                                                0, cornerRadius,
                                                0));
                                    }
                                    // Re-sends the whole views object built above, so text and
                                    // controls are pushed again along with the image.
                                    pushUpdate(service, views, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            // With no selected song, the controls are hidden and no cover load is started.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);


            pushUpdate(service, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_classic";
    }

    @Override
    public int getWidgetType() {
        // Type number 1 identifies this widget; the 4x2 and 4x5 widgets return 2 and 5.
        return 1;
    }

}
