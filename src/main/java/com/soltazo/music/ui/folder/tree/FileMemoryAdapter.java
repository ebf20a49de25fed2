/*
 * Turns FileInfo items into file-tree rows, choosing the row kind only by whether the item carries
 * a song. Rows without a song are folders whose clicks go to the FileClickListener. Rows with a
 * song send clicks and more-button taps to the SongClickListener with that song. Long clicks on
 * any row go to the file listener.
 */
package com.soltazo.music.ui.folder.tree;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.models.FileInfo;
import com.soltazo.music.ui.songs.SongClickListener;

import java.util.List;

/**
 * Rows of the file tree: folders go to the file listener, audio files to the song listener.
 */
public class FileMemoryAdapter extends RecyclerView.Adapter<FileMemoryAdapter.ViewHolder> {
    private Context context;
    private List<FileInfo> items;
    private FileClickListener fileListener;
    private SongClickListener songListener;

    public FileMemoryAdapter(Context context, List<FileInfo> items, FileClickListener fileListener, SongClickListener songListener) {
        this.context = context;
        this.items = items;
        this.fileListener = fileListener;
        this.songListener = songListener;
    }

    /**
     * Kept by reference, like the list given to the constructor.
     */
    public void setItems(List<FileInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_memory, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FileInfo item = items.get(position);
        holder.tvName.setText(item.getName());
        // A file item without a song would show as a folder; the tree presenter's listing only
        // adds files that have one.
        if (item.song == null) {
            holder.ivIcon.setImageResource(R.drawable.ic_folder);
            // Holders are recycled, so each branch sets the icon, button visibility and listeners
            // itself; a folder row must hide a button that a song row showed.
            holder.ibMore.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> fileListener.onItemClick(v, item, position));
        } else {
            holder.ivIcon.setImageResource(R.drawable.ic_audio_file);
            holder.ibMore.setVisibility(View.VISIBLE);
            holder.ibMore.setOnClickListener(v -> songListener.onMoreClick(v, item.song, position));
            holder.itemView.setOnClickListener(v -> songListener.onSongClick(item.song, position));
        }
        holder.itemView.setOnLongClickListener(v -> {
            fileListener.onItemLongClick(v, item, position);
            // true consumes the long press so the row's click listener does not fire as well.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the row's three views once, when the holder is made, not on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        ImageButton ibMore;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_file_icon);
            tvName = itemView.findViewById(R.id.tv_file_name);
            ibMore = itemView.findViewById(R.id.ib_file_more);
        }
    }
}
