package com.soltazo.music.popup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.PopupMenu;

import com.SirmaDevs.music.mp3.player.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.JoinSongWithPlayList;
import com.soltazo.music.data.models.Playlist;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.ui.editor.RingtoneEditActivity;
import com.soltazo.music.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The menu of one song row. When the anchor's tag is a playlist id above 0, it also offers to
 * remove the song from that playlist.
 */
public class SongContextMenu {
    private Context context;
    private GreenDAOHelper daoHelper;

    public SongContextMenu(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDaoHelper();
    }

    public void show(View anchor, Song song, int position, List<Song> list) {
        long playlistId = anchor.getTag() instanceof Long ? (Long) anchor.getTag() : 0;

        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(R.menu.popup_song);
        popupMenu.getMenu().findItem(R.id.menu_remove_from_playlist).setVisible(playlistId > 0);
        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.menu_play_next) {
                MusicPlaybackUtils.playNext(new ArrayList<>(Collections.singletonList(song)));
            } else if (id == R.id.menu_add_to_queue) {
                MusicPlaybackUtils.addToQueue(new ArrayList<>(Collections.singletonList(song)));
            } else if (id == R.id.menu_add_to_playlist) {
                showPlaylistChooser(song);
            } else if (id == R.id.menu_add_to_favorite) {
                addToPlaylist(song, daoHelper.getFavoritePlaylist());
            } else if (id == R.id.menu_share) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/*");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(song.data)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.menu_share)));
            } else if (id == R.id.menu_cut_ringtone) {
                Intent intent = new Intent(context, RingtoneEditActivity.class);
                intent.setData(Uri.fromFile(new File(song.data)));
                context.startActivity(intent);
            } else if (id == R.id.menu_delete) {
                confirmDelete(song);
            } else if (id == R.id.menu_remove_from_playlist) {
                daoHelper.removeSongFromPlaylist(song.id, playlistId);
                EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_CHANGED, playlistId));
            }
            return true;
        });
        popupMenu.show();
    }

    private void showPlaylistChooser(Song song) {
        List<Playlist> playlists = daoHelper.getPlaylistList(AppPreferences.getPlaylistSort(context), AppPreferences.isPlaylistSortAscending(context));
        if (playlists.isEmpty()) {
            ToastUtils.showToast(context, R.string.msg_no_playlist);
            return;
        }
        List<String> names = new ArrayList<>();
        for (Playlist playlist : playlists) {
            names.add(playlist.getPlaylistName());
        }
        new MaterialDialog.Builder(context)
                .title(R.string.menu_add_to_playlist)
                .items(names)
                .itemsCallback((dialog, view, which, text) -> addToPlaylist(song, playlists.get(which)))
                .show();
    }

    private void addToPlaylist(Song song, Playlist playlist) {
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setPlaylistId(playlist.getId());
        join.setSongId(song.getId());
        daoHelper.saveJoins(Collections.singletonList(join));
        ToastUtils.showToast(context, context.getString(R.string.msg_added_to_playlist, playlist.getShowedPlaylistName()));
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_CHANGED, playlist.getId()));
    }

    private void confirmDelete(Song song) {
        new MaterialDialog.Builder(context)
                .content(R.string.msg_delete_song)
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.menu_delete)
                .onPositive((dialog, action) -> {
                    new File(song.data).delete();
                    daoHelper.deleteSong(song);
                    MusicPlaybackUtils.removeFromQueue(song);
                    EventBus.getDefault().post(new MessageEvent(EventType.SONG_DELETED));
                })
                .show();
    }
}
