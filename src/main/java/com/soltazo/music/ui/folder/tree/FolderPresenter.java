/*
 * Lists one folder for the file-tree screen into a list that loadFolder refills in place.
 * listFolder runs on an IO thread; then, on the main thread, fileList is cleared, refilled and
 * handed to the view. Anyone holding the list from getFileList sees the new rows once the view is
 * told.
 */
package com.soltazo.music.ui.folder.tree;

import android.content.Context;

import com.soltazo.music.data.DataManager;
import com.soltazo.music.data.models.FileInfo;
import com.soltazo.music.data.models.Song;
import com.soltazo.music.ui.base.BasePresenter;
import com.soltazo.music.utils.storage.StorageUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * {@link AudioFragment} presenter. Lists the sub-folders, then the library's audio files, of one
 * path into a single list that lives as long as the presenter. The listing runs off the main
 * thread; the list is refilled and the view told on the main thread.
 */
public class FolderPresenter extends BasePresenter<FolderView> {
    private Context context;
    /**
     * One instance for the presenter's life; getFileList and onFolderLoaded hand out this object,
     * never a copy.
     */
    private final List<FileInfo> fileList = new ArrayList<>();

    public FolderPresenter(Context context) {
        this.context = context;
    }

    public List<FileInfo> getFileList() {
        return fileList;
    }

    public void loadFolder(String path) {
        // Each call starts its own load, which is never cancelled; with two quick calls, the one
        // finishing last decides what the list holds.
        Observable.fromCallable(() -> listFolder(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    fileList.clear();
                    fileList.addAll(list);
                    FolderView view = getView();
                    if (view != null)
                        view.onFolderLoaded(path, fileList);
                });
    }

    /**
     * "/" stands for the storage roots: the internal storage and the SD card.
     */
    private List<FileInfo> listFolder(String path) {
        List<FileInfo> folders = new ArrayList<>();
        List<FileInfo> files = new ArrayList<>();
        if (path.equals("/")) {
            folders.add(new FileInfo(StorageUtils.getRootPath(), new File(StorageUtils.getRootPath()).getName()));
            String sdCardPath = StorageUtils.getSdCardPath(context);
            if (sdCardPath != null)
                folders.add(new FileInfo(sdCardPath, new File(sdCardPath).getName()));
        } else {
            File[] children = new File(path).listFiles();
            // listFiles gives null when the path is no readable directory or an I/O error occurs;
            // the empty array turns that into an empty listing.
            if (children == null)
                children = new File[0];
            // Sorting before the split keeps both groups in case-insensitive order: b, A, C come
            // out A, b, C.
            Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.add(new FileInfo(child.getPath(), child.getName()));
                } else {
                    // Only files the library holds count as audio files.
                    Song song = DataManager.getInstance().getDaoHelper().getSongByPath(child.getPath());
                    if (song != null) {
                        FileInfo info = new FileInfo(child.getPath(), child.getName());
                        info.song = song;
                        files.add(info);
                    }
                }
            }
        }
        // Files come after every folder: a folder Z precedes a file a.mp3.
        folders.addAll(files);
        return folders;
    }
}
