/*
 * Keeps the songs screen's list in step with the library: loadSongs reads every stored song, keeps
 * those matching the saved query and hands them to the view. The presenter listens on EventBus
 * from construction until detachView and reloads on list-change, deletion and sort events.
 * reloadSongs starts a rescan whose completion posts one of those events, so the reload runs
 * through the same path.
 */
package com.soltazo.music.ui.songs;

import android.content.Context;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.popup.ScanDialog;
import com.soltazo.music.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * {@link SongsFragment} presenter
 */
public class SongsPresenter extends BasePresenter<SongsView> {
    private Context context;
    /**
     * The last search text; loads keep only the songs whose title or artist contains it.
     */
    private String query = "";

    public SongsPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadSongs() {
        SongsView view = getView();
        if (view == null)
            return;
        // Matching is a case-insensitive substring test, and the empty starting query matches
        // every song because contains("") is always true.
        String key = query.toLowerCase();
        List<Song> songs = new ArrayList<>();
        for (Song song : DataManager.getInstance().getDaoHelper().getSongList()) {
            if (String.valueOf(song.getTitle()).toLowerCase().contains(key) || String.valueOf(song.getArtistName()).toLowerCase().contains(key))
                songs.add(song);
        }
        view.showSongs(songs);
    }

    /**
     * Rescans the storage. The spinner runs until the lists reload on SONG_LIST_CHANGED.
     */
    public void reloadSongs() {
        // The scan's callback only posts SONG_LIST_CHANGED; the actual reload happens in
        // onMessageEvent, which EventBus delivers on the main thread.
        new ScanDialog(context, songs -> EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED))).startScan();
    }

    public void searchSongs(String key) {
        // Stored so that later event-driven reloads keep applying the same filter.
        query = key;
        loadSongs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SONG_DELETED || event.getType() == EventType.SONG_SORT)
            loadSongs();
    }
}
