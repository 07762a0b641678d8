/*
 * Handles one page of search results. It dismisses the loading dialog, ends any pull-to-refresh in
 * progress, appends the page to activity.results and notifies the adapter. An empty page turns
 * pulling off and shows either a no-match or an end-of-list message, while a non-empty page allows
 * pulling from the end to load more. A failure ends the refresh, dismisses the dialog and shows a
 * connection message before the base handler runs.
 */
package com.selnoren.scanner.ecard;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mpdesigner.android.R;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.Common;

import java.lang.reflect.Type;
import java.util.ArrayList;

class SearchResultCallback extends com.async.http.client.GsonResponseHandler<ArrayList<EcardProfile>> {
    final ECardSearchActivity activity;

    SearchResultCallback(ECardSearchActivity activity, Type type) {
        super(type);
        this.activity = activity;
    }

    @Override
    public void onGsonSuccess(int code, ArrayList<EcardProfile> array) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }

        // While refreshing, shows the load-complete label briefly around onRefreshComplete(), then puts back
        // the drag label for the next pull.
        if (activity.resultList.isRefreshing()) {
            activity.resultList.getLoadingLayoutProxy().setPullLabel(
                    activity.getString(R.string.load_complete));
            activity.resultList.onRefreshComplete();
            activity.resultList.getLoadingLayoutProxy().setPullLabel(
                    activity.getString(R.string.drag_to_refresh));
        }
        // Evaluated before addAll, so it describes results as they stood before this page; it then
        // decides both the adapter notification and the empty-page message.
        boolean firstLoad = ArrayUtils.isEmpty(activity.results);
        activity.results.addAll(array);

        if (firstLoad) {
            // On the first page the adapter reports its data as invalidated rather than changed,
            // so the list treats its previous data as no longer valid.
            activity.adapter.notifyDataSetInvalidated();
        } else {
            activity.adapter.notifyDataSetChanged();
        }

        // For example, an empty first page shows no_such_ecard and an empty later page shows
        // already_bottom; pulling stops in both cases.
        if (array.size() == 0) {
            activity.resultList.setMode(PullToRefreshBase.Mode.DISABLED);

            if (firstLoad) {
                Common.shortToast(R.string.no_such_ecard);

            } else {
                Common.shortToast(R.string.already_bottom);

            }

        } else {
            activity.resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

    }

    @Override
    public void onFailure(Throwable t, String msg) {
        if (activity.resultList.isRefreshing()) {
            activity.resultList.getLoadingLayoutProxy().setPullLabel(
                    activity.getString(R.string.load_complete));
            activity.resultList.onRefreshComplete();
            activity.resultList.getLoadingLayoutProxy().setPullLabel(
                    activity.getString(R.string.drag_to_refresh));
        }
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        Common.shortToast(R.string.connect_fail);
        super.onFailure(t, msg);
    }

}
