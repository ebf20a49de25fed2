/*
 * Shows a list of folders in a RecyclerView, one row per Folder, and reports row clicks to a
 * FolderItemListener. The adapter keeps the list reference it is given, so the caller must change
 * that list in place and then notify for rows to update. Each row's ViewHolder is an inner class,
 * so onBind reads the adapter's list, context and listener directly.
 */
package com.soltazo.music.ui.folder.list;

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
import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.ui.base.BaseViewHolder;
import com.soltazo.music.utils.SafeClickListener;
import com.soltazo.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<Folder> folders;
    private FolderItemListener listener;

    public FolderAdapter(Context context, List<Folder> folders, FolderItemListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding is delegated to the holder, which looks the folder up by position itself.
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.tv_item_folder_created)
        TextView tvItemFolderCreated;
        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
            // Only the three text fields are emptied here; the icon and the click listeners are
            // set again in onBind.
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
            tvItemFolderCreated.setText("");
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            // Both click listeners below capture this position, so they report the position the
            // row had when it was last bound.
            final Folder folder = folders.get(position);

            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // The creation time is formatted as day/month/year for display.
            tvItemFolderCreated.setText(UtilsLib.getDateTime(folder.getCreated(), "dd/MM/yyyy"));

            // Folders that the DAO helper reports as excluded get the blacklist icon and all
            // others get the plain folder icon. The same drawable is passed for both image
            // arguments of loadImage.
            if (DataManager.getInstance().getDaoHelper().isExcludeFolder(folder.getId())){
                ToastUtils.loadImage(context, R.drawable.folder_blacklist, R.drawable.folder_blacklist, ivItemFolderAvatar);
            }else{
                ToastUtils.loadImage(context, R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);
            }

            ibItemFolderMore.setOnClickListener(v -> {
                // With a null listener, both the more button and the row click do nothing.
                if (listener != null) {
                    listener.onFolderMoreClick(v, folder, position);
                }
            });

            itemView.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (listener != null) {
                        listener.onFolderClick(folder);
                    }
                }
            });
        }
    }
}
