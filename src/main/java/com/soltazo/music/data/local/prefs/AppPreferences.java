/*
 * Keeps the app's user settings as key/value entries through the SharedPreference helper. Each
 * setting has one string key under a common prefix, with a paired setter and getter. Getters
 * supply a default when a key is unset, so callers never see a missing value. Flags, numbers and
 * timers are stored directly. The visible-tab list, the four sort orders and the current song are
 * turned into strings on write and parsed back on read, so each of those getters depends on the
 * exact format its setter writes. The current song is also checked against the filesystem before
 * it is returned.
 */
package com.soltazo.music.data.local.prefs;

import android.content.Context;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.data.models.sorts.AlbumSort;
import com.soltazo.music.data.models.sorts.ArtistSort;
import com.soltazo.music.data.models.sorts.PlaylistSort;
import com.soltazo.music.data.models.sorts.SongSort;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.google.gson.GsonBuilder;
import com.utility.SharedPreference;

import java.io.File;
import java.util.Arrays;

public class AppPreferences {
    /**
     * Stored as Arrays.toString text, so {3, 0, 2} becomes "[3, 0, 2]"; getTabsShowed parses
     * exactly this format back.
     */
    public static void setTabsShowed(Context context, Integer[] tabs) {
        SharedPreference.setString(context, "com.SirmaDevs.music.mp3.playerTAB_SHOWED", Arrays.toString(tabs));
    }

    /**
     * Strips the brackets, splits on commas and trims each piece, because Arrays.toString puts a
     * space after each comma. For example, "[3, 0, 2]" becomes "3, 0, 2", then the numbers 3, 0
     * and 2, and after sorting [0, 2, 3]. With nothing saved, the default yields the five tabs 0
     * to 4.
     */
    public static Integer[] getTabsShowed(Context context) {
        String defaultString = "[0,1,2,3,4]";
        String tabString = SharedPreference.getString(context, "com.SirmaDevs.music.mp3.playerTAB_SHOWED", defaultString);
        tabString = tabString.replace("[", "");
        tabString = tabString.replace("]", "");

        String[] tabStringArr = tabString.split(",");
        Integer[] tabIntArr = new Integer[tabStringArr.length];
        for (int i = 0; i < tabIntArr.length; i++) {
            tabIntArr[i] = Integer.parseInt(tabStringArr[i].trim());
        }

        // Sorting means the stored order is discarded, so callers always get tab numbers in
        // ascending order.
        Arrays.sort(tabIntArr);
        return tabIntArr;
    }

    public static void setFirstAppOpened(Context context, boolean firstAppOpened) {
        SharedPreference.setBoolean(context, "com.SirmaDevs.music.mp3.playerFIRST_APP_OPENED", firstAppOpened);
    }

    /**
     * Reads true until setFirstAppOpened has stored a value.
     */
    public static boolean isFirstAppOpened(Context context) {
        return SharedPreference.getBoolean(context, "com.SirmaDevs.music.mp3.playerFIRST_APP_OPENED", true);
    }


    public static void setSongSort(Context context, SongSort sort) {
        SharedPreference.setString(context, "com.SirmaDevs.music.mp3.playerSONG_SORT_BY", sort.toString());
    }

    /**
     * Maps the stored name with Enum.valueOf, which matches declared constant names exactly and
     * throws IllegalArgumentException for any other string. With nothing saved it yields
     * SongSort.NAME. The album, artist and playlist sort getters below follow the same pattern
     * with their own keys.
     */
    public static SongSort getSongSort(Context context) {
        return SongSort.valueOf(SharedPreference.getString(context, "com.SirmaDevs.music.mp3.playerSONG_SORT_BY", SongSort.NAME.toString()));
    }

    public static void setAlbumSort(Context context, AlbumSort sort) {
        SharedPreference.setString(context, "com.SirmaDevs.music.mp3.playerALBUM_SORT_BY", sort.toString());
    }

    public static AlbumSort getAlbumSort(Context context) {
        return AlbumSort.valueOf(SharedPreference.getString(context, "com.SirmaDevs.music.mp3.playerALBUM_SORT_BY", AlbumSort.NAME.toString()));
    }

    public static void setArtistSort(Context context, ArtistSort sort) {
        SharedPreference.setString(context, "com.SirmaDevs.music.mp3.playerARTIST_SORT_BY", sort.toString());
    }

    public static ArtistSort getArtistSort(Context context) {
        return ArtistSort.valueOf(SharedPreference.getString(context, "com.SirmaDevs.music.mp3.playerARTIST_SORT_BY", ArtistSort.NAME.toString()));
    }

    public static void setPlaylistSort(Context context, PlaylistSort sort) {
        SharedPreference.setString(context, "com.SirmaDevs.music.mp3.playerPLAYLIST_SORT_BY", sort.toString());
    }

    public static PlaylistSort getPlaylistSort(Context context) {
        return PlaylistSort.valueOf(SharedPreference.getString(context, "com.SirmaDevs.music.mp3.playerPLAYLIST_SORT_BY", PlaylistSort.NAME.toString()));
    }

    public static void setSongSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, "com.SirmaDevs.music.mp3.playerSONG_SORT_ASCENDING", ascending);
    }

    /**
     * This and the other three ascending flags below all default to true when unset.
     */
    public static boolean isSongSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.SirmaDevs.music.mp3.playerSONG_SORT_ASCENDING", true);
    }

    public static void setAlbumSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, "com.SirmaDevs.music.mp3.playerALBUM_SORT_ASCENDING", ascending);
    }

    public static boolean isAlbumSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.SirmaDevs.music.mp3.playerALBUM_SORT_ASCENDING", true);
    }

    public static void setArtistSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, "com.SirmaDevs.music.mp3.playerARTIST_SORT_ASCENDING", ascending);
    }

    public static boolean isArtistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.SirmaDevs.music.mp3.playerARTIST_SORT_ASCENDING", true);
    }

    public static void setPlaylistSortAscending(Context context, boolean ascending) {
        SharedPreference.setBoolean(context, "com.SirmaDevs.music.mp3.playerPLAYLIST_SORT_ASCENDING", ascending);
    }

    public static boolean isPlaylistSortAscending(Context context) {
        return SharedPreference.getBoolean(context, "com.SirmaDevs.music.mp3.playerPLAYLIST_SORT_ASCENDING", true);
    }

    /**
     * Returns the drawable resource id R.drawable.bg5 when nothing is saved; otherwise it returns
     * the int last passed to setDefaultBackgroundPlayingPlayer.
     */
    public static int getDefaultBackgroundPlayingPlayer(Context context) {
        return SharedPreference.getInt(context, "com.SirmaDevs.music.mp3.playerDEFAULT_BACKGROUND_PLAYING_PLAYER", R.drawable.bg5);
    }

    public static void setDefaultBackgroundPlayingPlayer(Context context, int index) {
        SharedPreference.setInt(context, "com.SirmaDevs.music.mp3.playerDEFAULT_BACKGROUND_PLAYING_PLAYER", index);
    }

    /**
     * Returns 0 when no timer has been saved.
     */
    public static long getTimerSong(Context context) {
        return SharedPreference.getLong(context, "com.SirmaDevs.music.mp3.playerTIMER_SONG", 0);
    }

    public static void setTimerSong(Context context, long timer) {
        SharedPreference.setLong(context, "com.SirmaDevs.music.mp3.playerTIMER_SONG", timer);
    }

    public static boolean isGridAlbum(Context context) {
        return SharedPreference.getBoolean(context, "com.SirmaDevs.music.mp3.playerGRID_ALBUM", false);
    }

    public static void setGridAlbum(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.SirmaDevs.music.mp3.playerGRID_ALBUM", value);
    }


    public static void setOnOffHideSong(Context context, boolean on_off) {
        SharedPreference.setBoolean(context, "com.SirmaDevs.music.mp3.playerON_OFF_HIDE_SONG", on_off);
    }

    /**
     * This flag, the other on/off switches below, the grid-album flag and the save-played-song
     * flag all default to false when unset.
     */
    public static boolean isOnOffHideSong(Context context) {
        return SharedPreference.getBoolean(context, "com.SirmaDevs.music.mp3.playerON_OFF_HIDE_SONG", false);
    }

    public static void setDurationHideSong(Context context, long duration) {
        SharedPreference.setLong(context, "com.SirmaDevs.music.mp3.playerDURATION_HIDE_SONG", duration);
    }

    /**
     * Returns 3000 until setDurationHideSong stores a value.
     */
    public static long getDurationHideSong(Context context) {
        return SharedPreference.getLong(context, "com.SirmaDevs.music.mp3.playerDURATION_HIDE_SONG", 3000);
    }


    public static void setOnOffFadeVolume(Context context, boolean on_off) {
        SharedPreference.setBoolean(context, "com.SirmaDevs.music.mp3.playerON_OFF_FADE_VOLUME", on_off);
    }

    public static boolean isOnOffFadeVolume(Context context) {
        return SharedPreference.getBoolean(context, "com.SirmaDevs.music.mp3.playerON_OFF_FADE_VOLUME", false);
    }

    public static void setOnOffShakeHand(Context context, boolean on_off) {
        SharedPreference.setBoolean(context, "com.SirmaDevs.music.mp3.playerON_OFF_SHAKE_HAND", on_off);
    }

    public static boolean isOnOffShakeHand(Context context) {
        return SharedPreference.getBoolean(context, "com.SirmaDevs.music.mp3.playerON_OFF_SHAKE_HAND", false);
    }

    public static void setOnOffPlayLockscreen(Context context, boolean on_off) {
        SharedPreference.setBoolean(context, "com.SirmaDevs.music.mp3.playerON_OFF_PLAY_LOCKSCREEN", on_off);
    }

    public static boolean isOnOffPlayLockscreen(Context context) {
        return SharedPreference.getBoolean(context, "com.SirmaDevs.music.mp3.playerON_OFF_PLAY_LOCKSCREEN", false);
    }

    /**
     * One boolean key backs this method, hideSmartPlaylist and showSmartPlaylist. Hide writes
     * false, show writes true, and an unset key reads as false, so the smart playlist counts as
     * hidden until showSmartPlaylist runs.
     */
    public static boolean isSmartPlaylistShown(Context ctx) {
        return SharedPreference.getBoolean(ctx, "com.SirmaDevs.music.mp3.playerSMART_PLAYLIST_SHOW", false);
    }

    public static void hideSmartPlaylist(Context ctx) {
        SharedPreference.setBoolean(ctx, "com.SirmaDevs.music.mp3.playerSMART_PLAYLIST_SHOW", false);
    }

    public static void showSmartPlaylist(Context ctx) {
        SharedPreference.setBoolean(ctx, "com.SirmaDevs.music.mp3.playerSMART_PLAYLIST_SHOW", true);
    }

    public static boolean isSavePlayedSong(Context context) {
        return SharedPreference.getBoolean(context, "com.SirmaDevs.music.mp3.playerSAVE_PLAYED_SONG", false);
    }

    public static void setSavePlayedSong(Context context, boolean value) {
        SharedPreference.setBoolean(context, "com.SirmaDevs.music.mp3.playerSAVE_PLAYED_SONG", value);
    }

    public static void setCurrentSong(Context context, Song song) {
        // The song is stored as Gson JSON. getCurrentSong reads it back
        // through the same chain with Song.class.
        SharedPreference.setString(context, "com.SirmaDevs.music.mp3.playerCURRENT_SONG", new GsonBuilder().create().toJson(song));
    }

    /**
     * Falls back to MusicPlaybackUtils.getDefaultSong in three cases: no JSON has been saved, Gson
     * parses the string to null, or the saved song's data path no longer names an existing file.
     */
    public static Song getCurrentSong(Context context) {
        final String jsonSong = SharedPreference.getString(context, "com.SirmaDevs.music.mp3.playerCURRENT_SONG", null);
        if(jsonSong != null) {
            Song song = new GsonBuilder().create().fromJson(jsonSong, Song.class);
            if(song != null) {
                // song.data is used as a filesystem path, so a song whose file has been deleted or
                // moved since it was saved is replaced by the default song.
                if(new File(song.data).exists())
                    return song;
                else return MusicPlaybackUtils.getDefaultSong();
            }
            return MusicPlaybackUtils.getDefaultSong();
        } else return MusicPlaybackUtils.getDefaultSong();
    }
}
