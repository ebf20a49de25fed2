/*
 * Folder row callbacks: a click, and a more-button click with view and position.
 */
package com.soltazo.music.ui.folder.list;

import android.view.View;

import com.soltazo.music.data.models.Folder;

public interface FolderItemListener {
    void onFolderClick(Folder folder);

    void onFolderMoreClick(View v, Folder folder, int position);
}
