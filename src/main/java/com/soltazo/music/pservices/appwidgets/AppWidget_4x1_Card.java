/*
 * Renders the 4x1 card home-screen widget from a MusicService's playback state and the current
 * song stored in AppPreferences. updateWidget fills one RemoteViews with titles and control icons
 * and pushes it. It then starts a Glide load of the song's artwork on the UI thread and pushes the
 * same RemoteViews again once the image or the fallback cover is set. The artwork size and corner
 * radius are static and read lazily from resources. pendingRequest holds the latest load, so the
 * next update can clear it.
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
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.utility.DebugLog;

/**
 * Simple widget to show currently playing album art along
 * with play/pause, next, prev controls.
 */
public class AppWidget_4x1_Card extends AppWidgetBase {

    private static AppWidget_4x1_Card instance = null;
    /*
     * Artwork size in pixels
     */
    private static int imageSize = 0;

    /*
     * Controls rounded corner size
     */
    private static float cornerRadius = 0;
    /*
     * Target of the artwork load in progress
     */
    private Target<Bitmap> pendingRequest;

    /**
     * synchronized, so two threads calling for the first time at once cannot create two instances.
     */
    public static synchronized AppWidget_4x1_Card getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Card();
        }
        return instance;
    }

    @Override
    protected int[] getDefaultSize() {
        int[] size = new int[3];
        size[0] = 350;
        size[1] = 80;
        size[2] = 4;
        return size;
    }

    /**
     * The checks run in order and the first match wins. For example, a screen that passes both
     * isNote8Screen and isS8Screen gets the Note8 layout, and app_widget_card is used only when
     * none of the three checks match.
     */
    @Override
    public int getLayoutId(Context context) {
        if (isNote8Screen(context)) {
            return R.layout.app_widget_card_note8;
        } else if (isS8Screen(context)) {
            return R.layout.app_widget_card_s8;
        } else if (isLargeWidget(context)) {
            return R.layout.app_widget_card_lager;
        } else {
            return R.layout.app_widget_card;
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_card";
    }

    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_card");
        // A null service returns before appWidgetIds is stored, so the field keeps the previous
        // ids.
        if (service == null) return;
        this.appWidgetIds = appWidgetIds;
        // Build the widget update
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        bindCommonViews(service, views);

        final boolean isPlaying = service.isPlaying();
        final Song currentSong = AppPreferences.getCurrentSong(service);
        // A cursorId of -1 means there is no current song. In that case only the no-song message
        // is shown, and one update is pushed with no artwork load.
        if (currentSong.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // The titles are hidden only when both title and artist are empty. With just a title,
            // for example, the block stays visible.
            if (TextUtils.isEmpty(currentSong.title) && TextUtils.isEmpty(currentSong.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                // Set the titles
                views.setTextViewText(R.id.title, currentSong.title);
                views.setTextViewText(R.id.text, formatSubtitle(currentSong));
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ?
                    R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // This first push shows the text and buttons at once; a second push adds the artwork
            // when the load finishes.
            pushUpdate(service, views, appWidgetIds);

            // Load the album cover async and set it
            if (AppWidget_4x1_Card.imageSize == 0) {
                AppWidget_4x1_Card.imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }

            if (AppWidget_4x1_Card.cornerRadius == 0) {
                AppWidget_4x1_Card.cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            final Context context = service.getApplicationContext();

            // Glide's into must be called on the main thread, so the request is started through
            // service.runOnUiThread.
            service.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // pendingRequest only tracks the latest load; the earlier target goes to Glide.clear
                    // before it is replaced.
                    if (pendingRequest != null) {
                        Glide.clear(pendingRequest);
                    }
                    // setIgnoreMediaStore(true) makes the loader read artwork from the song's file
                    // path instead of the album art URI. The SimpleTarget asks for a square of
                    // imageSize pixels.
                    pendingRequest = SongImageLoader.SongImageRequestBuilder.create(Glide.with(context), currentSong)
                            .setIgnoreMediaStore(true)
                            .build()
                            .buildRequest()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    showBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    showBitmap(bitmap);
                                }

                                // Both outcomes end here. A loaded bitmap is resized and passed to
                                // roundCorners with cornerRadius and 0 alternating. The whole
                                // RemoteViews, including the text set earlier, is then pushed
                                // again.
                                private void showBitmap(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        views.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cover_widget));
                                    } else {
                                        views.setImageViewBitmap(R.id.image, roundCorners(resizeBitmap(context.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0, cornerRadius, 0));
                                    }

                                    pushUpdate(service, views, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(service, views, appWidgetIds);
        }
    }

    @Override
    public int getWidgetType() {
        return 1;
    }
}
