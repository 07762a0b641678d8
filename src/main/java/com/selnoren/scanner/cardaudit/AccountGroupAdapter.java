/*
 * List adapter that shows contact groups as rows with a title and a checkbox. Each bind gives the
 * row a GroupCheckClickListener that toggles that group's checked flag, and getGroups returns the
 * live list so a dialog callback can copy the choices out.
 */
package com.selnoren.scanner.cardaudit;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.account.GroupInfo;
import com.selnoren.scanner.util.ArrayUtils;

import java.util.ArrayList;

class AccountGroupAdapter extends BaseAdapter {
	final CardAuditActivity activity;
	
	/**
	 * The list is the adapter's own, but its GroupInfo elements are the caller's objects, so a
	 * toggled flag is visible through the caller's list too.
	 */
	ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();

	public AccountGroupAdapter(CardAuditActivity activity, ArrayList list) {
		this.activity = activity;
		
		// When ArrayUtils.isEmpty reports the list empty, groups stays empty and getCount returns
		// zero.
		if (!ArrayUtils.isEmpty(list)) {
			groups.addAll(list);
		}
	}

	public GroupInfo getGroup(int position) {
		return groups.get(position);
	}

	public ArrayList<GroupInfo> getGroups() {
		return groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = convertView;
		if (convertView == null) {
			retView = View.inflate(App.getInstance(),
					R.layout.card_audit_select_group_item, null);
		}

		TextView title = (TextView) retView.findViewById(R.id.casg_item_txt);
		String text = groups.get(position).getTitle();
		// A group without a title is shown under the audit_account_group_null string instead of a
		// blank row.
		if (TextUtils.isEmpty(text)) {
			text = App.getInstance().getString(R.string.audit_account_group_null);
		}
		title.setText(text);

		CheckBox checkBox = (CheckBox) retView
				.findViewById(R.id.casg_item_check);
		checkBox.setChecked(groups.get(position).isChecked());

		// A new listener is set on every bind, since a recycled row would otherwise keep the
		// position and checkbox of the row it showed before.
		retView.findViewById(R.id.casg_item_lay_out).setOnClickListener(
				new GroupCheckClickListener(this, position, checkBox));

		return retView;
	}
}
