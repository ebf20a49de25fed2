/*
 * Shows a folder's songs and takes song clicks through SongClickListener.
 */
package com.soltazo.music.ui.folder.details;

import com.soltazo.music.data.models.Folder;
import com.soltazo.music.ui.songs.SongClickListener;

public interface FolderDetailsView extends SongClickListener {
    void showFolderSongs(Folder folder);
}
