/*
 * Base for RecyclerView holders: onBind first calls the subclass's clear, so a recycled row drops
 * its old content before it is filled again.
 */
package com.soltazo.music.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void clear();

    public void onBind(int position) {
        clear();
    }
}
