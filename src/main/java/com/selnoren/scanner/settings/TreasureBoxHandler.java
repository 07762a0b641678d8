/*
 * Receives backup and restore results: 100, -1 and -100 end a backup, and 200 and -200 end a
 * restore. Each of these shows a toast, dismisses the fragment's progress dialog and clears the
 * matching flag.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.util.Common;
import android.os.Handler;
import android.os.Message;

import com.mpdesigner.android.R;

class TreasureBoxHandler extends Handler {
	final TreasureBoxFragment fragment;

	TreasureBoxHandler(TreasureBoxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// 备份成功
			Common.shortToast(R.string.card_setting_backup_success);
			fragment.progressDialog.dismiss();
			fragment.backingUp = false;
			break;
		case -1:
			// 没有可备份的名片
			Common.shortToast(R.string.card_setting_backup_with_nobody);
			fragment.progressDialog.dismiss();
			fragment.backingUp = false;
			break;
		case 200:
			// 恢复成功
			Common.shortToast(R.string.card_setting_restore_success);
			fragment.progressDialog.dismiss();
			fragment.restoring = false;
			break;
		case -100:
			// the backup could not be written
			Common.shortToast(R.string.card_setting_backup_pls_check_sdcard);
			fragment.progressDialog.dismiss();
			fragment.backingUp = false;
			break;
		case -200:
			// the pictures could not be restored
			Common.shortToast(R.string.card_setting_restore_pls_check_sdcard);
			fragment.progressDialog.dismiss();
			fragment.restoring = false;
			break;
		// Any other code changes nothing, so the progress dialog stays up and the flags remain
		// set.
		default:
			break;
		}
	}
}
