/*
 * Copies the DAO helper's recently added songs into a new ArrayList, so a caller sorting in place
 * leaves the list the helper returned unchanged.
 */
package com.soltazo.music.pservices.loaders;

import android.content.Context;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.models.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in "recently added" playlist (id -3). The list is mutable: callers sort it in place.
 */
public class RecentSongsLoader {
    public static List<Song> getSongs(Context context) {
        return new ArrayList<>(DataManager.getInstance().getDaoHelper().getRecentlyAddedSongs());
    }
}
