/*
 * Lists the visible folders and hides chosen ones. Each folder is marked in both the database and
 * the ExcludedFolders store before one event tells other screens. Then the view shows its notice
 * and this list reloads without the hidden folders. The view is fetched anew at each step and
 * skipped when none is attached.
 */
package com.soltazo.music.ui.exclude.item.include;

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
 * {@link IncludeFoldersFragment} presenter: the visible folders.
 */
public class IncludeFoldersPresenter extends BasePresenter<IncludeFoldersView> {
    private Context context;
    private GreenDAOHelper daoHelper;

    public IncludeFoldersPresenter(Context context) {
        this.context = context;
        this.daoHelper = DataManager.getInstance().getDaoHelper();
    }

    public void loadFolders() {
        IncludeFoldersView view = getView();
        // false selects the visible folders, the opposite of ExcludeFoldersPresenter's true.
        if (view != null)
            view.showFolders(daoHelper.getFolderList(false));
    }

    /**
     * Hides the folders. The list may be the adapter's live selection, so it is copied first.
     */
    public void submitFolders(List<Folder> folders) {
        List<Folder> list = new ArrayList<>(folders);
        for (Folder folder : list) {
            daoHelper.excludeFolder(folder, true);
            ExcludedFolders.addExcludedFolder(context, folder.getPath());
        }
        // Posted once after the loop, so subscribers reload a single time for the whole batch.
        EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
        IncludeFoldersView view = getView();
        if (view != null)
            view.showHiddenFolderMessage();
        loadFolders();
    }
}
