/*
 * Builds the PopupMenu for one song row and maps its items to actions. Most items are handed to a
 * PopupActionDispatcher with the single song. Ringtone cutting starts an editor activity instead,
 * and removal from a playlist goes straight to the DAO followed by an event. The playlist id used
 * for that removal is read from the anchor view's tag each time the menu is shown.
 */
package com.soltazo.music.popup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.PopupMenu;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.ui.editor.RingtoneEditActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The menu of one song row. When the anchor's tag is a playlist id above 0, it also offers to
 * remove the song from that playlist.
 */
public class SongContextMenu {
    private Context context;
    private GreenDAOHelper daoHelper;
    private PopupActionDispatcher dispatcher;

    public SongContextMenu(Context context, FragmentManager fragmentManager) {
        this.context = context;
        // The DAO helper is kept here only for the remove-from-playlist item; every other data
        // change goes through the dispatcher.
        this.daoHelper = DataManager.getInstance().getDaoHelper();
        this.dispatcher = new PopupActionDispatcher(context);
    }

    public void show(View anchor, Song song, int position, List<Song> list) {
        // A tag that is not a Long, including null or an Integer, counts as 0. For example, tag 5L
        // shows the remove item, while tag -1L, the history list, hides it.
        long playlistId = anchor.getTag() instanceof Long ? (Long) anchor.getTag() : 0;

        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(R.menu.popup_song);
        popupMenu.getMenu().findItem(R.id.menu_remove_from_playlist).setVisible(playlistId > 0);
        popupMenu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.menu_play_next) {
                dispatcher.handleAction(song, PopupAction.PLAY_NEXT);
            } else if (id == R.id.menu_add_to_queue) {
                dispatcher.handleAction(song, PopupAction.ADD_TO_QUEUE);
            } else if (id == R.id.menu_add_to_playlist) {
                dispatcher.handleAction(song, PopupAction.ADD_TO_PLAY_LIST);
            } else if (id == R.id.menu_add_to_favorite) {
                dispatcher.handleAction(song, PopupAction.ADD_TO_FAVORITES);
            } else if (id == R.id.menu_share) {
                dispatcher.handleAction(song, PopupAction.SHARE);
            } else if (id == R.id.menu_cut_ringtone) {
                Intent intent = new Intent(context, RingtoneEditActivity.class);
                // The raw file path is parsed as the intent's data URI, so "/storage/a.mp3"
                // arrives as a path-only URI with no scheme.
                intent.setData(Uri.parse(song.data));
                context.startActivity(intent);
            } else if (id == R.id.menu_delete) {
                dispatcher.handleAction(song, PopupAction.DELETE);
            } else if (id == R.id.menu_remove_from_playlist) {
                // The song is removed from the playlist whose id came from the tag, and the event
                // carries that same id so only that playlist reloads.
                daoHelper.removeSongFromPlaylist(song.id, playlistId);
                EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_CHANGED, playlistId));
            }
            // Every click, including an unknown id, is reported as handled.
            return true;
        });
        popupMenu.show();
    }
}
