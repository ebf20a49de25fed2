/*
 * Glide loader for SongPathModel: Glide asks it for a fetcher per request, and that fetcher pulls
 * the embedded picture bytes out of the audio file and returns them as an in-memory stream for
 * Glide to decode and size.
 */
package com.soltazo.music.ui.custom.glide.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads the picture embedded in the song file with MediaMetadataRetriever.
 */
public class SongPathModelLoader implements StreamModelLoader<SongPathModel> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final SongPathModel model, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(model.path);
                    byte[] picture = retriever.getEmbeddedPicture();
                    // A missing picture is thrown as an error, so Glide treats the load as failed
                    // rather than showing a blank image.
                    if (picture == null) throw new FileNotFoundException("No embedded art: " + model.path);
                    return new ByteArrayInputStream(picture);
                } finally {
                    // Runs whether reading succeeded or threw; the bytes were already copied out,
                    // so the returned stream stays valid.
                    retriever.release();
                }
            }

            // Nothing to close, because the stream only wraps a byte array.
            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // The path is the id Glide keys cached results on, so two requests for one file
                // share a cache entry.
                return String.valueOf(model.path);
            }

            @Override
            public void cancel() {
            }
        };
    }

    public static class Factory implements ModelLoaderFactory<SongPathModel, InputStream> {
        @Override
        public ModelLoader<SongPathModel, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new SongPathModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
