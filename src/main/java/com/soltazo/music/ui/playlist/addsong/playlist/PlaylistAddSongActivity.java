/*
 * Lists every song from the DAO helper as a multiple-choice list. When done is tapped, it saves
 * one join row for each checked song under the playlist id taken from the intent, posts
 * PLAYLIST_CHANGED with that id on the event bus so listeners reload, and closes.
 */
package com.soltazo.music.ui.playlist.addsong.playlist;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.models.JoinSongWithPlayList;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the library's songs with check boxes and adds the checked ones to the playlist given by
 * the long extra "PLAYLIST_ID".
 */
public class PlaylistAddSongActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_add_song);
        // A missing extra yields 0, which is then used as the playlist id.
        long playlistId = getIntent().getLongExtra("PLAYLIST_ID", 0);

        List<Song> songs = DataManager.getInstance().getDaoHelper().getSongList();
        // Titles are added in the same order as songs, so a list position is also an index into
        // songs.
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        ListView lvSongs = findViewById(R.id.lv_add_song);
        lvSongs.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvSongs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));

        findViewById(R.id.btn_add_song_done).setOnClickListener(v -> {
            List<JoinSongWithPlayList> joins = new ArrayList<>();
            // The array holds only positions whose check state was ever set. get returns false for
            // any other position, so unchecked and untouched rows are both skipped.
            SparseBooleanArray checked = lvSongs.getCheckedItemPositions();
            for (int i = 0; i < songs.size(); i++) {
                if (checked.get(i)) {
                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(playlistId);
                    join.setSongId(songs.get(i).getId());
                    joins.add(join);
                }
            }
            // Runs even when nothing is checked, with an empty list, and the event is still
            // posted.
            DataManager.getInstance().getDaoHelper().saveJoins(joins);
            EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_CHANGED, playlistId));
            finish();
        });
    }
}
