/*
 * Turns a chosen popup row into work on the songs behind a song, album, folder or playlist.
 * handleAction first resolves the item to a song list through getSongs. It then hands that list to
 * the playback facade, a share chooser, a playlist picker or a confirmation dialog. Rename and
 * delete change data only later, from their dialog callbacks. Every database change is announced
 * on the EventBus so open lists reload. The Context is the only state, and it is used for dialogs,
 * preferences, strings and starting activities.
 */
package com.soltazo.music.popup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.Album;
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.data.models.JoinSongWithPlayList;
import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Carries out a MoreActionsPopup row for an Album, a Playlist or a Folder, and the same rows of
 * a song's menu. Every action works on the item's songs, except rename and delete of a playlist.
 */
public class PopupActionDispatcher {

    /**
     * Used to build the MaterialDialogs, read the sort preferences, resolve strings, form the
     * FileProvider authority and start the share chooser.
     */
    private final Context context;

    public PopupActionDispatcher(Context context) {
        this.context = context;
    }

    /**
     * The song list is resolved before the switch for every action, even RENAME, which ignores it;
     * for a playlist with a special id this runs a database query each time.
     */
    public void handleAction(Object item, PopupAction action) {
        List<Song> songs = getSongs(item);
        switch (action) {
            case PLAY:
                // Opens the whole list as a new queue, starting at its first song and playing at
                // once.
                MusicPlaybackUtils.openQueue(songs, 0, true);
                break;
            case SHUFFLE_ALL:
                MusicPlaybackUtils.openAndShuffleQueue(songs, true);
                break;
            case PLAY_NEXT:
                MusicPlaybackUtils.playNext(songs);
                break;
            case ADD_TO_QUEUE:
                MusicPlaybackUtils.addToQueue(songs);
                break;
            case SHARE:
                share(songs);
                break;
            case ADD_TO_PLAY_LIST:
                choosePlaylist(songs);
                break;
            case ADD_TO_FAVORITES:
                // Favorites are written through the same join path as any user playlist, so the
                // same toast and events follow.
                addToPlaylist(DataManager.getInstance().getDaoHelper().getFavoritePlaylist(), songs);
                break;
            case RENAME:
                rename(item);
                break;
            case DELETE:
                // The songs resolved above are passed along, so a confirmed delete removes exactly
                // the list the item showed when the row was tapped.
                delete(item, songs);
                break;
        }
    }

    private List<Song> getSongs(Object item) {
        GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
        if (item instanceof Song) {
            // The single song is wrapped in a mutable list, so callers get the same kind of list
            // as the album and folder branches give.
            return new ArrayList<>(Collections.singletonList((Song) item));
        } else if (item instanceof Album) {
            return ((Album) item).getSongs();
        } else if (item instanceof Folder) {
            return ((Folder) item).getSongList();
        } else if (item instanceof Playlist) {
            // -1 recently played, -2 most played, -3 recently added
            Playlist playlist = (Playlist) item;
            if (playlist.getId() == -1L) {
                // Only the history list takes the user's song sort and order; the most played and
                // recently added lists come in the DAO's own order.
                return daoHelper.getSongListInHistory(AppPreferences.getSongSort(context), AppPreferences.isSongSortAscending(context));
            } else if (playlist.getId() == -2L) {
                return daoHelper.getMostPlayedSongs();
            } else if (playlist.getId() == -3L) {
                return daoHelper.getRecentlyAddedSongs();
            }
            // Any other playlist returns the songs its object already holds, without a new query.
            return playlist.getSongShowInPlaylist();
        }
        // An item of any other type yields an empty list, so the play and shuffle actions return
        // without touching the queue.
        return new ArrayList<>();
    }

    private void share(List<Song> songs) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Song song : songs) {
            // Each song's file path becomes a content URI under the authority packageName +
            // ".fileprovider"; for package "a.b" that is "a.b.fileprovider", which must match the
            // FileProvider declared in the manifest.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(song.data)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Without this grant the receiving app could not open the content URIs it is sent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.pw_share_via)));
    }

    private void choosePlaylist(List<Song> songs) {
        // The playlists are read once, in the user's playlist sort, and the names below are built
        // from this same list.
        final List<Playlist> playlists = DataManager.getInstance().getDaoHelper().getPlaylistList(AppPreferences.getPlaylistSort(context), AppPreferences.isPlaylistSortAscending(context));
        List<String> names = new ArrayList<>();
        for (Playlist playlist : playlists) {
            names.add(playlist.getPlaylistName());
        }
        // The dialog's index "which" is used directly on the playlists list, so names and
        // playlists must stay in the same order.
        new MaterialDialog.Builder(context)
                .title(R.string.pw_choose_playlist)
                .items(names)
                .itemsCallback((dialog, view, which, text) -> addToPlaylist(playlists.get(which), songs))
                .show();
    }

    /**
     * One join row is built per song, each pairing the target playlist id with the song id, and
     * all rows are saved in one call.
     */
    private void addToPlaylist(Playlist playlist, List<Song> songs) {
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Song song : songs) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlist.getId());
            join.setSongId(song.getId());
            joins.add(join);
        }
        DataManager.getInstance().getDaoHelper().saveJoins(joins);
        // The toast shows getShowedPlaylistName rather than the stored playlist name.
        ToastUtils.showToast(context, context.getString(R.string.pw_added_to) + " " + playlist.getShowedPlaylistName());
        // Two events are posted: one for the playlist's contents, keyed by its id, and one for the
        // list of playlists.
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_CHANGED, playlist.getId()));
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_LIST_CHANGED));
    }

    private void rename(Object item) {
        // The current name pre-fills the input; any item that is neither a Playlist nor a Folder
        // is treated as an Album.
        String name = item instanceof Playlist ? ((Playlist) item).getPlaylistName()
                : item instanceof Folder ? ((Folder) item).getName() : ((Album) item).getAlbumName();
        new MaterialDialog.Builder(context)
                .title(R.string.pw_rename)
                .input(null, name, false, (dialog, input) -> {
                    // Surrounding spaces are dropped, so "  Rock " is stored as "Rock".
                    String newName = input.toString().trim();
                    GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
                    if (item instanceof Playlist) {
                        Playlist playlist = (Playlist) item;
                        playlist.setPlaylistName(newName);
                        // The modification time is refreshed, so a playlist sort by modification
                        // moves the renamed playlist.
                        playlist.setModified(System.currentTimeMillis());
                        daoHelper.savePlayList(playlist);
                        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_LIST_CHANGED));
                    } else if (item instanceof Folder) {
                        // The folder is renamed on disk, then its row and its songs' paths follow.
                        Folder folder = (Folder) item;
                        // The target stays in the same parent directory, so "/sdcard/Music/Old"
                        // renamed to "New" becomes "/sdcard/Music/New".
                        File to = new File(new File(folder.getPath()).getParentFile(), newName);
                        // If the disk rename fails, the method returns before the database is
                        // touched, so the folder row and song paths keep matching the disk.
                        if (!new File(folder.getPath()).renameTo(to)) {
                            ToastUtils.showToast(context, R.string.pw_rename_failed);
                            return;
                        }
                        // The DAO receives the new full path as well as the new name, since both
                        // change.
                        daoHelper.renameFolder(folder, to.getPath(), newName);
                        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
                    } else {
                        // An album exists only as its songs' album name, so that name is changed.
                        for (Song song : ((Album) item).getSongs()) {
                            // Each song is saved one at a time, so the album's new name is in
                            // place once the last song is saved.
                            song.albumName = newName;
                            daoHelper.saveSong(song);
                        }
                        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
                    }
                })
                .negativeText(R.string.pw_cancel)
                .show();
    }

    /**
     * Nothing is removed until the user confirms in the dialog.
     */
    private void delete(Object item, List<Song> songs) {
        new MaterialDialog.Builder(context)
                .content(R.string.pw_delete_confirm)
                .positiveText(R.string.pw_delete)
                .negativeText(R.string.pw_cancel)
                .onPositive((dialog, which) -> {
                    GreenDAOHelper daoHelper = DataManager.getInstance().getDaoHelper();
                    if (item instanceof Playlist) {
                        // Only the playlist, identified by its id, is deleted; its songs and their
                        // files are kept.
                        daoHelper.deletePlaylist(((Playlist) item).getId());
                        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_LIST_CHANGED));
                        // The return keeps the file-deleting loop below from running for a
                        // playlist.
                        return;
                    }
                    for (Song song : songs) {
                        // For each song the file is deleted first, then its database row, then
                        // every entry of it in the playing queue.
                        new File(song.data).delete();
                        daoHelper.deleteSong(song);
                        MusicPlaybackUtils.removeFromQueue(song);
                    }
                    // One event is posted after the whole loop, not one per song.
                    EventBus.getDefault().post(new MessageEvent(EventType.SONG_DELETED));
                })
                .show();
    }
}
