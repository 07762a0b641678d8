/*
 * Activates the device in the background, failing early with a toast when there is no network or
 * when both the device id and MAC address are empty; otherwise ActivateUtil.activateByDevice
 * decides. The fragment's progress dialog is shown before and dismissed after, and on success the
 * fragment shows its bind panel.
 */
package com.selnoren.scanner.payment;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.util.Common;

class ActivateTask extends AsyncTask<Void, Integer, Boolean> {
    final PurchaseFragment fragment;
    ActivateTask(PurchaseFragment fragment){
        this.fragment=fragment;
    }

	protected Boolean doInBackground(Void... params) {
		if (!App.getInstance().isNetworkConnected()) {
			// publishProgress carries a string resource id to onProgressUpdate, which toasts it on
			// the UI thread.
			publishProgress(R.string.no_network);
			return false;
		}

		final String deviceId = App.getInstance().getTelephonyDeviceId();
		final String mac = App.getInstance().getMacAddress();

		if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(mac)) {
			publishProgress(R.string.activate_empty_id);
			return false;
		}
		return ActivateUtil.activateByDevice();
	}

	protected void onProgressUpdate(Integer... toast) {
		Common.shortToast(toast[0]);
	}

	protected void onPostExecute(Boolean result) {
		fragment.activatingDialog.dismiss();

		if (result) {
			fragment.showBindPanel();
			Common.shortToast(R.string.activate_suc);
		} else {
			Common.shortToast(R.string.activate_fail);
		}
	}

	protected void onPreExecute() {
		fragment.activatingDialog.setMessage(fragment.getString(R.string.activating));
		fragment.activatingDialog.show();
	}
}
