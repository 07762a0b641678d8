/*
 * Starts an app update check through the Umeng update agent. Both methods set static agent options
 * first: no automatic popup and updates on any network. They then register an update listener and
 * a download-end listener that shows a toast with the result, and start the check with the stored
 * context. umengUpdata shows the update dialog itself when an update is found, while umengUpdate
 * hands the result to the caller's listener. The agent's settings are static, so each call
 * replaces the listeners set by the previous one.
 */
package com.selnoren.scanner.util;

import android.content.Context;

import com.mpdesigner.android.R;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UmengUpdataStats {

	Context context;

	public UmengUpdataStats(Context c) {
		this.context = c;
	}

	public void umengUpdata() {

		// 首先，设置自动弹窗监听器，判断是否有新版本再决定何去何从，代码如下。
		com.umeng.update.UmengUpdateAgent.setUpdateAutoPopup(false);
		// False allows the check on networks other than Wi-Fi.
		com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
		com.umeng.update.UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Status 0 opens the dialog. Every other status is ignored.
				case 0: // has update
					// With a null context the dialog is skipped.
					if (context != null) {
						com.umeng.update.UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					}
					break;
				default:
					break;
				}
			}
		});
		com.umeng.update.UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener() {

			@Override
			public void OnDownloadEnd(int result) {
				// A result of 1 shows the success toast. Any other value shows the failure toast.
				if (result == 1) {
					Common.shortToast(R.string.new_version_download_suc);
				} else {
					Common.shortToast(R.string.new_version_download_fail);
				}
			}

		});
		// Called last so that both listeners are registered before the check can report back.
		com.umeng.update.UmengUpdateAgent.update(context);
	}

	public void umengUpdate(UmengUpdateListener listener) {
		com.umeng.update.UmengUpdateAgent.setUpdateAutoPopup(false);
		com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
		com.umeng.update.UmengUpdateAgent.setUpdateListener(listener);
		com.umeng.update.UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener() {

			@Override
			public void OnDownloadEnd(int result) {
				if (result == 1) {
					Common.shortToast(R.string.new_version_download_suc);
				} else {
					Common.shortToast(R.string.new_version_download_fail);
				}
			}

		});
		com.umeng.update.UmengUpdateAgent.update(context);
	}
}
