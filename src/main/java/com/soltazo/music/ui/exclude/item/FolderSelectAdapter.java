/*
 * Displays a list of folders in a RecyclerView, with a checkbox on each row, and keeps track of
 * the user's selection. The adapter holds the caller's folder list by reference, so the caller
 * changes that list and then calls a notify method; rows read it by position in onBind. Tapping a
 * row toggles its folder in selectedFolders. The show/hide and info buttons pass the folder and
 * position to FolderActionListener. blacklistMode picks the row icons once, when each holder is
 * built.
 */
package com.soltazo.music.ui.exclude.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.SirmaDevs.music.mp3.player.R;
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.ui.base.BaseViewHolder;
import com.soltazo.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * This is the same list object the caller passed in, not a copy; getItemCount() and onBind()
     * read it directly.
     */
    private List<Folder> folders;
    /**
     * Membership is tested with List.contains, so Folder equality decides whether a row is
     * checked; every add path checks contains first, so a folder appears here at most once.
     */
    private List<Folder> selectedFolders = new ArrayList<>();
    private boolean blacklistMode = false;
    private FolderActionListener listener;

    /**
     * Class constructor
     */
    public FolderSelectAdapter(Context context, List<Folder> folders, boolean blacklistMode, FolderActionListener listener) {
        this.context = context;
        this.folders = folders;
        this.blacklistMode = blacklistMode;
        this.listener = listener;
    }

    /**
     * Used to retrieve the selected folders
     *
     * @return selectedFolders folders that were selected by the user
     */
    public List<Folder> getSelectedFolders() {
        return selectedFolders;
    }

    /**
     * Used to clear selected folders
     */
    public void clearSelection() {
        // notifyDataSetChanged() makes every visible row rebind, so each checkbox is reset to
        // unchecked from the now empty selection.
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row layout is used; attachToRoot is false because the RecyclerView attaches the
        // row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder_select, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        baseViewHolder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.cbItemFolderSelected)
        CheckBox cbItemFolderSelected;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.btn_show)
        ImageButton btnShow;
        @BindView(R.id.btn_info)
        ImageButton btnInfo;

        /**
         * Class constructor
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // This runs once per holder, so recycled rows keep the icons of the mode the adapter
            // was created with. Blacklist mode shows the show icon and the blacklist folder
            // avatar; otherwise the row shows the hide icon and the plain folder avatar.
            if (blacklistMode) {
                btnShow.setImageResource(R.drawable.show);
                ToastUtils.loadImage(itemView.getContext(),
                        R.drawable.folder_blacklist,
                        R.drawable.folder_blacklist,
                        ivItemFolderAvatar);
            } else {
                btnShow.setImageResource(R.drawable.ic_hide);
                ToastUtils.loadImage(itemView.getContext(),
                        R.drawable.ic_folder,
                        R.drawable.ic_folder,
                        ivItemFolderAvatar);
            }
        }

        @Override
        protected void clear() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            final Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());

            // checks if item is selected or not
            if (selectedFolders.contains(folder)) {
                cbItemFolderSelected.setChecked(true);
            } else {
                cbItemFolderSelected.setChecked(false);
            }

            // Listeners are set again on every bind because holders are recycled across positions,
            // and each lambda captures this bind's folder and position. Toggling updates the
            // checkbox directly without notifying the adapter.
            itemView.setOnClickListener(v -> {
                if (selectedFolders.contains(folder)) {
                    selectedFolders.remove(folder);
                    cbItemFolderSelected.setChecked(false);
                } else {
                    selectedFolders.add(folder);
                    cbItemFolderSelected.setChecked(true);
                }
            });

            btnShow.setOnClickListener(v -> {
                // the success callback reads the folder back from the selection, which holds it once
                if (!selectedFolders.contains(folder)) selectedFolders.add(folder);
                listener.onShowHideClick(position, folder);
            });

            btnInfo.setOnClickListener(v -> listener.onInfoClick(position, folder));
        }
    }

}
