/*
 * Receives the parsed profile reply for the e-card screen and closes its progress dialog on both
 * success and failure. An empty or missing profile shows a hint about creating one, but only while
 * the fragment's ready flag is set. Otherwise the two embedded JSON strings for custom content and
 * custom links are unpacked into the profile's lists. The profile is then displayed, cached in
 * preferences under the login uuid, and its head image loaded.
 */
package com.selnoren.scanner.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.async.http.client.GsonResponseHandler;
import com.google.gson.Gson;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.ecard.CustomField;
import com.selnoren.scanner.ecard.EcardProfile;
import com.selnoren.scanner.util.P;
import com.selnoren.scanner.widget.DialogHelper;

import org.apache.http.HttpStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * ECard获取个人信息回调
 */
class ECardFetchCallback extends GsonResponseHandler<EcardProfile> {
    private final ProgressDialog progressDialog;
    final ECardFragment owner;

    ECardFetchCallback(final ECardFragment ecardFragment, final Type type, final ProgressDialog progressDialog) {
        super(type);
        this.owner = ecardFragment;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onGsonSuccess(final int statusCode, final EcardProfile response) {
        progressDialog.dismiss();
        // A success call with any status other than 200 does nothing beyond closing the progress
        // dialog.
        if (statusCode == HttpStatus.SC_OK) {
            // A profile equal to a freshly constructed one counts as empty, the same as null.
            if (response == null || new EcardProfile().equals(response)) {
                // Clearing ready first keeps a second empty reply from stacking another hint
                // dialog.
                if (owner.ready) {
                    owner.ready = false;
                    Dialog dialog = DialogHelper.createMessageDialog(owner.getActivity(), owner
                            .getString(R.string.hint), owner.getString(R.string.ecard_hint_user_hint),
                            new UserHintDialogListener(this));
                    dialog.setOnCancelListener(new HintCancelListener(this));
                    dialog.show();
                }
            } else {
                Gson gson = new Gson();
                // Gson returns null for null JSON input, and the null check below absorbs that
                // case.
                ArrayList<CustomField> customContents = gson.fromJson(
                        response.mCustomContentJson, new CustomContentTypeToken(this).getType());
                if (customContents != null) {
                    for (int i = 0; i < customContents.size(); i++) {
                        response.addCustomContentList(customContents.get(i).label, customContents.get(i).content);
                    }
                }

                ArrayList<CustomField> customLinks = gson.fromJson(
                        response.mCustomLinkJson, new CustomLinkTypeToken(this).getType());
                if (customLinks != null) {
                    for (int i = 0; i < customLinks.size(); i++) {
                        response.addCustomLinkList(customLinks.get(i).content);
                    }
                }
                owner.showEcard(owner.rootView, response);
                // The cache is written after the custom lists are added, so the stored JSON
                // includes them.
                P.putString("user_profile_" + App.getInstance().getLoginUuid(), new Gson().toJson
                        (response));
                if (!TextUtils.isEmpty(response.head)) {
                    owner.loadHead(response.head);
                }
            }
        }
    }

    @Override
    public void onFailure(final Throwable e, final String body) {
        super.onFailure(e, body);
        progressDialog.dismiss();
    }
}
