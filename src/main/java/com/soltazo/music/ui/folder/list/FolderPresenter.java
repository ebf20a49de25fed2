/*
 * Loads all scanned folders, hidden ones included, into the folder list view and reloads them when
 * SONG_LIST_CHANGED or SONG_DELETED is posted. It registers with EventBus when built, and
 * detachView is the only place it unregisters.
 */
package com.soltazo.music.ui.folder.list;

import android.content.Context;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * {@link FolderFragment} presenter: the scanned folders, hidden ones included.
 */
public class FolderPresenter extends BasePresenter<FolderView> {

    public FolderPresenter(Context context) {
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolders() {
        FolderView view = getView();
        if (view != null)
            view.showFolders(DataManager.getInstance().getDaoHelper().getFolderList());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Delivered on the main thread, so the reload reads the database there; SONG_SORT is
        // ignored.
        if (event.getType() == EventType.SONG_LIST_CHANGED || event.getType() == EventType.SONG_DELETED)
            loadFolders();
    }
}
