/*
 * A folder row as a plain object that can also travel as a Parcelable. Identity is the database id
 * alone, so list and set operations match folders by row. getSongList asks the database on each
 * call for the folder's songs, filtered only by the duration threshold, in the sort stored in
 * preferences.
 */
package com.soltazo.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.prefs.AppPreferences;

import java.util.List;

/**
 * A folder that holds audio files. An excluded folder is hidden from the library.
 */
public class Folder implements Parcelable {
    public long id;
    public String name;
    public String path;
    public long created;
    public boolean excluded;

    public Folder() {
    }

    protected Folder(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        created = in.readLong();
        // The flag travels as one byte, non-zero read as true, matching writeToParcel below.
        excluded = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getCreated() {
        return created;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public List<Song> getSongList() {
        // Needs DataManager.init to have run; the excluded flag is not applied, so an excluded
        // folder still returns its songs.
        return DataManager.getInstance().getDaoHelper().getSongListInFolder(id, AppPreferences.getSongSort(DataManager.getInstance().getContext()), AppPreferences.isSongSortAscending(DataManager.getInstance().getContext()));
    }

    @Override
    public boolean equals(Object o) {
        // Compares row ids only: two objects for the same row are equal even if their path or name
        // differ.
        return o instanceof Folder && ((Folder) o).id == id;
    }

    @Override
    public int hashCode() {
        // Truncates the id to an int; equal ids give equal hashes, as equals requires.
        return (int) id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(created);
        dest.writeByte((byte) (excluded ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
