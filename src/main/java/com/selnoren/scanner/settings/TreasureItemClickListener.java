/*
 * Dispatches a grid tap by its item id, which TreasureAdapter sets to the icon resource, to
 * backup, restore, export, import or sharing in TreasureBoxFragment.
 */
package com.selnoren.scanner.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.mpdesigner.android.R;
import com.selnoren.scanner.export.ExportContactActivity;
import com.selnoren.scanner.importContact.ImportFromSystemActivity;

class TreasureItemClickListener implements OnItemClickListener {
	final TreasureBoxFragment fragment;

	TreasureItemClickListener(TreasureBoxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The long id is narrowed back to the int resource id; an icon not listed here does
		// nothing.
		switch ((int)id) {
		case R.drawable.tb_backup:
			fragment.backupData();
			break;
		case R.drawable.tb_restore:
			fragment.restoreBackup();
			break;
		case R.drawable.tb_export:
			Intent intent = new Intent(fragment.getActivity(), ExportContactActivity.class);
			// Both screens use request code 0; the fragment's onActivityResult looks only at the
			// result code.
			fragment.startActivityForResult(intent, 0);
			break;
		case R.drawable.tb_import:
			Intent intent2 = new Intent(fragment.getActivity(), ImportFromSystemActivity.class);
			fragment.startActivityForResult(intent2, 0);
			break;
		case R.drawable.tb_share:
			fragment.shareApp();
			break;
			
		default:
			break;
		}
	}
}
