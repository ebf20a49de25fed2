/*
 * Glide module that lets Glide turn a SongPathModel into an InputStream, so image requests for a
 * song path reach SongPathModelLoader.
 */
package com.soltazo.music.ui.custom.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.soltazo.music.ui.custom.glide.model.SongPathModel;
import com.soltazo.music.ui.custom.glide.model.SongPathModelLoader;

import java.io.InputStream;

/**
 * Registers the SongPathModel loader; named in the manifest's meta-data.
 */
public class SongGlideModule implements GlideModule {

    /**
     * Nothing is changed here, so Glide keeps its default builder options.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(SongPathModel.class, InputStream.class, new SongPathModelLoader.Factory());
    }
}
