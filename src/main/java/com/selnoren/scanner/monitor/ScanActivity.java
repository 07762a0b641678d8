package com.selnoren.scanner.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selnoren.scanner.floating.AppListPanel;
import com.selnoren.scanner.floating.FloatWindow;

/**
 * Opened by a tap on the edge handle: the app list panel on the handle's side (extra "l").
 */
public class ScanActivity extends Activity {

	private AppListPanel panel;

	private final Handler restartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && FloatWindow.apps != null)
				panel.setApps(ScanActivity.this, FloatWindow.apps);
			panel.setSpinning(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		panel = new AppListPanel(this, getIntent().getIntExtra("l", 1), restartHandler);
		setContentView(panel);
		if (FloatWindow.apps != null)
			panel.setApps(this, FloatWindow.apps);
	}
}
