/*
 * On a 200 reply to a profile edit, serializes the activity's profile with Gson and passes it to
 * P.putString under a key built from the login uuid. It then passes the focused view to
 * Common.hideInputSoftWindow and reports success. If the portrait changed, it saves and uploads
 * the cropped bitmap, then finishes the activity with result 200. Any other status leaves the
 * screen open.
 */
package com.selnoren.scanner.ecard;

import com.google.gson.Gson;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.P;

import java.lang.reflect.Type;

class EditProfileCallback extends com.async.http.client.GsonResponseHandler<String> {
    final ECardEditActivity activity;

    EditProfileCallback(ECardEditActivity activity, Type type) {
        super(type);
        this.activity = activity;
    }

    @Override
    public void onGsonSuccess(int status, String result) {


        if (status == 200) {

            String json = new Gson().toJson(activity.profile);
            String prefsKey = "user_profile_" + App.getInstance().getLoginUuid();
            P.putString(prefsKey, json);

            Common.hideInputSoftWindow(activity.getCurrentFocus());
            Common.shortToast(R.string.edit_ecard_success);
            if (activity.portraitChanged) {
                // savePortrait must run first, because the url it returns is what uploadPortrait
                // receives.
                String url = activity.savePortrait(activity.cropBitmap);
                activity.uploadPortrait(url);
            }
            activity.setResult(200);
            activity.finish();
        }

    }


    @Override
    public void onFailure(Throwable t, String msg) {
        super.onFailure(t, msg);


    }


}
