/*
 * Loads one folder by path for the details view and reloads it on library or sort changes. It
 * registers with EventBus when built and unregisters in detachView, so every instance must be
 * detached to stop getting events.
 */
package com.soltazo.music.ui.folder.details;

import android.content.Context;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * {@link FolderDetailsFragment} presenter: finds the folder by its path; the fragment reads its
 * songs.
 */
public class FolderDetailsPresenter extends BasePresenter<FolderDetailsView> {
    /**
     * The last requested path. Sort and library changes reload it.
     */
    private String folderPath;

    public FolderDetailsPresenter(Context context) {
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolder(String path) {
        // Saved before the view check, so a later event reloads this path even if no view was
        // attached now.
        folderPath = path;
        FolderDetailsView view = getView();
        if (view != null)
            view.showFolderSongs(path == null ? null : DataManager.getInstance().getDaoHelper().getFolderByPath(path));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Runs on the main thread; a stored null path hands the view null.
        if (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SONG_DELETED || event.getType() == EventType.SONG_SORT)
            loadFolder(folderPath);
    }
}
