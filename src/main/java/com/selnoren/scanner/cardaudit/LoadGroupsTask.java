/*
 * Fetches contact groups off the main thread and, on completion, stores them on the activity,
 * shows the group container if any exist, and pre-checks the group named by the intent's
 * "group_id" extra.
 */
package com.selnoren.scanner.cardaudit;

import android.view.View;

import com.mpdesigner.android.R;
import com.selnoren.scanner.account.AccountHelper;
import com.selnoren.scanner.account.GroupInfo;
import com.selnoren.scanner.task.BackgroundTask;
import com.selnoren.scanner.util.ArrayUtils;

import java.util.ArrayList;

// Loads the contact groups in the background.
class LoadGroupsTask extends BackgroundTask<Object, Object, Object> {
	final CardAuditActivity activity;

	LoadGroupsTask(CardAuditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return AccountHelper.getContactGroups();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		activity.groups = (ArrayList<GroupInfo>) result;
		// With no groups the container keeps its visibility and nothing is pre-checked.
		if (ArrayUtils.isEmpty(this.activity.groups)) {
			return;
		}
		
		this.activity.findViewById(R.id.lnr_audit_group_container).setVisibility(View.VISIBLE);
		
		// A missing extra gives -1, which the check below skips; every group with a matching id is
		// checked.
		final long groupId = activity.getIntent().getLongExtra("group_id", -1);
		if (groupId > 0 && groupId != 0 && groupId != Integer.MAX_VALUE) {// if group id was set, we should pre-check this group.
			for (GroupInfo group : this.activity.groups) {
				if (group.getGroupId() == groupId) {
					group.setChecked(true);
				}
			}
		}
	}
}
