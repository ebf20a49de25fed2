/*
 * Robolectric tests for the Settings tab, the last page of the main screen's pager. Each test
 * clicks a row and checks its effect on the player service, the other tabs, started intents,
 * dialogs or stored data. open() launches the main screen the first time. Later calls run the old
 * screen through pause, stop and destroy via its Robolectric controller and build a new
 * MainActivity, so an assert after a second open() shows that a setting was stored rather than
 * held in a live screen. ButterKnife's static click flag is forced on before each test, and the
 * lock screen feature is turned off after each one, since both outlast a single test.
 */
package com.soltazo.music.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.AppConfig;
import com.soltazo.music.AppHost;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.ui.exclude.ExcludeSongActivity;
import com.soltazo.music.ui.lockscreen.LockScreenActivity;
import com.soltazo.music.ui.lockscreen.LockScreenManager;
import com.soltazo.music.ui.main.MainActivity;
import com.soltazo.music.ui.theme.ChangeThemeActivity;
import com.sun.net.httpserver.HttpServer;

import butterknife.internal.DebouncingOnClickListener;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private MainActivity activity;
    private SettingsFragment settings;

    /** ButterKnife's click debounce is static; a test that ended before it re-enabled would block the next. */
    @Before
    public void enableClicks() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void stopLockScreen() {
        LockScreenManager.disable(RuntimeEnvironment.getApplication());
    }

    /** Starts the app (or starts it again, as after a restart) and opens the Settings tab. */
    private void open() {
        if (activity == null)
            activity = AppHost.launchMain();
        else {
            // The old screen is finished before the new one is built, as a restart would do.
            controller().pause().stop().destroy();
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The settings tab is the pager's last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        AppHost.idle();
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":4");
    }

    private ActivityController<?> controller() {
        // Reads the activity shadow's private controller field. The controller drives lifecycle,
        // and after a recreate get() returns the current instance.
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    private void click(int id) {
        settings.getView().findViewById(id).performClick();
        AppHost.idle();
    }

    /**
     * Advances the main looper's clock, running delayed tasks that fall due within the given time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<Song> songs(String... names) {
        Song[] songs = new Song[names.length];
        for (int i = 0; i < names.length; i++)
            songs[i] = AppHost.addSong("Music", names[i]);
        return Arrays.asList(songs);
    }

    private RecyclerView tabList(int tab, int listId) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab).getView().findViewById(listId);
    }

    /** Counts the album layout changes posted. */
    public static class GridChanges {
        int count;

        @Subscribe
        public void onEvent(MessageEvent event) {
            if (event.getType() == EventType.GRID_VIEWS) count++;
        }
    }

    @Test
    public void albumGridRowSwitchesTheAlbumsTabLayout() {
        open();
        GridChanges changes = new GridChanges();
        EventBus.getDefault().register(changes);
        click(R.id.ll_settings_album_type);
        EventBus.getDefault().unregister(changes);
        // One click posts exactly one GRID_VIEWS event, and the albums tab switches to a grid.
        assertEquals(1, changes.count);
        assertTrue(tabList(1, R.id.rv_albums).getLayoutManager() instanceof GridLayoutManager);
        open();
        // After the restart the switch is still on and the albums tab is built as a grid.
        assertTrue(settings.swAlbumType.isChecked());
        assertTrue(tabList(1, R.id.rv_albums).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void fadeRowStepsTheVolumeInAndOut() {
        open();
        click(R.id.ll_settings_fade_volume);
        open();
        assertTrue(settings.swFadeVolume.isChecked());
        MusicPlaybackUtils.openQueue(songs("a"), 0, true);
        // Reads the service's private player field to see the volume it sets.
        ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(AppHost.service, "player"));
        // With fading on, playback starts at about 0.1 volume and reaches full volume within 500
        // ms.
        assertEquals(0.1f, player.getLeftVolume(), 0.01f);
        idleFor(500);
        assertEquals(1f, player.getLeftVolume(), 0.01f);
        AppHost.service.pause();
        // A pause with fading on keeps playing while the volume ramps down, and only stops after
        // 500 ms at zero volume.
        assertTrue(AppHost.service.isPlaying());
        idleFor(500);
        assertEquals(0f, player.getLeftVolume(), 0.01f);
        assertFalse(AppHost.service.isPlaying());
    }

    @Test
    public void shakeRowMakesAShakeMoveToTheNextSong() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // The accelerometer is registered with the shadow sensor manager before the screen opens.
        shadowOf(sensors).addSensor(accelerometer);
        open();
        MusicPlaybackUtils.openQueue(songs("a", "b", "c"), 0, true);
        click(R.id.ll_settings_shake_change_song);
        // A reading of 30, 20, 9.8 counts as a shake and moves the queue from position 0 to 1.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 20, 9.8f}).build());
        assertEquals(1, AppHost.service.getPosition());
        open();
        assertTrue(settings.swShakeHand.isChecked());
        // The option was stored as on, so this click turns it off; the same shake after 1.5 s of
        // looper time then leaves the position at 1.
        click(R.id.ll_settings_shake_change_song);
        idleFor(1500);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 20, 9.8f}).build());
        assertEquals(1, AppHost.service.getPosition());
    }

    @Test
    public void rememberPositionRestoresItAndOffClearsIt() {
        open();
        settings.swRememberPlayedPosition.performClick();
        List<Song> songs = songs("a", "b");
        MusicPlaybackUtils.openQueue(songs, 0, true);
        // Seeking to 20 s and then moving to the next song leaves a stored position for "a".
        AppHost.service.seek(20000);
        AppHost.idle();
        AppHost.service.next();
        open();
        assertTrue(settings.swRememberPlayedPosition.isChecked());
        MusicPlaybackUtils.openQueue(songs, 0, true);
        AppHost.idle();
        // Reopening the queue at "a" resumes near 20 s, with up to a second's tolerance.
        assertEquals(20000, AppHost.service.getSongProgressMillis(), 1000);
        settings.swRememberPlayedPosition.performClick();
        // Turning the option off resets the stored playedPosition of "a" to 0.
        assertEquals(0, DataManager.getInstance().getDaoHelper().getSongByPath(songs.get(0).data).playedPosition);
    }

    @Test
    public void lockScreenRowAsksForOverlayPermissionAndShowsThePlayerWhenTheScreenGoesOff() {
        // Overlay drawing starts as denied, so the row asks for the permission.
        ShadowSettings.setCanDrawOverlays(false);
        open();
        // The first pass returns without permission and the switch stays off; the second grants it
        // and the switch turns on. Both pass RESULT_CANCELED, so the switch follows
        // canDrawOverlays, not the result code.
        for (boolean granted : new boolean[]{false, true}) {
            click(R.id.ll_settings_play_on_lock_screen);
            assertFalse(settings.swLockScreen.isChecked());
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
            ShadowSettings.setCanDrawOverlays(granted);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            assertEquals(granted, settings.swLockScreen.isChecked());
        }
        open();
        assertTrue(settings.swLockScreen.isChecked());
        // With the option stored as on, a screen-off broadcast makes the app start
        // LockScreenActivity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.idle();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());
    }

    /** The phone is in French, which the app has no strings for: only Auto and English are offered. */
    @Test
    @Config(qualifiers = "fr")
    public void languageChoiceRestartsTheScreenInThatLanguage() throws Exception {
        // The country lookup by IP goes through a proxy on this machine, which answers "FR".
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/pep/gcc", exchange -> {
            // The declared length of 2 matches the two bytes written.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("FR".getBytes());
            exchange.close();
        });
        proxy.start();
        // These JVM-wide proxy properties route the app's HTTP requests to the local server. The
        // finally block clears them so later tests do not use them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        try {
            open();
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
            click(R.id.ll_settings_language);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            // Only the two entries are offered, not French.
            assertEquals("[Auto, English]", dialog.getItems().toString());
            dialog.setSelectedIndex(1);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            // Three seconds of looper time let the language change restart the screen;
            // controller().get() then returns the new instance.
            idleFor(3000);
            activity = (MainActivity) controller().get();
            assertEquals("en", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxy.stop(0);
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void hideShortSongsTakesCustomSecondsAndLeavesShortSongsOut() {
        open();
        for (String name : new String[]{"short", "long"}) {
            Song song = songs(name).get(0);
            // Durations of 5 s and 20 s fall on either side of the 10 s limit set below.
            song.duration = name.equals("short") ? 5000 : 20000;
            DataManager.getInstance().getDaoHelper().saveSong(song);
        }
        click(R.id.ll_settings_hide_short_songs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText seconds = dialog.findViewById(R.id.et_orther);
        dialog.findViewById(R.id.rd_other).performClick();
        AppHost.idle();
        // An empty value and zero are both refused with an error toast, and the dialog stays open.
        for (String refused : new String[]{"", "0"}) {
            seconds.setText(refused);
            dialog.findViewById(R.id.btn_ok).performClick();
            AppHost.idle();
            assertEquals(activity.getString(R.string.msg_error_input), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        seconds.setText("10");
        dialog.findViewById(R.id.btn_ok).performClick();
        idleFor(100);
        // Only "long" is left in the songs tab once songs under 10 s are hidden.
        assertEquals(1, tabList(0, R.id.rv_songs).getAdapter().getItemCount());
        open();
        assertTrue(settings.sw_hide_song.isChecked());
        // After the restart the switch is still on, and the summary shows the chosen seconds.
        assertEquals("Hiding songs shorter than 10 seconds", settings.tv_hide_short_time.getText().toString());
    }

    @Test
    public void hiddenTabsDialogRefusesOneTabAndChangesTheTabs() {
        open();
        click(R.id.ll_setting_hiden_tabs);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.getRecyclerView();
        // Four tab rows are clicked, but three unchecks take effect and two tabs remain. The
        // refused click shows the toast that at least two tabs are needed.
        for (int i = 0; i < 4; i++) {
            items.getChildAt(i).performClick();
            AppHost.idle();
        }
        assertEquals(activity.getString(R.string.s_number_tab_need_greater_1), ShadowToast.getTextOfLatestToast());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.idle();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        open();
        // The reduced tab set is stored and survives the restart.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void themeChoiceIsSavedAndColoursTheScreens() {
        open();
        click(R.id.ll_settings_change_themes);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class, intent).setup().get();
        ((LinearLayout) themes.findViewById(R.id.ll_themes)).getChildAt(2).performClick();
        assertTrue(themes.isFinishing());
        open();
        click(R.id.ll_settings_exclude_songs);
        ExcludeSongActivity exclude = Robolectric.buildActivity(ExcludeSongActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        GradientDrawable background = (GradientDrawable) exclude.findViewById(com.utility.R.id.container).getBackground();
        // The exclude screen is coloured by the theme chosen earlier, which shows the choice was
        // stored.
        assertEquals(0xFF00897B, background.getColor().getDefaultColor());
    }

    /** The timer is a time of day: the two packages read System.currentTimeMillis from the test clock. */
    @Test
    @Config(instrumentedPackages = {"com.soltazo.music.pservices", "com.soltazo.music.ui.player"})
    public void sleepTimerPausesPlaybackAtItsTime() {
        open();
        // Every media source reports a 600000 ms duration and no prepare delay, so the song cannot
        // end before the timer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        MusicPlaybackUtils.openQueue(songs("a"), 0, true);
        click(R.id.ll_settings_interval_time_change_song);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_sleep_timer)).setProgress(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idleFor(58000);
        assertTrue(MusicPlaybackUtils.isPlaying());
        idleFor(3000);
        assertFalse(MusicPlaybackUtils.isPlaying());
    }

    @Test
    public void shareRateFeedbackAndProStartTheirIntents() {
        open();
        // The store path comes from the package name; the pro version's path adds ".pro".
        String store = "details?id=" + activity.getPackageName();
        click(R.id.ll_settings_shared_app);
        // Share and feedback start a chooser, and the real intent is its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        click(R.id.ll_settings_rate_us);
        assertEquals("market://" + store, shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.ll_settings_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        click(R.id.ll_settings_get_pro_version);
        assertEquals("market://" + store + ".pro", shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the pro listing does not switch the app to pro.
        assertFalse(AppConfig.isPro);
        click(R.id.iv_help_icon);
        MaterialDialog note = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.s_remember_position_detail), note.getContentView().getText().toString());
    }
}
