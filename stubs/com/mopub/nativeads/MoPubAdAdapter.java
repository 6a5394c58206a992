/*
 * Stand-in for MoPub's MoPubAdAdapter. MoPub's ad network can't be reached here, so it places no
 * ad: it shows the wrapped adapter's rows unchanged, passes the wrapped adapter's change
 * notifications on to the list, and logs each ad request it is given.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoPubAdAdapter extends BaseAdapter {
    private static final String TAG = "MoPubAdAdapter";

    private final Adapter adapter;
    private final List<MoPubNativeAdRenderer> renderers = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public MoPubAdAdapter(Context context, Adapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
    }

    public void registerAdRenderer(MoPubNativeAdRenderer renderer) {
        renderers.add(renderer);
    }

    public void loadAds(String adUnitId, RequestParameters requestParameters) {
        Log.i(TAG, "loadAds " + adUnitId + " " + requestParameters + ": no ad network, no ads placed");
    }

    public void destroy() {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }
}
