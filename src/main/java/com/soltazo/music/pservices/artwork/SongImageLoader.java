/*
 * Builds Glide bitmap requests for a song's artwork. A caller creates a SongImageRequestBuilder,
 * optionally sets ignoreMediaStore, and calls build and then buildRequest. buildRequest picks the
 * source through loadSongImage and applies fixed settings: no disk cache, a 400 by 400 override,
 * an error drawable, a fade-in, and a signature from the song's dateModified.
 */
package com.soltazo.music.pservices.artwork;

import android.graphics.Bitmap;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.util.AlbumArtUri;
import com.soltazo.music.ui.custom.glide.model.SongPathModel;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;

public class SongImageLoader {

    /**
     * NONE stores neither source nor decoded images on disk, so every load not served from memory
     * reads the source again.
     */
    public static final DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.NONE;

    /**
     * ignoreMediaStore picks the source: true loads from the song's file path (song.data), false
     * from the album art URI built from song.albumId.
     */
    public static DrawableTypeRequest loadSongImage(RequestManager requestManager, Song song, boolean ignoreMediaStore) {
        if (ignoreMediaStore)
            return requestManager.load(new SongPathModel(song.data));
        else
            return requestManager.load(AlbumArtUri.fromAlbumId(song.albumId));
    }

    /**
     * The signature uses an empty mime type, the song's dateModified and orientation 0. The cache
     * key therefore changes whenever dateModified changes, and an image cached for an older file
     * version is not reused.
     */
    public static Key getSongSignature(Song song) {
        return new MediaStoreSignature("", song.dateModified, 0);
    }

    /**
     * ignoreMediaStore starts false until setIgnoreMediaStore is called.
     */
    public static class SongImageRequestBuilder {

        final RequestManager requestManager;
        final Song song;
        boolean ignoreMediaStore;

        public static SongImageRequestBuilder create(RequestManager requestManager, Song song) {
            return new SongImageRequestBuilder(requestManager, song);
        }

        private SongImageRequestBuilder(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        /**
         * The request keeps a reference to this builder, not a copy, so setIgnoreMediaStore called
         * after build still changes what buildRequest loads.
         */
        public SongImageRequest build() {
            return new SongImageRequest(this);
        }

        public SongImageRequestBuilder setIgnoreMediaStore(boolean ignoreMediaStore) {
            this.ignoreMediaStore = ignoreMediaStore;
            return this;
        }
    }

    public static class SongImageRequest {
        private final SongImageRequestBuilder builder;

        public SongImageRequest(SongImageRequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * ignoreMediaStore is passed on to loadSongImage, so true reads the song file path. Size is
         * fixed at 400 by 400, with ic_img_song_default as the default drawable.
         */
        public BitmapRequestBuilder<?, Bitmap> buildRequest() {
            return loadSongImage(builder.requestManager, builder.song, builder.ignoreMediaStore)
                    .asBitmap()
                    .diskCacheStrategy(diskCacheStrategy)
                    .override(400, 400)
                    .error(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(getSongSignature(builder.song));
        }
    }
}
