/*
 * Exercises MusicService's queue and mode logic directly on the shared service instance, with no
 * screen in between. setUp launches the main activity through AppHost, takes AppHost.service, then
 * registers three songs a, b, c under Music. Each test opens a queue from that list and checks
 * positions after next, previous, completion, shuffle and queue insertion. Repeat and shuffle are
 * changed only by cycling or toggling, so the number of calls in a test decides which mode it
 * checks.
 */
package com.soltazo.music.pservices;

import com.soltazo.music.AppHost;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private MusicService service;
    private List<Song> songs;

    @Before
    public void setUp() {
        // Comes first because the next line reads AppHost.service.
        AppHost.launchMain();
        service = AppHost.service;
        songs = new ArrayList<>();
        for (String name : Arrays.asList("a", "b", "c")) {
            Song song = AppHost.addSong("Music", name);
            songs.add(song);
        }
    }

    @Test
    public void openQueuePlaysTheChosenSongAndSavesIt() {
        // Goes through the static MusicPlaybackUtils front, not the service. The saved current
        // song in AppPreferences is compared by its data path, so starting playback must also
        // persist the song.
        MusicPlaybackUtils.openQueue(songs, 1, true);
        assertTrue(MusicPlaybackUtils.isPlaying());
        assertEquals(songs.get(1), MusicPlaybackUtils.getCurrentSong());
        assertEquals(songs.get(1).data, AppPreferences.getCurrentSong(RuntimeEnvironment.getApplication()).data);
        assertEquals(1, service.getPosition());
    }

    @Test
    public void nextStopsAtTheEndUnlessRepeatAll() {
        // Starts at the last of three songs, index 2, with repeat off; next is expected to leave
        // the position at 2 rather than wrap.
        service.openQueue(songs, 2, true);
        service.next();
        assertEquals(2, service.getPosition());
        // One cycle from the default gives repeat ALL. Then next from 2 wraps to 0, and previous
        // from 0 wraps back to 2.
        service.cycleRepeat();
        assertEquals(MusicService.REPEAT_MODE_ALL, service.getRepeatMode());
        service.next();
        assertEquals(0, service.getPosition());
        service.previous();
        assertEquals(2, service.getPosition());
    }

    @Test
    public void repeatOneReplaysTheSongOnCompletion() {
        service.openQueue(songs, 0, true);
        // Two cycles from NONE pass ALL and land on repeat-one, so a completion replays index 0. A
        // third cycle returns to NONE, and the next completion advances to 1. The player argument
        // is passed as null.
        service.cycleRepeat();
        service.cycleRepeat();
        service.onCompletion(null);
        assertEquals(0, service.getPosition());
        service.cycleRepeat();
        assertEquals(MusicService.REPEAT_MODE_NONE, service.getRepeatMode());
        service.onCompletion(null);
        assertEquals(1, service.getPosition());
    }

    @Test
    public void shuffleKeepsTheCurrentSongAndRestoresTheOrder() {
        service.openQueue(songs, 1, true);
        // Shuffling is expected to move the playing song b to the front, position 0, while keeping
        // all three songs. Unshuffling restores a, b, c and puts the position back at 1.
        service.toggleShuffle();
        assertEquals(songs.get(1), service.getCurrentSong());
        assertEquals(0, service.getPosition());
        assertEquals(3, service.getPlayingQueue().size());
        service.toggleShuffle();
        assertEquals(songs, service.getPlayingQueue());
        assertEquals(1, service.getPosition());
    }

    @Test
    public void playNextAndAddToQueuePlaceTheSongs() {
        // Queues a and b without starting playback. playNext inserts c right after the current
        // index 0, giving a, c, b. addToQueue then appends a at index 3, so a duplicate entry is
        // allowed.
        service.openQueue(songs.subList(0, 2), 0, false);
        service.playNext(Arrays.asList(songs.get(2)));
        assertEquals(songs.get(2), service.getPlayingQueue().get(1));
        service.addToQueue(Arrays.asList(songs.get(0)));
        assertEquals(songs.get(0), service.getPlayingQueue().get(3));
    }
}
