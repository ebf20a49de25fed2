/*
 * The folder list view: shows folders and handles their row clicks.
 */
package com.soltazo.music.ui.folder.list;

import com.soltazo.music.data.models.Folder;

import java.util.List;

public interface FolderView extends FolderItemListener {
    void showFolders(List<Folder> folders);
}
