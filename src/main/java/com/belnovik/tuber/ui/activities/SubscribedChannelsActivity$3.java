package com.belnovik.tuber.ui.activities;

import android.content.Intent;

import com.google.android.gms.analytics.HitBuilders;
import com.belnovik.tuber.App;
import com.belnovik.tuber.ui.adapters.SubscribedChannelsAdapter;
import com.belnovik.tuber.ui.adapters.models.SubscribedChannelModel;
import com.belnovik.tuber.utils.AppState;

class SubscribedChannelsActivity$3 implements SubscribedChannelsAdapter.SubscribedChannelAdapterInterface {
    SubscribedChannelsActivity$3(final SubscribedChannelsActivity activity) {
        this.activity = activity;
    }

    final SubscribedChannelsActivity activity;

    @Override
    public void onChannelClick(final SubscribedChannelModel model) {
        // In selection mode a tap toggles selection. Removing the last selection calls
        // actionMode.finish().
        if (activity.actionMode != null) {
            model.selected = !model.selected;
            activity.adapter.notifyDataSetChanged();
            if (!activity.hasSelectedModels()) {
            	activity.actionMode.finish();
            }
        } else {
            final String channelId = model.channelId;
            final String title = model.title;
            final Intent intent = ChannelActivity.newIntent(activity, channelId, title);
            this.activity.startActivity(intent);
            // Remembered so that onStop marks this channel seen. skipReload keeps the list when
            // the user comes back.
            activity.clickedModel = model;
            activity.skipReload = true;

            App.getTracker().send(new HitBuilders.EventBuilder()
                    .setCategory("UX")
                    .setAction("Clicked on channel card")
                    .build());
        }
    }

    @Override
    public boolean onChannelLongClick(final SubscribedChannelModel model) {
        boolean handled = false;
        // Long press does something only with the new-only filter on. Otherwise it returns false.
        if (AppState.getShowNewVideosOnly(this.activity)) {
            if (activity.actionMode == null) {
                activity.state.inSelectionMode = true;
                activity.actionMode = activity.startSupportActionMode(activity);
                activity.getSupportActionBar().show();
            }

            // The pressed item is toggled even when selection mode was just opened, so a long
            // press on a selected item deselects it.
            model.selected = !model.selected;
            this.activity.adapter.notifyDataSetChanged();
            if (!activity.hasSelectedModels()) {
                activity.actionMode.finish();
            }
            handled = true;
        }
        return handled;
    }
}
