/*
 * A plain album value produced by GreenDAOHelper.getAlbumList and passed between Android
 * components as a Parcelable. Fields are public and copied as they are. getSongs does not use a
 * stored list; each call queries the database through the DataManager singleton, using the song
 * sort saved in preferences.
 */
package com.soltazo.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.prefs.AppPreferences;

import java.util.List;

/**
 * An album, grouped from the library's songs by album id.
 */
public class Album implements Parcelable {
    public long albumId;
    public String albumName;
    public String artistName;
    public int noOfTracks;
    public String artPath;

    public Album() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    protected Album(Parcel in) {
        albumId = in.readLong();
        albumName = in.readString();
        artistName = in.readString();
        noOfTracks = in.readInt();
        artPath = in.readString();
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumInfo() {
        // Returns only the artist name taken from the grouped songs.
        return artistName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    /** The path of the album's first song, whose embedded art stands for the album. */
    public String getAlbumArtUri() {
        return artPath;
    }

    public List<Song> getSongs() {
        // Runs a fresh query on every call, with nothing cached, and needs DataManager.init to
        // have run.
        return DataManager.getInstance().getDaoHelper().getSongListOfAlbum(albumId, AppPreferences.getSongSort(DataManager.getInstance().getContext()), AppPreferences.isSongSortAscending(DataManager.getInstance().getContext()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeInt(noOfTracks);
        dest.writeString(artPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
