/*
 * Adapts a list of albums to a RecyclerView that shows either grid cells or list rows.
 * onCreateViewHolder() picks the item layout from gridMode. Each ViewHolder reads its album from
 * albums in onBind() and forwards taps on the row and on its more button to AlbumClickListener.
 * The adapter keeps the very list it was given, so callers change that list and then notify the
 * adapter.
 */
package com.soltazo.music.ui.album.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.models.Album;
import com.soltazo.music.ui.base.BaseViewHolder;
import com.soltazo.music.utils.SafeClickListener;
import com.soltazo.music.utils.ToastUtils;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<Album> albums;
    private boolean gridMode = false;

    private AlbumClickListener listener;

    public AlbumAdapter(Context context, List<Album> albums, AlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    /**
     * Only holders created after this call get the new layout, so the adapter must be set again
     * for a switch to show at once, as AlbumFragment.setGridMode() does.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(gridMode ? R.layout.item_album : R.layout.item_album_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }


    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_album_art)
        ImageView ivItemAlbumArt;
        @BindView(R.id.tv_song_count)
        TextView tvSongCount;
        @BindView(R.id.tv_item_album_name)
        TextView tvItemAlbumName;
        @BindView(R.id.tv_item_album_info)
        TextView tvItemAlbumInfo;

        @BindView(R.id.ib_item_album_more_list)
        ImageButton ibItemAlbumMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            if (tvSongCount != null)
                tvSongCount.setText("0");
        }

        @Override
        public void onBind(int pos) {
            // pos must be a valid index into albums at bind time. The click handlers below capture
            // both this album and pos.
            final Album album = albums.get(pos);
            //load image
            ToastUtils.loadImage(context, album.getAlbumArtUri(), R.drawable.ic_img_album_default, ivItemAlbumArt);

            tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));
            tvItemAlbumInfo.setText(String.valueOf(album.getAlbumInfo()));

            // If the count is numeric, String.valueOf is needed, because setText with a bare int
            // would be read as a string resource ID.
            if (tvSongCount != null) {
                tvSongCount.setText(String.valueOf(album.getNoOfTracks()));
            }

            // Fresh listeners are set on every bind, replacing those left from the holder's
            // previous album. A null listener makes taps do nothing.
            this.itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (listener != null) {
                        listener.openAlbumDetails(album);
                    }
                }
            });

            if (ibItemAlbumMore != null) {
                ibItemAlbumMore.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.showAlbumMenu(v, album, pos);
                    }
                });
            }
        }

    }
}
