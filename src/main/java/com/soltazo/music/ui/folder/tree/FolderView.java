/*
 * Receives a loaded path and the presenter's shared, refilled row list.
 */
package com.soltazo.music.ui.folder.tree;

import com.soltazo.music.data.models.FileInfo;

import java.util.List;

public interface FolderView {
    void onFolderLoaded(String path, List<FileInfo> files);
}
