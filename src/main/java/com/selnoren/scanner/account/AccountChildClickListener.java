/*
 * Handles a tap on one child row: it flips that contact group's checked flag, brings the owning
 * account's flag into line, and asks the adapter to redraw.
 */
package com.selnoren.scanner.account;

import android.view.View;

import com.selnoren.scanner.util.L;

class AccountChildClickListener implements View.OnClickListener {
	final AccountAdapter owner;
	
	private final GroupInfo child;
	/**
	 * Index of the owning account in owner.groups, not the child's own index.
	 */
	private final int position;
	
	
	AccountChildClickListener(AccountAdapter owner,GroupInfo child , int position) {
		this.owner = owner;
		this.child = child;
		this.position = position;
	}
	

	@Override
	public void onClick(View v) {
		L.d("AccountAdapter", child.toString());
		child.changeChecked();
		
		// After an uncheck the account stays checked only while some sibling is still checked, and
		// the system account (type 0) keeps its flag whatever happens. Checking any child always
		// checks its account.
		if(!child.isChecked()){
			boolean parentChecked = false;
			for(GroupInfo childT : owner.groups.get(position).getChilds()){
				parentChecked |= childT.isChecked();
			}
			if(owner.groups.get(position).getType()!=AccountItem.ACCOUNT_TYPE_SYSTEM)
				owner.groups.get(position).setChecked(parentChecked);
		}else{
			owner.groups.get(position).setChecked(true);
		}
			
		owner.notifyDataSetChanged();
	}
    
}
