/*
 * Opens a tapped search result: it shows the loading dialog if hidden, then requests the other
 * user's info through SyncApi.fetch. ProfileFetchCallback opens the card screen and dismisses the
 * dialog.
 */
package com.selnoren.scanner.ecard;

import android.view.View;
import android.widget.AdapterView;

import com.selnoren.scanner.App;
import com.selnoren.scanner.sync.SyncApi;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final ECardSearchActivity activity;

    SearchItemClickListener(ECardSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }

        // id is the long item id the AdapterView reports for the tapped row, written into the
        // query with %s alongside the login token.
        String newUrl = String.format(
                "profile/getOtherInfo?token=%s&id=%s",
                App.getInstance().getLoginToken(), id);
        SyncApi.fetch(newUrl, "type_ecard", null,
                new ProfileFetchCallback(this, EcardProfile.class));

    }

}
