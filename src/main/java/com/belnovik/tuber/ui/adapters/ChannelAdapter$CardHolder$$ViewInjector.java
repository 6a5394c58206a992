/*
 * Binds the views of one card layout to CardHolder fields by id. inject looks up each required
 * view in source through the Finder and, where the field type is narrower than View, casts it with
 * castView; reset sets every field back to null. Each lookup passes a field description that names
 * the field if the id cannot be found.
 */
package com.belnovik.tuber.ui.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.belnovik.tuber.R;

public class ChannelAdapter$CardHolder$$ViewInjector<T extends ChannelAdapter.CardHolder> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    // cardView and watchedOverlay are plain View fields, so they need no cast; the image and text
    // fields go through castView.
    target.cardView = (View) finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
    target.imgVideoThumb = finder.castView((View) finder.findRequiredView(source, R.id.imgVideoThumb, "field 'imgVideoThumb'"), R.id.imgVideoThumb, "field 'imgVideoThumb'");
    target.lblVideoTitle = finder.castView((View) finder.findRequiredView(source, R.id.lblVideoTitle, "field 'lblVideoTitle'"), R.id.lblVideoTitle, "field 'lblVideoTitle'");
    target.lblTotalViews = finder.castView((View) finder.findRequiredView(source, R.id.lblTotalViews, "field 'lblTotalViews'"), R.id.lblTotalViews, "field 'lblTotalViews'");
    target.lblLength = finder.castView((View) finder.findRequiredView(source, R.id.lblLength, "field 'lblLength'"), R.id.lblLength, "field 'lblLength'");
    target.watchedOverlay = (View) finder.findRequiredView(source, R.id.watchedOverlay, "field 'watchedOverlay'");
    target.lblWatched = finder.castView((View) finder.findRequiredView(source, R.id.lblWatched, "field 'lblWatched'"), R.id.lblWatched, "field 'lblWatched'");
    target.lblReleasedDate = finder.castView((View) finder.findRequiredView(source, R.id.lblReleasedDate, "field 'lblReleasedDate'"), R.id.lblReleasedDate, "field 'lblReleasedDate'");
  }

  /**
   * Drops the references to the card's views.
   */
  @Override public void reset(T target) {
    target.cardView = null;
    target.imgVideoThumb = null;
    target.lblVideoTitle = null;
    target.lblTotalViews = null;
    target.lblLength = null;
    target.watchedOverlay = null;
    target.lblWatched = null;
    target.lblReleasedDate = null;
  }
}
