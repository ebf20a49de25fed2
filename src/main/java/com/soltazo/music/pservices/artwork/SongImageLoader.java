package com.soltazo.music.pservices.artwork;

import android.graphics.Bitmap;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.util.AlbumArtUri;
import com.soltazo.music.ui.custom.glide.model.SongPathModel;
import com.bumptech.glide.a_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.h.c;
import com.bumptech.glide.j;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.c_2;

public class SongImageLoader {

    /**
     * Applied to every request that buildRequest produces, so all song artwork loads share this
     * one setting.
     */
    public static final b_2 diskCacheStrategy = b_2.NONE;

    /**
     * forceOriginalSize picks the source: true loads from the song's file path (song.data), false
     * from the album art URI built from song.albumId.
     */
    public static d_2 loadSongImage(j requestManager, Song song, boolean forceOriginalSize) {
        if (forceOriginalSize)
            return requestManager.a(new SongPathModel(song.data));
        else
            return requestManager.a(AlbumArtUri.fromAlbumId(song.albumId));
    }

    /**
     * Only song.dateModified varies between songs here; the other two arguments are constant, so
     * songs with equal dateModified get equal signatures.
     */
    public static c_2 getSongSignature(Song song) {
        return new c(String.valueOf(""), song.dateModified, 0);
    }

    /**
     * circleCrop starts false until setCircleCrop is called.
     */
    public static class SongImageRequestBuilder {

        final j requestManager;
        final Song song;
        boolean circleCrop;

        public static SongImageRequestBuilder create(j requestManager, Song song) {
            return new SongImageRequestBuilder(requestManager, song);
        }

        private SongImageRequestBuilder(j requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public SongImageRequest build() {
            return new SongImageRequest(this);
        }

        public SongImageRequestBuilder setCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }
    }

    /**
     * Keeps the builder itself, so its fields are read when buildRequest runs, not when build was
     * called.
     */
    public static class SongImageRequest {
        private final SongImageRequestBuilder builder;

        public SongImageRequest(SongImageRequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * circleCrop is passed as loadSongImage's forceOriginalSize, so true reads the song file
         * path. Size is fixed at 400 by 400, with ic_img_song_default as the default drawable.
         */
        public a_2<?, Bitmap> buildRequest() {
            return loadSongImage(builder.requestManager, builder.song, builder.circleCrop)
                    .l()
                    .a(diskCacheStrategy)
                    .a(400, 400)
                    .c(R.drawable.ic_img_song_default)
                    .a(android.R.anim.fade_in)
                    .a(getSongSignature(builder.song));
        }
    }
}
