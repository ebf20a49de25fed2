/*
 * Base fragment with a loaded flag for subclasses, a visibility test and progress calls that go to
 * the hosting BaseActivity; onBackPressed lets the host close child screens before its own.
 */
package com.soltazo.music.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * A tab or a screen inside one. Child screens open in the child fragment manager, so the back key
 * pops them first.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean loaded;

    public BaseActivity getBaseActivity() {
        // The cast fails if the host is not a BaseActivity, and getActivity is null once detached,
        // so showProgress and hideProgress need an attached fragment inside a BaseActivity.
        return (BaseActivity) getActivity();
    }

    public boolean isVisibleToUser() {
        return isAdded() && isVisible() && getUserVisibleHint();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Returns true when a child screen was open and is now closed. */
    public boolean onBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
            return true;
        }
        return false;
    }

    public void showProgress(String message) {
        getBaseActivity().showProgress(message);
    }

    public void hideProgress() {
        getBaseActivity().hideProgress();
    }
}
