/*
 * Holds the path and display name of one tree entry. isDirectory asks the file system on every
 * call, so its answer follows the disk as it is now, not as it was at construction. song and the
 * two position fields are public and set by callers.
 */
package com.soltazo.music.data.models;

import java.io.File;

/**
 * One entry of the folder tree: a folder, or an audio file with its library song.
 */
public class FileInfo {
    private String path;
    private String name;
    public Song song;
    public int currentPosition;
    public int offsetPosition;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return new File(path).isDirectory();
    }
}
