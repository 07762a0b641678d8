/*
 * Turns the running byte count of a mode-1 download into percentage messages for the UI handler,
 * one message per percent.
 */
package com.selnoren.scanner.t.download;

import android.os.Message;
import android.widget.ProgressBar;

import com.selnoren.scanner.launcher.AppState;
import com.selnoren.scanner.t.launcher.Constants;
import com.selnoren.scanner.ui.ScannerState;

class DownloadProgressReporter implements ProgressListener {
	final DownloadTask task;

	DownloadProgressReporter(DownloadTask downloadTask) {
		this.task = downloadTask;
	}

	@Override
	public void onProgress(int downloadedBytes) {

		if (task.mode ==1
				&& AppState.sessionData.get(task.url) != null) {

			((ProgressBar) AppState.sessionData.get(task.url)).setMax(100);

			// Example: lastPercent 40 with 45% done sends 40 through 44, one every 100 ms, and no
			// change or a drop sends nothing. These sleeps run on the thread that polls the
			// chunks.
			int currentPercent = (int) (((float) downloadedBytes / (Integer) DownloadThread.totalSizes
					.get(task.url)) * 100);

			int currentStep = currentPercent - task.lastPercent;
			
			task.lastPercent = currentPercent;
			for (int j = 0; j < currentStep; j++) {
				try {
					Thread.sleep(100);

					int value = currentPercent - currentStep + j;

					// Values stop one short of currentPercent, so at 100% the last value sent is
					// 99, which is raised to 100.
					if (value == 99) {
						value = 100;
					}

					Message msg = new Message();

					msg.what = 1;
					msg.obj = task.url;
					msg.getData().putInt(
							Constants.KEY_PROGRESS,
							value);
				 
					ScannerState.handler
							.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
