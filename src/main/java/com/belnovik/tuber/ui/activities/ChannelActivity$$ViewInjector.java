/*
 * Binds ChannelActivity's list and progress bar from the inflated views, and clears them again on
 * reset.
 */
package com.belnovik.tuber.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.belnovik.tuber.R;

/**
 * Binds the views ChannelActivity uses from the shared list layout.
 */
public class ChannelActivity$$ViewInjector<T extends com.belnovik.tuber.ui.activities.ChannelActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws, naming the quoted field, when the id is missing, so a layout
        // without these ids fails when inject runs rather than at first use.
        target.mProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'"), R.id.progressBar, "field 'mProgressBar'");
        target.mListView = finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'mListView'"), R.id.list, "field 'mListView'");
    }

    @Override
    public void reset(T target) {
        // Drops the references so the views aren't held after reset.
        target.mProgressBar = null;
        target.mListView = null;
    }
}
