/*
 * Feeds an expandable list in which each group row is an AccountInfo (app label, account name,
 * checkbox) and each child row is one of its GroupInfo contact groups, with its own checkbox.
 * Every row is drawn from the shared groups list. The click listeners in this package read that
 * list through the package-visible field and change its checked flags, then call
 * notifyDataSetChanged so every visible row is redrawn. View types come from AccountItem, so the
 * type counts follow its type registry.
 */
package com.selnoren.scanner.account;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.util.L;

import java.util.ArrayList;

public class AccountAdapter extends BaseExpandableListAdapter {
	/**
	 * Backing list, shared by reference with the caller; positions index straight into it, and the
	 * click listeners use it to reach the account that owns a child.
	 */
	ArrayList<AccountInfo> groups;
	private LayoutInflater inflater;

	
	/*parameter blackAccountName is used to
	 *  indicate that the account name of the group item
	 *  will be drawn in black color.
	*/
	private boolean blackAccountName;
	
	
	/**
	 * Both arguments are required, so a null either one fails here instead of later in a getter.
	 */
	public AccountAdapter(Context context , ArrayList<AccountInfo> groups){
		if(context==null || groups==null){
			throw new IllegalArgumentException("Parameters in AccountAdapter Constructor MUST NOT be null!");
		}
		L.i("AccountAdapter","Constructor: "+ groups.toString());
		
		inflater = LayoutInflater.from(context);
		this.groups = groups;
	}
	
	public AccountAdapter(Context context , ArrayList<AccountInfo> groups , boolean blackAccountName){
		this(context,groups);
		this.blackAccountName = blackAccountName;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChilds().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		L.v("AccountAdapter", "getChildId "+groupPosition + "--"+childPosition);
		return 0;
	}
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		GroupInfo child = groups.get(groupPosition).getChilds().get(childPosition);
		return child.getType();
	}
	
	@Override
	public int getChildTypeCount() {
		// Must exceed every value getChildType can return; with the two built-in types 0 and 1
		// this is 2.
		return AccountItem.getTypeSum();
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
		View v = convertView;
		// Reuses a recycled row when the list passes one in; otherwise it inflates a fresh one
		// without attaching it to parent.
		if (v == null) {
			v = inflater.inflate(R.layout.account_dialog_child, null,false);
		}
		
		TextView appName = (TextView) v.findViewById(R.id.txt_audit_account);
		ImageView imgView = (ImageView) v.findViewById(R.id.img_audit_account_child);
		GroupInfo child = ((GroupInfo)groups.get(groupPosition).getChilds().get(childPosition));
		appName.setText(child.getTitle());
		if (child.isChecked()) {
			imgView.setImageResource(R.drawable.check_box_on_account);
		} else {
			imgView.setImageResource(R.drawable.check_box_off_account);
		}
		
		// A new listener is set on every bind, so a recycled row always toggles the child it now
		// shows and the account at this position.
		v.setOnClickListener(new AccountChildClickListener(this, child,groupPosition));
		
		return v;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildSum();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}
	
	@Override
	public int getGroupType(int groupPosition) {
		return groups.get(groupPosition).getType();
	}
	
	@Override
	public int getGroupTypeCount() {
		return AccountItem.getTypeSum();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.account_dialog_parent, null,false);
		}
		AccountInfo constainer = groups.get(groupPosition);
		TextView appNameView = (TextView) v.findViewById(R.id.txt_audit_account);
		TextView accountNameView = (TextView) v.findViewById(R.id.txt_audit_account_name);
		ImageView imgView = (ImageView) v.findViewById(R.id.img_audit_account_group);
		
		appNameView.setText(constainer.getAppName());
		// The colour is only ever set to black, never reset; the flag is fixed at construction, so
		// every row this adapter draws gets the same treatment.
		if(blackAccountName){
			accountNameView.setTextColor(Color.BLACK);
		}
		accountNameView.setText(constainer.getAccountName());
		if (constainer.isChecked()) {
			imgView.setImageResource(R.drawable.check_box_on_account);
		} else {
			imgView.setImageResource(R.drawable.check_box_off_account);
		}
		
		// Only the checkbox image toggles the account, which leaves taps on the rest of the row to
		// the list's own expand and collapse handling.
		imgView.setOnClickListener(new AccountGroupClickListener(this,constainer));

		return v;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
		
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as not selectable; taps on a child reach the listener set on its row
		// view in getChildView.
		return false;
	}
	
}
