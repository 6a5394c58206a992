/*
 * Binds the activity's progress bar, channel list and empty-view label to the views with the
 * matching IDs in the source, and nulls those fields again on reset. inject must run before the
 * activity reads any of the three fields.
 */
package com.belnovik.tuber.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.belnovik.tuber.R;

public class SubscribedChannelsActivity$$ViewInjector<T extends com.belnovik.tuber.ui.activities.SubscribedChannelsActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mProgressBar = finder.castView((View) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'"), R.id.progressBar, "field 'mProgressBar'");
        target.mListView = finder.castView((View) finder.findRequiredView(source, R.id.list, "field 'mListView'"), R.id.list, "field 'mListView'");
        target.mLblEmptyView = finder.castView((View) finder.findRequiredView(source, R.id.lblEmptyView, "field 'mLblEmptyView'"), R.id.lblEmptyView, "field 'mLblEmptyView'");
    }

    /**
     * Clears the three references so the target no longer holds its views.
     */
    @Override
    public void reset(T target) {
        target.mProgressBar = null;
        target.mListView = null;
        target.mLblEmptyView = null;
    }
}
