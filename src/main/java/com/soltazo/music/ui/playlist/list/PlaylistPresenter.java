/*
 * Builds the playlist list for PlaylistView: the favourites, the optional built-in playlists, then
 * the stored ones, all filtered by the current search text. The presenter registers on the event
 * bus when constructed and unregisters in detachView. Any playlist or song event reloads the list
 * on the main thread, so code that changes data posts an event rather than calling loadPlaylists.
 */
package com.soltazo.music.ui.playlist.list;

import android.content.Context;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * {@link PlaylistFragment} presenter
 */
public class PlaylistPresenter extends BasePresenter<PlaylistView> {
    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * The last search text; loads keep only the playlists whose name contains it.
     */
    private String query = "";

    public PlaylistPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDaoHelper();
        // Registered from construction, so events can arrive before a view is attached;
        // loadPlaylists then returns without doing anything.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Pairs with the constructor's register; after detachView the presenter no longer reacts
        // to events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The favourites and the built-in playlists (-1 recently played, -2 most played, -3 recently
     * added) come first, as PlaylistAdapter counts them as the system section.
     */
    public void loadPlaylists() {
        // With no view attached, nothing is queried and nothing is shown.
        PlaylistView view = getView();
        if (view == null)
            return;
        List<Playlist> all = new ArrayList<>();
        all.add(daoHelper.getFavoritePlaylist());
        // The three built-in entries are built in memory with fixed negative ids and are never
        // read from the DAO.
        if (AppPreferences.isSmartPlaylistShown(context)) {
            all.add(new Playlist(-1L, context.getString(R.string.s_recently_played), false, 0L, 0L));
            all.add(new Playlist(-2L, context.getString(R.string.s_most_played), false, 0L, 0L));
            all.add(new Playlist(-3L, context.getString(R.string.s_recently_added), false, 0L, 0L));
        }
        // Sort field and direction come from the stored preferences at each load.
        all.addAll(daoHelper.getPlaylistList(AppPreferences.getPlaylistSort(context), AppPreferences.isPlaylistSortAscending(context)));

        List<Playlist> playlists = new ArrayList<>();
        for (Playlist playlist : all) {
            // Case-insensitive substring match. The empty default query matches every name, so the
            // list is unfiltered until a search is made; a search for "fav" keeps only entries
            // whose shown name contains it, built-in ones included.
            if (String.valueOf(playlist.getShowedPlaylistName()).toLowerCase().contains(query.toLowerCase()))
                playlists.add(playlist);
        }
        view.showPlaylists(playlists);
    }

    public void searchPlaylists(String query) {
        this.query = query;
        loadPlaylists();
    }

    /**
     * Exact-name lookup through the DAO; createPlaylist does no name check of its own.
     */
    public boolean isPlaylistNameExist(String name) {
        return daoHelper.getPlaylistByName(name) != null;
    }

    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        daoHelper.savePlayList(playlist);
        // This presenter also receives the event and reloads, so the new playlist shows up without
        // a direct call.
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_LIST_CHANGED));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Song events and song sorting trigger a reload as well as playlist edits; any other event
        // type is ignored.
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED || event.getType() == EventType.PLAYLIST_CHANGED
                || event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SONG_DELETED || event.getType() == EventType.SONG_SORT)
            loadPlaylists();
    }
}
