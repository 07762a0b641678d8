/*
 * Shows a grid of tool entries built from two parallel resource arrays and runs their actions:
 * backup and restore through BackupManager, the import and export screens, and sharing. The
 * backingUp and restoring flags, selectedVersion and the shared progressDialog are read and
 * changed by the listeners, by the dialog callback and by TreasureBoxHandler, which receives
 * backup and restore results and clears the flags.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.util.Common;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mpdesigner.android.R;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.db.backup.BackupManager;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.widget.DialogHelper;

import java.util.ArrayList;

public class TreasureBoxFragment extends SherlockFragment {
	private View rootView;

	private GridView gridView;

	ArrayList<TreasureItem> items;

	private TreasureAdapter adapter;

	private Resources resources;

	private String[] names;

	private TypedArray icons;

	LayoutInflater inflater;

	ProgressDialog progressDialog;
	private ActionBarHelper actionBarHelper;
	boolean backingUp = false;
	boolean restoring = false;
	int selectedVersion = 0;
	/**
	 * Created with the fragment and bound to the looper of the thread that constructs it; backup
	 * and restore report their results to it.
	 */
	Handler handler = new TreasureBoxHandler(this);

	/**
	 * Pairs each name with the icon at the same index. The names array decides the count, and an
	 * icon entry with no resource gives -1. The TypedArray is recycled once the ids are copied
	 * out.
	 */
	private void loadTreasures() {
		items = new ArrayList<TreasureItem>();
		names = resources.getStringArray(R.array.treasure_names);
		icons = resources.obtainTypedArray(R.array.treasure_icons);

		for (int i = 0; i < names.length; i++) {
			items.add(new TreasureItem(this, icons.getResourceId(i, -1), names[i]));
		}
		icons.recycle();
	}

	/**
	 * sharing app to some applications
	 */
	final void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.share_extra_subject));
		intent.putExtra(Intent.EXTRA_TEXT,
				getString(R.string.detail_sharing_message));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent,
				getString(R.string.card_setting_sharing_title)));
	}

	// 还原
	final void restoreBackup() {
		L.d("TreasureBoxFragment", "restore start");
		if (!Env.isSdCardAvailable()) {
			Common.shortToast(R.string.card_setting_restore_pls_check_sdcard);
		} else {
			// Restore is refused while a backup runs; a restore that is already running is checked
			// later by RestoreConfirmListener.
			if (backingUp) {
				Common.shortToast(R.string.card_setting_is_backing_up);
				return;
			} else {
				showRestoreHint();
			}
		}
	}

	private void showRestoreHint() {
		DialogHelper.createMessageDialog(getActivity(), getString(R.string.hint),
				getString(R.string.hint_before_restore),
				new RestoreDialogCallback(this)).show();
	}

	// 备份数据.
	final void backupData() {
		if (!Env.isSdCardAvailable()) {
			Common.shortToast(R.string.card_setting_backup_pls_check_sdcard);
		} else {
			// Backup and restore exclude each other, and a second tap during a backup is ignored.
			// backingUp is set before starting so TreasureBoxHandler can clear it when the result
			// arrives.
			if (restoring) {
				Common.shortToast(R.string.card_setting_is_restoring);
				return;
			}

			if (backingUp) {
				return;
			} else {
				backingUp = true;
				showBackupProgress();
				BackupManager backupManager = BackupManager.getInstance();
				backupManager.startBackup(handler);
			}
		}
	}

	// 显示备份进度对话框
	private void showBackupProgress() {
		// Replaces progressDialog, which TreasureBoxHandler dismisses when the result arrives; it
		// is not cancelable, so it stays up until then.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(R.string.card_setting_backuping);
		progressDialog.setMessage(getString(R.string.card_setting_backuping));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	// 显示恢复进度对话框
	final void showRestoreProgress() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(R.string.card_setting_restoring);
		progressDialog.setMessage(getString(R.string.card_setting_restoring));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, and import and export are both started with request code 0,
		// so any RESULT_OK shows the import toast.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// 从系统联系人数据库导入名片成功
			Common.shortToast(R.string.import_success);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		((PanelActivity) getSherlockActivity()).setCurrentFragment(this);
		((PanelActivity) getSherlockActivity()).getSupportActionBar().setLogo(
				R.drawable.nav_menu_selector);
		rootView = inflater.inflate(R.layout.treasure_box, null);

		// resources and inflater are stored before loadTreasures and the adapter, because both
		// read them.
		resources = this.getResources();
		this.inflater = inflater;
		gridView = (GridView) rootView.findViewById(R.id.treasure_box_gridview);
		loadTreasures();

		adapter = new TreasureAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new TreasureItemClickListener(this));
		actionBarHelper = new ActionBarHelper();
		actionBarHelper.showTitleRes(getActivity(), R.string.treasure_box);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		actionBarHelper.removeTitle();
		super.onDestroyView();
	}
}
