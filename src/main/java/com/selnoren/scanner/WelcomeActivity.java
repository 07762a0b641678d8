/*
 * Splash screen that starts a contact count, and also a check-in thread when the device is online
 * and not VIP. With no upgrade work it waits 1000 or 1500 ms through WelcomeHandler. When the
 * update_db_to_6 flag or a backup dir exists, it shows a progress bar and runs LoadDataThread
 * instead. migrateSdCardDirs moves the legacy SD-card folder to the app folder: by rename when the
 * app folder is absent, otherwise by a per-file copy that drives the progress bar.
 */
package com.selnoren.scanner;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mpdesigner.android.R;
import com.selnoren.scanner.util.ContactScanner;
import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.FileHelper;
import com.selnoren.scanner.util.L;

import java.io.File;

public class WelcomeActivity extends BaseActivity {

	boolean needsDbUpdate;
	RelativeLayout welcomeLayout;
	private ProgressBar progressBar;
	private int fileCount;
	private int copiedCount;

	Handler delayHandler = new WelcomeHandler(this);

	final void migrateSdCardDirs() {
		// Does nothing without an SD card or a legacy dir.
		if (!Env.isSdCardAvailable()) return;

		final File legacyDir = new File(StoragePaths.legacyDir);
		final File appDir = new File(StoragePaths.appDir);
		if (legacyDir.exists()) {
			if (appDir.exists()) {
				copyFiles(legacyDir);
			} else {
				legacyDir.renameTo(appDir);
			}
		}
	}

	void copyFiles(final File top) {
		countFiles(top);
		// countFiles adds to fileCount, which must be positive before copyFileTree divides by it.
		if (fileCount > 0)
			copyFileTree(top);
	}

	/* copies every file under the legacy dir to the same place under the app dir */
	private void copyFileTree(final File file) {
		if (file != null) {
			if (!file.isDirectory()) {
				final String location = file.getAbsolutePath();
				// replaceFirst treats legacyDir as a regex; when it doesn't match, destination
				// equals location and the file is skipped.
				final String destination = location.replaceFirst(StoragePaths.legacyDir, StoragePaths.appDir);
				final File archiveFile = new File(destination);
				if (!location.equals(destination)) {
					File parentDir = archiveFile.getParentFile();
					if (parentDir == null || parentDir.exists() || parentDir.mkdirs()) {
						FileHelper.copy(file, archiveFile);
						copiedCount++;
						// Integer division: 3 of 8 files gives 3*100/8 = 37. progressBar is
						// assigned only in onCreate's upgrade branch.
						progressBar.setProgress(copiedCount * 100 / fileCount);
					}
				}
			} else {
				File[] sub = file.listFiles();
				for (File f : sub) {
					copyFileTree(f);
				}
			}
		}
	}

	private void countFiles(final File file) {
		if (file != null) {
			if (!file.isDirectory()) {
				fileCount++;
			} else {
				File[] sub = file.listFiles();
				for (File f : sub) {
					countFiles(f);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.welcome);
		L.v("WelcomeActivity", "onCreate");
		welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
		// When the channel string matches, the extra channel image is shown and the delay grows to
		// 1500 ms.
		boolean showHuaweiLogo = "huawei".equalsIgnoreCase(App.getInstance().getChannel());
		if (showHuaweiLogo) {
			findViewById(R.id.img_welcome_channel).setVisibility(View.VISIBLE);
		}

		welcomeLayout.setOnClickListener(new WelcomeClickListener(this));
		if (App.getInstance().isNetworkConnected() && !App.getInstance().isVip()) {
			new CheckInThread(this).start();
		}
		// Counts the cards saved into system contacts for the quota that CardAuditActivity checks.
		new ContactScanner(this).start();
		File backupDir = new File(StoragePaths.legacyDir, "databases_backup");
		boolean copyCUPDb = getPrefBoolean("update_db_to_6", false);
		if (copyCUPDb || backupDir.exists()) {
			// The flag is cleared at once so the upgrade runs only once per setting, and welcome
			// clicks stay disabled while loading.
			putPrefBoolean("update_db_to_6", false);
			findViewById(R.id.rel_welcome_progress).setVisibility(View.VISIBLE);
			progressBar = (ProgressBar) findViewById(R.id.progbar_welcome);
			welcomeLayout.setClickable(false);
			new LoadDataThread(this, copyCUPDb, backupDir).start();
		} else {
			delayHandler.sendEmptyMessageDelayed(0, showHuaweiLogo ? 1500 : 1000);
		}
	}
}
