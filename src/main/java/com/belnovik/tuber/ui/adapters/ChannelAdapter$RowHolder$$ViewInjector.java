/*
 * Fills RowHolder's three card container fields by id from source, and reset clears them; the
 * per-card CardHolders are built separately in RowHolder's constructor.
 */
package com.belnovik.tuber.ui.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.belnovik.tuber.R;

public class ChannelAdapter$RowHolder$$ViewInjector<T extends ChannelAdapter.RowHolder> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    target.card0 = (View) finder.findRequiredView(source, R.id.card0, "field 'card0'");
    target.card1 = (View) finder.findRequiredView(source, R.id.card1, "field 'card1'");
    target.card2 = (View) finder.findRequiredView(source, R.id.card2, "field 'card2'");
  }

  @Override public void reset(T target) {
    target.card0 = null;
    target.card1 = null;
    target.card2 = null;
  }
}
