/*
 * Wraps an audio file path as a Glide model; equality and hash come from path alone, so two models
 * for one file count as the same.
 */
package com.soltazo.music.ui.custom.glide.model;

/**
 * Glide model for the artwork embedded in an audio file; loaded by SongPathModelLoader.
 */
public class SongPathModel {
    public final String path;

    public SongPathModel(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SongPathModel && path.equals(((SongPathModel) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
