/*
 * Click and long-click callbacks of a file-tree row, with its view and position.
 */
package com.soltazo.music.ui.folder.tree;

import android.view.View;

import com.soltazo.music.data.models.FileInfo;

public interface FileClickListener {
    void onItemClick(View view, FileInfo item, int position);

    void onItemLongClick(View view, FileInfo item, int position);
}
