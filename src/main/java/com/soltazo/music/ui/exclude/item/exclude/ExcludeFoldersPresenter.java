/*
 * Lists the folders marked hidden and shows chosen ones again. Each folder is cleared in both the
 * database and the ExcludedFolders store before one event tells other screens. Then the view is
 * notified and this list reloads without those folders. The view is fetched anew at each step and
 * skipped when none is attached.
 */
package com.soltazo.music.ui.exclude.item.exclude;

import android.content.Context;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.local.dao.GreenDAOHelper;
import com.soltazo.music.data.models.Folder;
import com.soltazo.music.events.EventType;
import com.soltazo.music.events.MessageEvent;
import com.soltazo.music.popup.ExcludedFolders;
import com.soltazo.music.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * {@link ExcludeFoldersFragment} presenter: the hidden folders.
 */
public class ExcludeFoldersPresenter extends BasePresenter<ExcludeFoldersView> {
    private Context context;
    private GreenDAOHelper daoHelper;

    public ExcludeFoldersPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDaoHelper();
    }

    public void loadFolders() {
        ExcludeFoldersView view = getView();
        // true is the flag this presenter reads hidden folders with; IncludeFoldersPresenter
        // passes false.
        if (view != null)
            view.onFoldersLoaded(daoHelper.getFolderList(true));
    }

    /**
     * Shows the folders again. The list may be the adapter's live selection, so it is copied first.
     */
    public void showFolders(List<Folder> folders) {
        List<Folder> list = new ArrayList<>(folders);
        for (Folder folder : list) {
            daoHelper.excludeFolder(folder, false);
            ExcludedFolders.removeExcludedFolder(context, folder.getPath());
        }
        // Posted once after the loop, so subscribers reload a single time for the whole batch.
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        ExcludeFoldersView view = getView();
        if (view != null)
            view.onShowFoldersSuccess();
        loadFolders();
    }
}
