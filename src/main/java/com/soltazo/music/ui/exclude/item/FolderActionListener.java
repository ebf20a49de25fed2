/*
 * Click callbacks of a folder row, with its list position and folder.
 */
package com.soltazo.music.ui.exclude.item;

import com.soltazo.music.data.models.Folder;

public interface FolderActionListener {
    void onShowHideClick(int position, Folder folder);

    void onInfoClick(int position, Folder folder);
}
