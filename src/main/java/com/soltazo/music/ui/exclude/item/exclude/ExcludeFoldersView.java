/*
 * Receives the hidden folders and a notice once un-hiding finishes.
 */
package com.soltazo.music.ui.exclude.item.exclude;

import com.soltazo.music.data.models.Folder;

import java.util.List;

public interface ExcludeFoldersView {
    void onFoldersLoaded(List<Folder> folders);

    void onShowFoldersSuccess();
}
