/*
 * Binds the three card containers of a list row to a RowHolder by id, and reset clears them; the
 * per-card views inside each container are bound separately by RowHolder's constructor.
 */
package com.belnovik.tuber.ui.adapters;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.belnovik.tuber.R;

public class SubscribedChannelsAdapter$RowHolder$$ViewInjector<T extends SubscribedChannelsAdapter.RowHolder>
        implements Injector<T> {
    @Override
    public void inject(Finder finder, final T target, Object source) {
        View view;
        // Only the three plain container fields are set here, so cardHolder0 to cardHolder2 stay
        // untouched by inject and reset.
        view = (View) finder.findRequiredView(source, R.id.card0, "field 'card0'");
        target.card0 = view;
        view = (View) finder.findRequiredView(source, R.id.card1, "field 'card1'");
        target.card1 = view;
        view = (View) finder.findRequiredView(source, R.id.card2, "field 'card2'");
        target.card2 = view;
    }

    @Override
    public void reset(T target) {
        target.card0 = null;
        target.card1 = null;
        target.card2 = null;
    }
}
