/*
 * Checks each home-screen widget provider as a host sees it. ShadowAppWidgetManager creates a
 * widget from a provider and a layout, and the test reads the inflated views back. A widget placed
 * before any song plays shows only its no-song message; one placed after play() starts b at 0:30
 * shows the title, artist, times, progress and queue position. Pressing a button takes the service
 * intent the click started and passes it to MusicService.onStartCommand by hand. The test then
 * checks both the service state and the redrawn icon. The configure screens are checked for their
 * result intent and for drawing the widget only after a short delay.
 */
package com.soltazo.music.pservices.appwidgets;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.google.common.util.concurrent.MoreExecutors;
import com.soltazo.music.AppHost;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.MusicService;
import com.soltazo.music.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The widgets as the launcher hosts them: placed through AppWidgetManager, their buttons' intents
 * sent by a click and handed to the running MusicService.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {
    /**
     * Indexed by getRepeatMode(), so its order must match the mode numbers 0 to 2 that repeat
     * cycling steps through, with the inactive icon first.
     */
    private static final int[] REPEAT_ICONS = {R.drawable.ic_repeat_widget, R.drawable.ic_repeatall_widget_active,
            R.drawable.ic_repeatone_widget_active};
    private Application app;
    private ShadowAppWidgetManager manager;
    private MusicService service;
    private final List<Song> songs = new ArrayList<>();

    @Before
    public void setUp() {
        AppHost.launchMain();
        app = RuntimeEnvironment.getApplication();
        manager = shadowOf(AppWidgetManager.getInstance(app));
        service = AppHost.service;
        // Drops the services started during launch, so getNextStartedService in press() returns
        // the intent of the button just clicked.
        shadowOf(app).clearStartedServices();
        // Glide loads the artwork on the calling thread, so each update's cover lands before the next step.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        // The application's request manager outlives a test and keeps the Glide it was made with.
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
        // Two services share one direct executor, so Glide's disk-cache and resize work run inline
        // as well.
        ExecutorService now = MoreExecutors.newDirectExecutorService();
        Glide.setup(new GlideBuilder(app).setDiskCacheService(now).setResizeService(now));
        // Modules declared in the manifest are registered by hand on the instance just set up.
        for (GlideModule module : new ManifestParser(app).parse())
            module.registerComponents(app, Glide.get(app));
        for (String name : new String[]{"a", "b", "c"}) {
            Song song = AppHost.addSong("Music", name);
            song.artistName = "Artist " + name;
            // A 60 s duration with the 30 s seek in play() gives the 00:30 and 01:00 times and the
            // progress of 50 asserted later.
            song.duration = 60000;
            songs.add(song);
        }
    }

    @After
    public void tearDown() {
        // Removes the direct-executor Glide so later tests don't inherit it.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
    }

    @Test
    public void fourByOnePairShowsTheSongAndItsButtonsWork() {
        // Both widgets are placed before anything plays, so each first shows its empty state.
        // Their ids are kept for pressButtons, so these early copies must also be redrawn once b
        // plays. The card's buttons are pressed without shuffle and repeat, the classic's with
        // them.
        int card = empty(AppWidget_4x1_Card.class, R.layout.app_widget_card);
        int classic = empty(AppWidget_4x1_Classic.class, R.layout.app_widget_classic);
        play();
        shown(AppWidget_4x1_Card.class, R.layout.app_widget_card);
        shown(AppWidget_4x1_Classic.class, R.layout.app_widget_classic);
        pressButtons(card, false);
        pressButtons(classic, true);
        // Tapping the card's root is expected to open MainActivity.
        view(card, R.id.widget_root).performClick();
        assertEquals(new ComponentName(app, MainActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void fourByTwoAndFiveByTwoShowTimesAndProgress() {
        int small = empty(AppWidget_4x2.class, R.layout.app_widget_small);
        int wide = empty(AppWidget_5x2.class, R.layout.app_widget_5x2);
        play();
        // b is 60 s long and seeked to 30 s, so the start reads 00:30, the end 01:00, and the bar
        // 50.
        for (int id : new int[]{shown(AppWidget_4x2.class, R.layout.app_widget_small), shown(AppWidget_5x2.class, R.layout.app_widget_5x2)}) {
            assertEquals("00:30", text(id, R.id.startTime));
            assertEquals("01:00", text(id, R.id.endTime));
            assertEquals(50, ((ProgressBar) view(id, R.id.pb_playing_song)).getProgress());
        }
        pressButtons(small, true);
        pressButtons(wide, true);
        // At the 4x2 widget's minimum width (250 dp), all five buttons fit in their row.
        View root = manager.getViewFor(small);
        // Converts the widget's minimum size from dp to pixels using the screen density; for
        // example, 250 dp at density 2 gives 500 px.
        float dp = app.getResources().getDisplayMetrics().density;
        root.measure(View.MeasureSpec.makeMeasureSpec((int) (250 * dp), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((int) (110 * dp), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        View repeat = view(small, R.id.ib_repeat);
        // The repeat button must get some width, and its right edge must stay within its parent
        // row.
        assertTrue(repeat.getWidth() > 0 && repeat.getRight() <= ((View) repeat.getParent()).getWidth());
    }

    @Test
    public void fourByFiveAndFiveByFiveShowQueuePositionAndProgress() {
        int big = empty(AppWidget_4x5.class, R.layout.app_widget_big);
        int square = empty(AppWidget_5x5.class, R.layout.app_widget_5x5);
        play();
        int shown = shown(AppWidget_4x5.class, R.layout.app_widget_big);
        for (int id : new int[]{shown, shown(AppWidget_5x5.class, R.layout.app_widget_5x5)}) {
            // b is the second of three queued songs, so the one-based position over the queue size
            // reads "2/3".
            assertEquals("2/3", text(id, R.id.position));
            assertEquals(50, ((ProgressBar) view(id, R.id.pb_playing_song)).getProgress());
        }
        // Times are checked only on the 4x5 widget; the 5x5 is checked only for position and
        // progress.
        assertEquals("00:30", text(shown, R.id.startTime));
        assertEquals("01:00", text(shown, R.id.endTime));
        pressButtons(big, true);
        pressButtons(square, true);
    }

    @Test
    public void fiveByOneShowsTheSongAndItsButtonsWork() {
        int id = empty(AppWidget_5x1.class, R.layout.app_widget_classic_5x1);
        play();
        shown(AppWidget_5x1.class, R.layout.app_widget_classic_5x1);
        pressButtons(id, true);
    }

    @Test
    public void configureScreensReturnTheIdAndDrawTheWidget() {
        play();
        // Paused so the configured widgets should show the play icon; one second of main-looper
        // time lets the pause settle first.
        service.pause();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Class<?>[][] screens = {{Act_4x1_Card_DialogBlurActivity.class, AppWidget_4x1_Card.class},
                {Act_4x1_Classic_DialogBlurActivity.class, AppWidget_4x1_Classic.class},
                {Act_4x2_DialogBlurActivity.class, AppWidget_4x2.class}, {Act_4x5_DialogBlurActivity.class, AppWidget_4x5.class},
                {Act_5x1_DialogBlurActivity.class, AppWidget_5x1.class}, {Act_5x2_DialogBlurActivity.class, AppWidget_5x2.class},
                {Act_5x5_DialogBlurActivity.class, AppWidget_5x5.class}};
        // Pre-incremented, so the seven screens use ids 1001 to 1007, and the cancel case
        // afterwards reuses 1007.
        int id = 1000;
        for (Class<?>[] screen : screens) {
            manager.bindAppWidgetId(++id, new ComponentName(app, screen[1]));
            Activity activity = configure(screen[0], id, R.id.btn_widget_ok);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            // Right after OK the widget has no views yet. The draw is expected only after 50 ms of
            // main-looper time, showing paused b with the play icon. The provider's simple name
            // labels a failed assertion.
            assertNull(manager.getViewFor(id));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            assertEquals(screen[1].getSimpleName(), "b", text(id, R.id.title));
            assertEquals(R.drawable.ic_play_widget_active, icon(id, R.id.button_toggle_play_pause));
        }
        // Cancel on an already-bound id must finish with RESULT_CANCELED.
        Activity cancelled = configure(Act_4x2_DialogBlurActivity.class, id, R.id.btn_widget_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @SuppressWarnings("unchecked")
    private Activity configure(Class<?> screen, int id, int button) {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    /** Places the widget while no song is saved: it shows only its message. */
    private int empty(Class<? extends AppWidgetProvider> provider, int layout) {
        // createWidget inflates the layout and runs the provider's update; idling lets any posted
        // drawing complete before the views are read.
        int id = manager.createWidget(provider, layout);
        AppHost.idle();
        assertEquals(View.VISIBLE, view(id, R.id.msg_no_selected_song).getVisibility());
        assertEquals(View.GONE, view(id, R.id.rl_control_music).getVisibility());
        return id;
    }

    /** Plays b (queue a, b, c) from 0:30. */
    private void play() {
        // Index 1 of a, b, c, then a seek to half of b's 60000 ms.
        service.openQueue(songs, 1, true);
        service.seek(30000);
        AppHost.idle();
    }

    /** Places the widget while b plays: it shows b, its artist and the pause button. */
    private int shown(Class<? extends AppWidgetProvider> provider, int layout) {
        int id = manager.createWidget(provider, layout);
        AppHost.idle();
        assertEquals(View.GONE, view(id, R.id.msg_no_selected_song).getVisibility());
        assertEquals("b", text(id, R.id.title));
        assertEquals("Artist b", text(id, R.id.text));
        assertEquals(R.drawable.ic_pause_widget, icon(id, R.id.button_toggle_play_pause));
        return id;
    }

    /** Each button changes the service's state and the widget follows; the song plays when called. */
    private void pressButtons(int id, boolean shuffleAndRepeat) {
        // The first press pauses b and the icon turns to play; the second resumes it and shows
        // pause again.
        press(id, R.id.button_toggle_play_pause);
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.ic_play_widget_active, icon(id, R.id.button_toggle_play_pause));
        press(id, R.id.button_toggle_play_pause);
        assertEquals(R.drawable.ic_pause_widget, icon(id, R.id.button_toggle_play_pause));
        // Works relative to whatever position earlier presses left, so the helper can run on a
        // second widget in the same test. Next must step one forward and prev one back, with the
        // title following each time.
        int position = service.getPosition();
        press(id, R.id.button_next);
        assertEquals(position + 1, service.getPosition());
        assertEquals(service.getCurrentSong().title, text(id, R.id.title));
        press(id, R.id.button_prev);
        assertEquals(position, service.getPosition());
        assertEquals(service.getCurrentSong().title, text(id, R.id.title));
        if (!shuffleAndRepeat)
            return;
        // The test treats shuffle mode 0 as off, so pressing from 0 should show the active icon
        // and from anything else the plain one. Repeat steps one mode forward and wraps from 2 to
        // 0.
        int shuffle = service.getShuffleMode(), repeat = service.getRepeatMode();
        press(id, R.id.ib_shuffle);
        assertNotEquals(shuffle, service.getShuffleMode());
        assertEquals(shuffle == 0 ? R.drawable.ic_shuffle_widget_active : R.drawable.ic_shuffle_widget, icon(id, R.id.ib_shuffle));
        press(id, R.id.ib_repeat);
        assertEquals((repeat + 1) % 3, service.getRepeatMode());
        assertEquals(REPEAT_ICONS[service.getRepeatMode()], icon(id, R.id.ib_repeat));
    }

    /** Clicks the view as the launcher does and hands the started intent to the service. */
    private void press(int id, int viewId) {
        view(id, viewId).performClick();
        // In Robolectric a widget click only records the started service intent. Delivering it to
        // the live service by hand is what makes the button take effect.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        AppHost.idle();
    }

    private View view(int id, int viewId) {
        return manager.getViewFor(id).findViewById(viewId);
    }

    private String text(int id, int viewId) {
        return ((TextView) view(id, viewId)).getText().toString();
    }

    private int icon(int id, int viewId) {
        // Icons are compared by the drawable resource id the shadow records for each drawable.
        return shadowOf(((ImageView) view(id, viewId)).getDrawable()).getCreatedFromResId();
    }
}
