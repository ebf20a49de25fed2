/*
 * Feeds a song list into a RecyclerView, one row per song, showing art, title, artist, duration
 * and a playback indicator. The list is held by reference, so the caller changes it in place and
 * then notifies the adapter. Row clicks and the "more" button go to the listener. With a null
 * listener, a layout without press feedback is used and the more button collapses. Playback state
 * is read from MusicPlaybackUtils only at bind time, so indicators change only when rows are
 * rebound.
 */
package com.soltazo.music.ui.songs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.pservices.MusicPlaybackUtils;
import com.soltazo.music.ui.base.BaseViewHolder;
import com.soltazo.music.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.utility.DebugLog;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * Same list object the caller passed in; getItemCount and onBind read it directly, so edits
     * made by the caller show after a notify call.
     */
    private List<Song> songs;
    /**
     * Value stamped into the more button's tag just before onMoreClick; set through setPendingTag,
     * and 0 until then.
     */
    private long pendingTag = 0;
    private SongClickListener listener;

    public SongAdapter(Context context, List<Song> songs, SongClickListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    @Override
    public SongAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null listener picks item_song_no_press; the ViewHolder constructor then also collapses
        // the more button for that case.
        return new ViewHolder(LayoutInflater.from(context).inflate(listener == null ? R.layout.item_song_no_press : R.layout.item_song, parent, false));
    }


    public void setPendingTag(long pendingTag) {
        this.pendingTag = pendingTag;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as a ViewHolder, so this reaches
        // ViewHolder.onBind.
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder extends BaseViewHolder {
        /**
         * Clicks within 400 ms of the last accepted click are ignored. Example: a click at 1000 ms
         * is accepted, one at 1300 ms (300 elapsed) is dropped, and one at 1450 ms is accepted.
         * Timing is per holder and survives recycling to another position.
         */
        private final long CLICK_INTERVAL_MS = 400;
        private long lastClickTime = 0;
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.iv_item_normal)
        ImageView ivItemNormal;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;

        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;

        @BindView(R.id.rl_song)
        RelativeLayout rlSong;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Without a listener the "more" button takes no space
            if (listener == null) {
                ibItemSongMore.getLayoutParams().width = 0;
            }
        }

        /**
         * Resets the row to blank texts and the idle wave icon.
         */
        @Override
        protected void clear() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
            ivItemNormal.setImageResource(R.drawable.music_wave);
        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);
            final Song song = songs.get(position);

            // Art is looked up from the song's data path and placed into the avatar view.
            ToastUtils.loadSongArt(context, song.getData(), ivItemSongAvatar);

            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(String.valueOf(ToastUtils.formatDuration(song.getDuration())));

            // Reset on every bind because holders are recycled and may still show another song's
            // indicator.
            ivItemNormal.setImageResource(R.drawable.music_wave);
            // Three cases. If playback is running and the current song has the same data path, an
            // animated wave is loaded with Glide. If the current song has the same cursorId, the
            // static active wave marks it as paused. Otherwise, the plain icon is shown.
            if (MusicPlaybackUtils.isPlaying() && MusicPlaybackUtils.getCurrentSong().getData().equals(song.getData())) {
                DebugLog.loge("Playing : " + song.getTitle());
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.raw.wave).into(ivItemSongVisualization);
            } else if (MusicPlaybackUtils.getCurrentSong().cursorId == song.cursorId) {
                DebugLog.loge("Pause : " + song.getTitle());
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
            } else {
                ivItemSongVisualization.setVisibility(View.GONE);
                ivItemNormal.setVisibility(View.VISIBLE);
            }

            ibItemSongMore.setOnClickListener(v -> {
                if (listener != null) {
                    // The tag is written onto the clicked view so the listener can read pendingTag
                    // from v.
                    v.setTag(pendingTag);
                    listener.onMoreClick(v, song, position);
                }
            });

            itemView.setOnClickListener(v -> {
                long currentClickTime = System.currentTimeMillis();
                long elapsedTime = currentClickTime - lastClickTime;
                // The first click always passes because lastClickTime starts at 0, making the
                // elapsed time huge.
                if (elapsedTime < CLICK_INTERVAL_MS) return;
                lastClickTime = currentClickTime;

                if (listener != null) {
                    listener.onSongClick(song, position);
                }
            });
        }

    }
}
