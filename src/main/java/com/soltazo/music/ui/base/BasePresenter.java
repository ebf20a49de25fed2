/*
 * Holds the attached view; getView returns null after detachView or onDestroy, so callers check it
 * before use.
 */
package com.soltazo.music.ui.base;

public class BasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public void onDestroy() {
        detachView();
    }
}
