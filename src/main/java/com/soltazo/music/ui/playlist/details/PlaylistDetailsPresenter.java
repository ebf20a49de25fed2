/*
 * Loads the playlist shown by the details fragment, copies its songs into a new playlist, and
 * reloads when the event bus reports changes. loadPlaylist records the id and the loaded Playlist
 * in fields. copySongsToPlaylist and onMessageEvent both read that state, so a load must happen
 * before a copy or reload is useful. The instance registers with EventBus on construction and
 * needs onDestroy to unregister.
 */
package com.soltazo.music.ui.playlist.details;

import android.content.Context;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.JoinSongWithPlayList;
import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.pservices.loaders.RecentSongsLoader;
import com.soltazo.music.pservices.loaders.SmartPlaylistLoader;
import com.soltazo.music.ui.base.BasePresenter;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * {@link PlaylistDetailsFragment} presenter
 */

public class PlaylistDetailsPresenter extends BasePresenter<PlaylistDetailsView> {
    private GreenDAOHelper daoHelper;
    private Context context;
    /**
     * Last id passed to loadPlaylist; event handling reloads with it.
     */
    private long playlistId;

    /**
     * Last loaded playlist, used as the source when copying; built-in lists get an in-memory
     * Playlist with their fixed negative id.
     */
    private Playlist playlist;

    public PlaylistDetailsPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void loadPlaylist(long playlistId) {
        this.playlistId = playlistId;
        PlaylistDetailsView view = getView();
        // With no view attached nothing is loaded, though the id is already stored for later
        // events.
        if (view == null)
            return;

        // -1: recently played, -2: most played, -3: recently added
        if (playlistId == -1L || playlistId == -2L
                || playlistId == -3L) {
            // Exactly one of these three checks matches, since the outer test limits the id to -1,
            // -2 or -3.
            if (playlistId == -3L)
                playlist = new Playlist(-3L, context.getString(R.string.s_recently_added), false, 0L, 0L);
            if (playlistId == -2L)
                playlist = new Playlist(-2L, context.getString(R.string.s_most_played), false, 0L, 0L);
            if (playlistId == -1L)
                playlist = new Playlist(-1L, context.getString(R.string.s_recently_played), false, 0L, 0L);

            view.showPlaylist(playlist);
        } else {
            playlist = daoHelper.getPlaylist(playlistId);
            // resetSongList is called before the view gets the playlist; copySongsToPlaylist later
            // reads getSongList from this same object.
            playlist.resetSongList();
            view.showPlaylist(playlist);
        }
    }

    public void createPlaylist(String name) {
        // This local shadows the playlist field: the new row is the copy target, while the field
        // stays the source.
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        daoHelper.savePlayList(playlist);

        // The copy starts after the save returns, and the new playlist's id is read inside the
        // background task.
        copySongsToPlaylist(playlist);
    }

    private void copySongsToPlaylist(Playlist to) {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            // The source is read on the io scheduler: history, one of the two loader lists, or the
            // stored playlist's own songs. A null or empty source inserts nothing but still
            // signals success.
            if (playlist != null) {
                List<Song> songs;
                if (playlist.getId() == -1L) {
                    songs = DataManager.getInstance().getDaoHelper().getSongListInHistory(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
                } else if (playlist.getId() == -2L) {
                    songs = SmartPlaylistLoader.getSongs(context);
                } else if (playlist.getId() == -3L) {
                    songs = RecentSongsLoader.getSongs(context);
                } else {
                    songs = playlist.getSongList();
                }

                if (songs != null && !songs.isEmpty()) {
                    long playlistId = to.getId();
                    List<JoinSongWithPlayList> list = new ArrayList<>();

                    for (Song song : songs) {
                        // Songs already joined to the target playlist are skipped; the collected
                        // joins are saved in one call after the loop.
                        if (!DataManager.getInstance().getDaoHelper().isExistSongInPlayList(song.getId(), playlistId)) {
                            JoinSongWithPlayList joinSong = new JoinSongWithPlayList();
                            joinSong.setPlaylistId(playlistId);
                            joinSong.setSongId(song.getId());
                            list.add(joinSong);
                        }
                    }

                    daoHelper.saveJoins(list);
                }
            }

            e.onNext(true);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // The change event is posted on the main thread before the view callback; this
                    // presenter receives it too and reloads if its id is negative.
                    EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_LIST_CHANGED));
                    PlaylistDetailsView view = getView();
                    if (view != null)
                        view.onPlaylistCopied();
                }, throwable -> {
                    // Failures are only logged, so the view gets no onPlaylistCopied callback.
                    DebugLog.loge(throwable.getMessage());
                });
    }

    public boolean playlistExists(String name) {
        // A name counts as taken whenever the DAO finds a playlist with it.
        return daoHelper.getPlaylistByName(name) != null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // List-wide playlist changes reload only the built-in lists, with negative ids. Song
        // changes, deletions and sort changes reload any kind. A single-playlist change reloads
        // when its id matches this one or equals 101.
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED) {
            if (playlistId < 0)
                loadPlaylist(playlistId);
        } else if (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SONG_DELETED || event.getType() == EventType.SONG_SORT) {
            loadPlaylist(playlistId);
        } else if (event.getType() == EventType.PLAYLIST_CHANGED) {
            if (event.getPlaylistId() == playlistId || event.getPlaylistId() == 101L)
                loadPlaylist(playlistId);
        }
    }
}
