package com.belnovik.tuber.ui.activities.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.belnovik.tuber.R;

/**
 * Base class for activities - handles home navigation, swipe to refresh and loading more items
 * when a list is scrolled near its end.
 */
public abstract class BaseActivity extends ActionBarActivity implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    protected SwipeRefreshLayout refreshLayout;

    /**
     * The layout's Toolbar becomes the support action bar.
     */
    protected void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    /**
     * Looks up the refresh layout by its shared id. Layouts without one leave refreshLayout null,
     * and the other methods here check for that.
     */
    protected void setupSwipeRefresh() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
        }
    }

    protected boolean isRefreshing() {
        return refreshLayout != null && refreshLayout.isRefreshing();
    }

    protected abstract void loadMore();

    public abstract void refresh();

    @Override
    public void onRefresh() {
        refresh();
    }

    protected void onLoadingFinished() {
        stopRefreshing();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The home/up button closes this activity instead of navigating to a parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /** Subclasses can override this as needed */
    protected int getScrollThreshold() {
        return 5;
    }

    protected int getPageSize() {
        return 50;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    /**
     * Example: with 100 items and 10 visible from index 86, 100 - 96 = 4 <= 5, so loadMore runs.
     * An empty list (total 0) never triggers it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // close enough to the end of the list: load the next items
        if (totalItemCount > 0 && totalItemCount - (visibleItemCount + firstVisibleItem) <= getScrollThreshold()) {
            loadMore();
        }
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

}
