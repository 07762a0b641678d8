/*
 * Receives the single EcardProfile fetched after a search result is tapped and opens ECardActivity
 * with it under the extra "ecard_search_profile". The search activity's loading dialog is
 * dismissed on both success and failure.
 */
package com.selnoren.scanner.ecard;

import android.content.Intent;

import java.lang.reflect.Type;

class ProfileFetchCallback extends com.async.http.client.GsonResponseHandler<EcardProfile> {
    final SearchItemClickListener parent;

    ProfileFetchCallback(SearchItemClickListener parent, Type type) {
        super(type);
        this.parent = parent;
    }

    @Override
    public void onGsonSuccess(int status, EcardProfile profile) {
        Intent intent = new Intent();
        intent.setClass(parent.activity, ECardActivity.class);
        // Passing the profile as an extra relies on EcardProfile being Serializable.
        intent.putExtra("ecard_search_profile", profile);
        parent.activity.startActivity(intent);
        if (parent.activity.loadingDialog.isShowing()) {
            parent.activity.loadingDialog.dismiss();
        }

    }

    @Override
    public void onFailure(Throwable t, String msg) {
        if (parent.activity.loadingDialog.isShowing()) {
            parent.activity.loadingDialog.dismiss();
        }
        super.onFailure(t, msg);
    }

}
