/*
 * Picks one of three preference sets by the kind string, with anything other than "ALBUM" or
 * "PLAYLIST" falling back to songs. It then builds menu items whose ids equal the sort enum's
 * ordinals, followed by an ascending toggle. The click listener writes the choice back to that
 * same preference set.
 */
package com.soltazo.music.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.local.prefs.AppPreferences;
import com.soltazo.music.data.models.sorts.AlbumSort;
import com.soltazo.music.data.models.sorts.PlaylistSort;
import com.soltazo.music.data.models.sorts.SongSort;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user pick the sort field of songs, albums or playlists and the order. The choice is
 * saved and SONG_SORT is posted, so the lists reload.
 */
public class SortMenu {
    private Context context;

    public SortMenu(Context context) {
        this.context = context;
    }

    /**
     * kind is "SONG", "ALBUM" or "PLAYLIST". Item i is the sort field at ordinal i; the last item
     * flips the order.
     */
    public void show(View anchor, String kind) {
        // The sort enums share no type, so they are held as Enum<?> and cast back to the right
        // class in the listener.
        Enum<?>[] fields;
        Enum<?> selected;
        boolean ascending;
        String[] labels;
        if ("ALBUM".equals(kind)) {
            fields = AlbumSort.values();
            selected = AppPreferences.getAlbumSort(context);
            ascending = AppPreferences.isAlbumSortAscending(context);
            // Labels are matched to sort fields by index, so each string array needs at least as
            // many entries as its enum has values, in ordinal order.
            labels = context.getResources().getStringArray(R.array.sort_album);
        } else if ("PLAYLIST".equals(kind)) {
            fields = PlaylistSort.values();
            selected = AppPreferences.getPlaylistSort(context);
            ascending = AppPreferences.isPlaylistSortAscending(context);
            labels = context.getResources().getStringArray(R.array.sort_playlist);
        } else {
            fields = SongSort.values();
            selected = AppPreferences.getSongSort(context);
            ascending = AppPreferences.isSongSortAscending(context);
            labels = context.getResources().getStringArray(R.array.sort_song);
        }

        PopupMenu popupMenu = new PopupMenu(context, anchor);
        for (int i = 0; i < fields.length; i++) {
            // Each field becomes an item in group 0 with id and order equal to its ordinal.
            popupMenu.getMenu().add(0, i, i, labels[i]);
        }
        // Group 0 is made exclusive, so the fields show as radio choices with one checked.
        popupMenu.getMenu().setGroupCheckable(0, true, true);
        // This lookup works only because the item ids equal the enum ordinals.
        popupMenu.getMenu().findItem(selected.ordinal()).setChecked(true);
        // The toggle goes in group 1, outside the exclusive group, with id fields.length; with
        // four fields the items are 0 to 3 and the toggle is 4.
        popupMenu.getMenu().add(1, fields.length, fields.length, R.string.sort_ascending).setCheckable(true).setChecked(ascending);

        popupMenu.setOnMenuItemClickListener(item -> {
            // An id below fields.length selects that field; anything else is the toggle, which
            // writes the negation of the ascending value read when the menu opened.
            int i = item.getItemId();
            if ("ALBUM".equals(kind)) {
                if (i < fields.length) AppPreferences.setAlbumSort(context, (AlbumSort) fields[i]);
                else AppPreferences.setAlbumSortAscending(context, !ascending);
            } else if ("PLAYLIST".equals(kind)) {
                if (i < fields.length) AppPreferences.setPlaylistSort(context, (PlaylistSort) fields[i]);
                else AppPreferences.setPlaylistSortAscending(context, !ascending);
            } else {
                if (i < fields.length) AppPreferences.setSongSort(context, (SongSort) fields[i]);
                else AppPreferences.setSongSortAscending(context, !ascending);
            }
            // The same event is posted whatever kind was sorted.
            EventBus.getDefault().post(new MessageEvent(EventType.SONG_SORT));
            return true;
        });
        popupMenu.show();
    }
}
