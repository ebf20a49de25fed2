/*
 * Shows the current song, its progress and the play, shuffle and repeat states, and sends button
 * and seek-bar input to the music service. onCreate looks up the views and wires the listeners.
 * While the screen is resumed, the refresh runnable calls updateViews and reposts itself on the
 * main-thread handler; onPause removes it, which ends the loop. Every control goes through act,
 * which runs its action only when MusicPlaybackUtils returns a service and then redraws at once
 * instead of waiting for the next tick.
 */
package com.soltazo.music.ui.player;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.pservices.MusicService;
import com.soltazo.music.ui.base.BaseActivity;
import com.soltazo.music.utils.ToastUtils;

/**
 * The current song with its controls. The screen reads the service's state twice a second.
 */
public class PlayerActivity extends BaseActivity {
    /**
     * Created with no looper argument on the thread that builds the activity, the main thread, so
     * refresh runs where views may be changed.
     */
    private final Handler handler = new Handler();
    private TextView tvTitle, tvArtist, tvProgress, tvDuration;
    private ImageView ivArt;
    private SeekBar seekBar;
    private Button btnPlayPause, btnShuffle, btnRepeat;
    /**
     * Path of the song whose art is in ivArt, so updateViews reloads the art only when the path
     * changes and not on every tick.
     */
    private String shownPath;

    /**
     * Redraws, then reposts itself 500 ms later; the chain continues until onPause removes it.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            updateViews();
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        tvTitle = findViewById(R.id.tv_player_title);
        tvArtist = findViewById(R.id.tv_player_artist);
        tvProgress = findViewById(R.id.tv_player_progress);
        tvDuration = findViewById(R.id.tv_player_duration);
        ivArt = findViewById(R.id.iv_player_art);
        seekBar = findViewById(R.id.sb_player_progress);
        btnPlayPause = findViewById(R.id.btn_player_play_pause);
        btnShuffle = findViewById(R.id.btn_player_shuffle);
        btnRepeat = findViewById(R.id.btn_player_repeat);
        // Each control only forwards to act; the new state comes back from the service when
        // updateViews reads it.
        btnPlayPause.setOnClickListener(v -> act(MusicService::playPause));
        findViewById(R.id.btn_player_next).setOnClickListener(v -> act(MusicService::next));
        findViewById(R.id.btn_player_prev).setOnClickListener(v -> act(MusicService::previous));
        btnShuffle.setOnClickListener(v -> act(MusicService::toggleShuffle));
        btnRepeat.setOnClickListener(v -> act(MusicService::cycleRepeat));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek. The setProgress call in updateViews also fires this
                // listener, with fromUser false, and without this check every refresh would seek
                // to where playback already is. Progress is in milliseconds because the bar's max
                // is the song duration in milliseconds.
                if (fromUser)
                    act(service -> service.seek(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Runs one action on the service. With no service the tap does nothing, but the screen is
     * still redrawn and shows the no-service defaults.
     */
    private void act(java.util.function.Consumer<MusicService> action) {
        MusicService service = MusicPlaybackUtils.getService();
        if (service != null)
            action.accept(service);
        updateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // post rather than postDelayed, so the first redraw happens at once on resume and not half
        // a second later.
        handler.post(refresh);
    }

    @Override
    protected void onPause() {
        // Removing the callback ends the self-reposting chain; without this, refresh would keep
        // running and keep a reference to the activity after it leaves the screen.
        handler.removeCallbacks(refresh);
        super.onPause();
    }

    private void updateViews() {
        Song song = MusicPlaybackUtils.getCurrentSong();
        MusicService service = MusicPlaybackUtils.getService();
        // A cursorId of -1 means there is no current song, and the title falls back to the no-song
        // string.
        tvTitle.setText(song.cursorId == -1 ? getString(R.string.player_no_song) : song.title);
        tvArtist.setText(song.artistName);
        // A null path leaves the previous art in place; an unchanged path skips the reload.
        if (song.data != null && !song.data.equals(shownPath)) {
            shownPath = song.data;
            ToastUtils.loadSongArt(this, song.data, ivArt);
        }
        // Without a service, progress and duration are both 0, so the bar is empty and both labels
        // show formatDuration(0).
        int progress = service == null ? 0 : service.getSongProgressMillis();
        int duration = service == null ? 0 : service.getSongDurationMillis();
        // Max is set before progress because setProgress clamps to the current max. Example:
        // moving from a 180000 ms song to one at 200000 ms of 300000 needs the max raised to
        // 300000 first, or the thumb would stop at the old 180000.
        seekBar.setMax(duration);
        seekBar.setProgress(progress);
        tvProgress.setText(ToastUtils.formatDuration(progress));
        tvDuration.setText(ToastUtils.formatDuration(duration));
        btnPlayPause.setText(MusicPlaybackUtils.isPlaying() ? R.string.player_pause : R.string.player_play);
        // Any mode other than SHUFFLE_MODE_SHUFFLE, or no service, shows shuffle off.
        btnShuffle.setText(service != null && service.getShuffleMode() == MusicService.SHUFFLE_MODE_SHUFFLE ? R.string.player_shuffle_on : R.string.player_shuffle_off);
        // With no service, REPEAT_MODE_NONE is used, which falls through to the repeat-off label,
        // as does any mode that is neither ALL nor THIS.
        int repeat = service == null ? MusicService.REPEAT_MODE_NONE : service.getRepeatMode();
        btnRepeat.setText(repeat == MusicService.REPEAT_MODE_ALL ? R.string.player_repeat_all : repeat == MusicService.REPEAT_MODE_THIS ? R.string.player_repeat_one : R.string.player_repeat_off);
    }
}
