/*
 * Shows an album's songs in AlbumDetailsView and reloads them when EventBus reports a changed song
 * list, a deleted song or a new sort order. The presenter registers on the bus when constructed
 * and unregisters in detachView, so every instance must be detached once.
 */
package com.soltazo.music.ui.album.details;

import android.content.Context;

import com.soltazo.music.data.models.Album;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * {@link AlbumDetailsFragment} presenter
 */
public class AlbumDetailsPresenter extends BasePresenter<AlbumDetailsView> {
    /**
     * The last loaded album; events reload it.
     */
    private Album album;

    public AlbumDetailsPresenter(Context context) {
        // Registering here means events can arrive before attachView; loadSongs then returns
        // without a view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadSongs(Album album) {
        this.album = album;
        AlbumDetailsView view = getView();
        if (view == null)
            return;
        view.showSongs(album.getSongs());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (album != null && (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SONG_DELETED || event.getType() == EventType.SONG_SORT))
            loadSongs(album);
    }
}
