/*
 * Base of the hidden-folders screen's lists; its back hook by default leaves Back unhandled.
 */
package com.soltazo.music.ui.exclude;

import com.soltazo.music.ui.base.BaseFragment;

/**
 * A folder list of the hidden-folders screen.
 */
public abstract class BaseExcludeFragment extends BaseFragment {

    /**
     * Back hook; true means handled.
     */
    protected boolean handleBackPress() {
        return false;
    }
}
