/*
 * Fields shared by file-tree screens; rootOnAccess has package access, so only this package
 * reaches it.
 */
package com.soltazo.music.ui.folder.tree;

import android.view.View;

import com.soltazo.music.ui.base.BaseFragment;

/**
 * A file-tree screen: its list adapter and the search box whose height it animates.
 */
public abstract class BaseTreeFragment extends BaseFragment {
    protected FileMemoryAdapter adapter;
    View rootOnAccess;
}
