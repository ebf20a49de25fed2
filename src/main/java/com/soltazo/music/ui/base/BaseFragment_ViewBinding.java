/*
 * Empty root of the fragment bindings: it binds nothing, and unbind carries @CallSuper so every
 * subclass unbind must call it.
 */
package com.soltazo.music.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

public class BaseFragment_ViewBinding implements Unbinder {
    @UiThread
    public BaseFragment_ViewBinding(BaseFragment target, View source) {
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
