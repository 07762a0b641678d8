/*
 * Forwards each refresh event from the pull-to-refresh list to the search activity;
 * SearchResultCallback calls onRefreshComplete when a reply or failure arrives, which ends the
 * indicator.
 */
package com.selnoren.scanner.ecard;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the list loads the next page through search(false).
 */
class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final ECardSearchActivity activity;

    SearchRefreshListener(ECardSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.search(false);

    }

}
