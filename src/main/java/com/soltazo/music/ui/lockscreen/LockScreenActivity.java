/*
 * Shows the current song's title and artist with play/pause and next over the lock screen. Button
 * taps start MusicService with an action rather than driving playback here. The activity listens
 * as a SongListener from onCreate to onDestroy, and each playback or metadata change refills all
 * three views from MusicPlaybackUtils.
 */
package com.soltazo.music.ui.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.pservices.MusicService;
import com.soltazo.music.pservices.callbacks.SongListener;
import com.soltazo.music.ui.base.BaseActivity2;

/**
 * The player shown over the lock screen: the current song with play/pause and next.
 */
public class LockScreenActivity extends BaseActivity2 implements SongListener {

    private TextView tvTitle;
    private TextView tvArtist;
    private Button btnPlayPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this window show above the keyguard without unlocking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock_screen);
        tvTitle = findViewById(R.id.tv_lock_screen_title);
        tvArtist = findViewById(R.id.tv_lock_screen_artist);
        btnPlayPause = findViewById(R.id.btn_lock_screen_play_pause);
        btnPlayPause.setOnClickListener(v -> sendToService(MusicService.ACTION_TOGGLE_PAUSE));
        findViewById(R.id.btn_lock_screen_next).setOnClickListener(v -> sendToService(MusicService.ACTION_SKIP));
        addSongListener(this);
        // Fills the views at once instead of waiting for the first change callback.
        showSong();
    }

    @Override
    protected void onDestroy() {
        removeSongListener(this);
        super.onDestroy();
    }

    private void sendToService(String action) {
        // startService hands the action to the running service, starting it first if needed.
        startService(new Intent(this, MusicService.class).setAction(action));
    }

    private void showSong() {
        Song song = MusicPlaybackUtils.getCurrentSong();
        tvTitle.setText(song.getTitle());
        tvArtist.setText(song.getArtistName());
        // The label names what a tap will do: pause while playing, play otherwise.
        btnPlayPause.setText(MusicPlaybackUtils.isPlaying() ? R.string.lock_screen_pause : R.string.lock_screen_play);
    }

    @Override
    public void onPlaybackChanged() {
        showSong();
    }

    @Override
    public void onMetadataChanged() {
        showSong();
    }
}
