/*
 * Plays one queue through a single MediaPlayer. originalQueue keeps the order songs were added,
 * playingQueue keeps the order they are played, and position indexes playingQueue. Every state,
 * song or queue change goes through notifyChange, which calls the listeners held by
 * MusicPlaybackUtils and refreshes placed home-screen widgets. Intent actions arrive through
 * onStartCommand, and screens call methods through the binder. A main-looper Handler runs the
 * one-second sleep-timer check and the volume fade steps. The current song's played position is
 * saved before the current song changes.
 */
package com.soltazo.music.pservices;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.soltazo.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.soltazo.music.pservices.appwidgets.AppWidget_4x2;
import com.soltazo.music.pservices.appwidgets.AppWidget_4x5;
import com.soltazo.music.pservices.appwidgets.AppWidget_5x1;
import com.soltazo.music.pservices.appwidgets.AppWidget_5x2;
import com.soltazo.music.pservices.appwidgets.AppWidget_5x5;
import com.soltazo.music.pservices.appwidgets.base.AppWidgetBase;
import com.soltazo.music.pservices.callbacks.SongListener;
import com.soltazo.music.ui.lockscreen.LockScreenManager;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the queue with one MediaPlayer. Shuffle mode: 0 off, 1 on. Repeat mode: 0 none, 1 all,
 * 2 the current song.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, SensorEventListener {
    /**
     * Actions handled by onStartCommand; when the queue is empty, the last saved song is restored
     * first so the action has a song to act on.
     */
    public static final String ACTION_TOGGLE_PAUSE = "com.soltazo.music.togglepause";
    public static final String ACTION_SKIP = "com.soltazo.music.skip";
    public static final String ACTION_REWIND = "com.soltazo.music.rewind";
    public static final String ACTION_TOGGLE_SHUFFLE = "com.soltazo.music.toggleshuffle";
    public static final String ACTION_TOGGLE_REPEAT = "com.soltazo.music.togglerepeat";
    /**
     * Handled by widgetReceiver, registered in onCreate, rather than by onStartCommand.
     */
    public static final String ACTION_WIDGET_UPDATE = "com.example.music.mp3.player.appwidgetupdate";
    public static final String EXTRA_WIDGET_NAME = "com.example.music.mp3.playerapp_widget_name";
    public static final int SHUFFLE_MODE_NONE = 0;
    public static final int SHUFFLE_MODE_SHUFFLE = 1;
    public static final int REPEAT_MODE_NONE = 0;
    public static final int REPEAT_MODE_ALL = 1;
    public static final int REPEAT_MODE_THIS = 2;
    /**
     * In units of gravity: a device at rest reads about 1.0, so only an acceleration over 2.5 g
     * counts as a shake.
     */
    private static final float SHAKE_THRESHOLD = 2.5f;
    /**
     * Ten steps of 50 ms make a full fade last about half a second.
     */
    private static final int FADE_STEPS = 10;
    private static final int FADE_STEP_MS = 50;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    /**
     * True only after a successful prepare; it guards calls that are invalid on a player with no
     * data source.
     */
    private boolean prepared;
    private List<Song> originalQueue = new ArrayList<>();
    private List<Song> playingQueue = new ArrayList<>();
    /**
     * -1 means there is no current song, and getCurrentSong then returns null.
     */
    private int position = -1;
    private int shuffleMode = SHUFFLE_MODE_NONE;
    private int repeatMode = REPEAT_MODE_NONE;
    private SensorManager sensorManager;
    /**
     * Wall-clock time in milliseconds of the last shake that skipped a song.
     */
    private long lastShake;

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the widget whose name matches the extra is updated, using the ids carried by
            // the intent.
            int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            String name = intent.getStringExtra(EXTRA_WIDGET_NAME);
            for (AppWidgetBase widget : widgets())
                if (widget.getWidgetName().equals(name))
                    widget.updateWidget(MusicService.this, ids);
        }
    };

    /** Checks the sleep timer each second: at its time, playback pauses and it is cleared. */
    private final Runnable sleepTimerCheck = new Runnable() {
        @Override
        public void run() {
            long timer = AppPreferences.getTimerSong(MusicService.this);
            // The timer holds an absolute wall-clock time in milliseconds, and 0 means it is off.
            if (timer > 0 && System.currentTimeMillis() >= timer) {
                AppPreferences.setTimerSong(MusicService.this, 0);
                pause();
            }
            // Reschedules itself after every check until onDestroy clears the handler.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once and reused through reset() for every song.
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        registerReceiver(widgetReceiver, new IntentFilter(ACTION_WIDGET_UPDATE));
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        setShakeEnabled(AppPreferences.isOnOffShakeHand(this));
        if (AppPreferences.isOnOffPlayLockscreen(this))
            LockScreenManager.enable(getApplicationContext());
        // Starts the sleep-timer loop for the life of the service.
        handler.post(sleepTimerCheck);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without an action, such as the one bindToService sends, does nothing here.
        String action = intent == null ? null : intent.getAction();
        if (action != null) {
            if (playingQueue.isEmpty()) {
                Song saved = AppPreferences.getCurrentSong(this);
                // The saved song is opened as a one-song queue without starting, so the
                // toggle-pause action then plays it.
                if (saved.cursorId != -1)
                    openQueue(Collections.singletonList(saved), 0, false);
            }
            switch (action) {
                case ACTION_TOGGLE_PAUSE: playPause(); break;
                case ACTION_SKIP: next(); break;
                case ACTION_REWIND: previous(); break;
                case ACTION_TOGGLE_SHUFFLE: toggleShuffle(); break;
                case ACTION_TOGGLE_REPEAT: cycleRepeat(); break;
            }
        }
        // The service is not recreated after the system kills it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Pending fade steps and the timer loop are dropped before the player is released, so none
        // of them runs on a released player.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(widgetReceiver);
        setShakeEnabled(false);
        // The position is saved while the player can still report it, before release.
        savePlayedPosition();
        player.release();
        super.onDestroy();
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void openQueue(List<Song> songs, int startPosition, boolean startPlaying) {
        // The playing song's position is saved before the queue and position change under it.
        savePlayedPosition();
        // Clearing prepared here makes playSongAt's own save, which would see the new queue and
        // position, write nothing.
        prepared = false;
        originalQueue = new ArrayList<>(songs);
        playingQueue = new ArrayList<>(songs);
        // A start past the end is clamped to the last song; with 3 songs and start 7, position
        // becomes 2. The list must not be empty.
        position = Math.min(startPosition, songs.size() - 1);
        if (shuffleMode == SHUFFLE_MODE_SHUFFLE)
            shuffleKeepingCurrent();
        playSongAt(position, startPlaying);
        notifyChange(Change.QUEUE);
    }

    /** The queue is shuffled with the current song moved to the front. */
    private void shuffleKeepingCurrent() {
        // For example, with queue [A,B,C,D] at position 2, C is taken out, [A,B,D] is shuffled, C
        // goes back at index 0 and position becomes 0.
        Song current = playingQueue.remove(position);
        Collections.shuffle(playingQueue);
        playingQueue.add(0, current);
        position = 0;
    }

    public void playNext(List<Song> songs) {
        if (playingQueue.isEmpty()) {
            // With nothing queued, the songs become a new queue without starting playback.
            openQueue(songs, 0, false);
            return;
        }
        // The songs go right after the current song in play order but at the end of originalQueue,
        // so turning shuffle off puts them last.
        playingQueue.addAll(position + 1, songs);
        originalQueue.addAll(songs);
        notifyChange(Change.QUEUE);
    }

    public void addToQueue(List<Song> songs) {
        if (playingQueue.isEmpty()) {
            openQueue(songs, 0, false);
            return;
        }
        playingQueue.addAll(songs);
        originalQueue.addAll(songs);
        notifyChange(Change.QUEUE);
    }

    public void removeFromQueue(Song song) {
        // Entries are matched with Song.equals.
        int index = playingQueue.indexOf(song);
        if (index < 0)
            return;
        // Every entry of the song goes, since it may be queued more than once.
        boolean removedCurrent = false;
        // Each removal searches again from the start. Removing A from [A,B,A,C] at position 3:
        // index 0 makes position 2, then index 1 makes position 1, and C is still current.
        for (; index >= 0; index = playingQueue.indexOf(song)) {
            playingQueue.remove(index);
            if (index < position)
                position--;
            else if (index == position)
                removedCurrent = true;
        }
        // Every equal entry is also dropped from originalQueue, so turning shuffle off cannot
        // bring the song back.
        originalQueue.removeAll(Collections.singleton(song));
        if (removedCurrent) {
            if (playingQueue.isEmpty()) {
                // With nothing left, the player is reset and position becomes -1.
                player.reset();
                prepared = false;
                position = -1;
            } else {
                // The removed song's position must not be saved onto the song that follows it.
                boolean playing = isPlaying();
                prepared = false;
                // Position now points at the song that followed the removed one; if the removed
                // song was last it is clamped, so [A,B] at position 1 without B plays A at 0.
                playSongAt(Math.min(position, playingQueue.size() - 1), playing);
            }
        }
        notifyChange(Change.QUEUE);
    }

    private void playSongAt(int index, boolean startPlaying) {
        // Saves the outgoing song's position before position moves to the new index.
        savePlayedPosition();
        position = index;
        Song song = playingQueue.get(index);
        try {
            player.reset();
            player.setDataSource(song.data);
            // prepare() is synchronous, so the calling thread waits until the file is ready.
            player.prepare();
            prepared = true;
        } catch (Exception e) {
            // On failure the song still becomes current and is recorded below, but play() then
            // refuses because prepared is false.
            prepared = false;
            DebugLog.loge(e);
        }
        if (prepared && AppPreferences.isSavePlayedSong(this)) {
            Song stored = DataManager.getInstance().getDaoHelper().getSongByPath(song.data);
            // When saving is on, a stored position above 0 resumes the song from there.
            if (stored != null && stored.playedPosition > 0)
                player.seekTo((int) stored.playedPosition);
        }
        AppPreferences.setCurrentSong(this, song);
        DataManager.getInstance().getDaoHelper().addHistory(song);
        // Refreshes the -1 and -2 lists, since the history and play counts just changed.
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_CHANGED, -1));
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_CHANGED, -2));
        notifyChange(Change.META);
        if (startPlaying)
            play();
    }

    public void play() {
        if (!prepared || player.isPlaying())
            return;
        boolean fade = AppPreferences.isOnOffFadeVolume(this);
        // When fading, playback starts silent.
        player.setVolume(fade ? 0f : 1f, fade ? 0f : 1f);
        player.start();
        if (fade)
            fade(1, true);
        notifyChange(Change.STATE);
    }

    public void pause() {
        if (!player.isPlaying())
            return;
        // The position is saved before any fade, so it records where the pause was asked for.
        savePlayedPosition();
        if (AppPreferences.isOnOffFadeVolume(this))
            fade(FADE_STEPS - 1, false);
        else
            player.pause();
        notifyChange(Change.STATE);
    }

    /** Steps the volume up to full, or down to silence and then pauses. */
    private void fade(int step, boolean up) {
        // Step 3 gives volume 0.3.
        float volume = (float) step / FADE_STEPS;
        player.setVolume(volume, volume);
        // Going up, it continues until step 10; going down, until step 0, and the pause happens
        // only at the end of the downward fade.
        if (up ? step < FADE_STEPS : step > 0)
            handler.postDelayed(() -> fade(up ? step + 1 : step - 1, up), FADE_STEP_MS);
        else if (!up)
            player.pause();
    }

    public void playPause() {
        if (isPlaying())
            pause();
        else
            play();
    }

    /** At the end of the queue, repeat-all wraps to the first song; otherwise playback stops there. */
    public void next() {
        if (playingQueue.isEmpty())
            return;
        // At the last song without repeat-all, nothing happens.
        if (position < playingQueue.size() - 1)
            playSongAt(position + 1, true);
        else if (repeatMode == REPEAT_MODE_ALL)
            playSongAt(0, true);
    }

    /** Past three seconds the song restarts; at the start of the queue repeat-all wraps to the last. */
    public void previous() {
        if (playingQueue.isEmpty())
            return;
        // For example, at position 0 with 1500 ms played and repeat-all on, it moves to the last
        // song; with repeat-all off, the song restarts.
        if (getSongProgressMillis() > 3000 || (position == 0 && repeatMode != REPEAT_MODE_ALL))
            seek(0);
        else
            playSongAt(position > 0 ? position - 1 : playingQueue.size() - 1, true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (repeatMode == REPEAT_MODE_THIS) {
            // Repeat-one restarts the player directly, so it skips play()'s fade and state
            // notification.
            seek(0);
            player.start();
        } else if (position < playingQueue.size() - 1 || repeatMode == REPEAT_MODE_ALL)
            next();
        else {
            // At the end of the queue the stored position is reset to 0, so the song starts from
            // the beginning next time.
            DataManager.getInstance().getDaoHelper().savePlayedPosition(getCurrentSong(), 0);
            notifyChange(Change.STATE);
        }
    }

    public void seek(int millis) {
        if (prepared)
            player.seekTo(millis);
    }

    public void setShuffleMode(int mode) {
        // Setting the mode already in use returns at once, so the queue is not shuffled again.
        if (mode == shuffleMode)
            return;
        shuffleMode = mode;
        if (!playingQueue.isEmpty()) {
            // The current song is read before the queue is reordered, so it can be found again
            // afterwards.
            Song current = getCurrentSong();
            if (mode == SHUFFLE_MODE_SHUFFLE)
                shuffleKeepingCurrent();
            else {
                // Restores the insertion order; indexOf finds the first match, so a song queued
                // twice lands on its earlier entry.
                playingQueue = new ArrayList<>(originalQueue);
                position = playingQueue.indexOf(current);
            }
        }
        notifyChange(Change.QUEUE);
    }

    public void toggleShuffle() {
        setShuffleMode(shuffleMode == SHUFFLE_MODE_NONE ? SHUFFLE_MODE_SHUFFLE : SHUFFLE_MODE_NONE);
    }

    public void cycleRepeat() {
        // Cycles none, all, this, then back to none.
        repeatMode = (repeatMode + 1) % 3;
        // A repeat change is announced as a queue change.
        notifyChange(Change.QUEUE);
    }

    public void setShakeEnabled(boolean enabled) {
        // The sensor manager is null until onCreate has set it.
        if (sensorManager == null)
            return;
        // Unregistering first means calling this twice with true still registers only once.
        sensorManager.unregisterListener(this);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (enabled && sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /** A shake stronger than the threshold, at most one a second, moves to the next song. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // For example, a reading of (0, 9.81, 24.5) normalizes to (0, 1, 2.5) with magnitude about
        // 2.69, which skips only if more than 1000 ms have passed since the last shake.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && now - lastShake > 1000) {
            lastShake = now;
            next();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void savePlayedPosition() {
        Song song = getCurrentSong();
        // Saves only when there is a current song, the player is prepared and the save preference
        // is on.
        if (song != null && prepared && AppPreferences.isSavePlayedSong(this))
            DataManager.getInstance().getDaoHelper().savePlayedPosition(song, player.getCurrentPosition());
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public Song getCurrentSong() {
        return position >= 0 && position < playingQueue.size() ? playingQueue.get(position) : null;
    }

    public int getPosition() {
        return position;
    }

    public List<Song> getPlayingQueue() {
        // Returns the live list, so changes made by a caller change the queue itself.
        return playingQueue;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getSongProgressMillis() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getSongDurationMillis() {
        return prepared ? player.getDuration() : 0;
    }

    private enum Change {STATE, META, QUEUE}

    private void notifyChange(Change change) {
        // Iterates a copy of the listener list.
        for (SongListener listener : MusicPlaybackUtils.getSongListeners()) {
            if (change == Change.STATE) listener.onPlaybackChanged();
            else if (change == Change.META) listener.onMetadataChanged();
            else listener.onQueueChanged();
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        for (AppWidgetBase widget : widgets())
            if (manager.getAppWidgetIds(new ComponentName(this, widget.getClass())).length > 0)
                widget.updateWidget(this, null);
    }

    private static AppWidgetBase[] widgets() {
        // A new array of the shared widget instances is built on every call.
        return new AppWidgetBase[]{AppWidget_4x1_Card.getInstance(), AppWidget_4x1_Classic.getInstance(), AppWidget_4x2.getInstance(),
                AppWidget_4x5.getInstance(), AppWidget_5x1.getInstance(), AppWidget_5x2.getInstance(), AppWidget_5x5.getInstance()};
    }
}
