/*
 * Binds the purchase to the logged-in account in the background through
 * ActivateUtil.activateByEmail, behind the fragment's progress dialog. When done it dismisses that
 * dialog, stops if the fragment is no longer added, then shows a VIP message dialog with the
 * result; success also reveals the contact panel.
 */
package com.selnoren.scanner.payment;

import android.os.AsyncTask;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.widget.DialogHelper;

class BindTask extends AsyncTask<Void, Void, Boolean> {
    final PurchaseFragment fragment;
    BindTask(PurchaseFragment fragment){
        this.fragment=fragment;
    }

	protected Boolean doInBackground(Void... params) {
		return ActivateUtil.activateByEmail(App.getInstance()
				.getLoginAccountName());
	}

	protected void onPostExecute(Boolean result) {
		fragment.activatingDialog.dismiss();
		// Stopping here keeps getString and getActivity from running on a detached fragment.
		if (!fragment.isAdded()) {
			return;
		}
		String dialogBody;
		if (result) {
			dialogBody = fragment.getString(R.string.bind_suc);
			fragment.showContactPanel();
		} else {
			dialogBody = fragment.getString(R.string.bind_fail);
		}

		DialogHelper
				.createMessageDialogWithCancel(fragment.getActivity(), "VIP",
						dialogBody, new BindDismissListener(this), false)
				.show();
	}

	protected void onPreExecute() {
		fragment.activatingDialog.setMessage(fragment.getString(R.string.binding));
		fragment.activatingDialog.show();
	}
}
