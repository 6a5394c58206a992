/*
 * Binds the six views of one channel card to a CardHolder by looking each one up by id under the
 * given source, and casting the two images and two labels to their field types; reset sets the
 * same six fields back to null.
 */
package com.belnovik.tuber.ui.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.belnovik.tuber.R;

public class SubscribedChannelsAdapter$CardHolder$$ViewInjector<T extends SubscribedChannelsAdapter.CardHolder>
        implements Injector<T> {
    @Override
    public void inject(Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error instead of returning null when the id is absent,
        // and the quoted field name is what that error reports.
        view = (View) finder.findRequiredView(source, R.id.selectedOverlay, "field 'selectedOverlay'");
        target.selectedOverlay = view;
        view = (View) finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
        target.cardView = view;
        view = (View) finder.findRequiredView(source, R.id.imgLogo, "field 'imgLogo'");
        // castView converts the found View to the field's declared type (an ImageView here),
        // naming the field if the cast fails.
        target.imgLogo = finder.castView(view, R.id.imgLogo, "field 'imgLogo'");
        view = (View) finder.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
        target.imgIcon = finder.castView(view, R.id.imgIcon, "field 'imgIcon'");
        view = (View) finder.findRequiredView(source, R.id.lblChannelTitle, "field 'lblChannelTitle'");
        target.lblChannelTitle = finder.castView(view, R.id.lblChannelTitle, "field 'lblChannelTitle'");
        view = (View) finder.findRequiredView(source, R.id.lblNewVideos, "field 'lblNewVideos'");
        target.lblNewVideos = finder.castView(view, R.id.lblNewVideos, "field 'lblNewVideos'");
    }

    @Override
    public void reset(T target) {
        // After reset the holder no longer refers to any view, so each field must be injected
        // again before use.
        target.selectedOverlay = null;
        target.cardView = null;
        target.imgLogo = null;
        target.imgIcon = null;
        target.lblChannelTitle = null;
        target.lblNewVideos = null;
    }
}
