/*
 * Receives the visible folders and a notice once hiding finishes.
 */
package com.soltazo.music.ui.exclude.item.include;

import com.soltazo.music.data.models.Folder;

import java.util.List;

public interface IncludeFoldersView {
    void showFolders(List<Folder> folders);

    void showHiddenFolderMessage();
}
