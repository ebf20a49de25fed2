/*
 * Loads the album list in the sort order from AppPreferences, filters it by the search text and
 * hands it to AlbumView; EventBus events reload it or switch grid mode. It registers on the bus in
 * the constructor and unregisters in detachView.
 */
package com.soltazo.music.ui.album.list;

import android.content.Context;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Album;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * {@link AlbumFragment} presenter
 */
public class AlbumPresenter extends BasePresenter<AlbumView> {
    private Context context;
    /**
     * The last search text; loads keep only the albums whose name contains it.
     */
    private String query = "";

    public AlbumPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadAlbums() {
        AlbumView view = getView();
        if (view == null)
            return;
        List<Album> albums = new ArrayList<>();
        // Sort key and direction are read on every load, so a changed sort takes effect at the
        // next load.
        for (Album album : DataManager.getInstance().getDaoHelper().getAlbumList(AppPreferences.getAlbumSort(context), AppPreferences.isAlbumSortAscending(context))) {
            // String.valueOf turns a null name into text instead of failing, and both sides are
            // lowercased, so query "AB" keeps an album named "Cabin"; an empty query keeps every
            // album.
            if (String.valueOf(album.getAlbumName()).toLowerCase().contains(query.toLowerCase()))
                albums.add(album);
        }
        view.showAlbums(albums);
    }

    /**
     * Stored before loading so later reloads from events keep the same filter; query must not be
     * null, since loadAlbums lowercases it.
     */
    public void search(String query) {
        this.query = query;
        loadAlbums();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.GRID_VIEWS) {
            // A grid-mode change only updates the layout; the list is not reloaded.
            if (getView() != null)
                getView().setGridMode(AppPreferences.isGridAlbum(context));
        } else if (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SONG_DELETED || event.getType() == EventType.SONG_SORT) {
            loadAlbums();
        }
    }
}
