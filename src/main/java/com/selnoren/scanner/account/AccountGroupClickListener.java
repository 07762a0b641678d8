/*
 * Handles a tap on an account's checkbox: it toggles the account, which also clears all its
 * children when it becomes unchecked, and then redraws the list.
 */
package com.selnoren.scanner.account;

import android.view.View;

class AccountGroupClickListener implements View.OnClickListener {
	final AccountAdapter owner;

	
	private final AccountInfo group;
	AccountGroupClickListener(AccountAdapter owner,AccountInfo group) {
		this.owner = owner;
		this.group = group;
	}

	@Override
	public void onClick(View v) {
		group.changeChecked();
		// An account whose single child has an id of 0 or less, such as the placeholder default
		// group, gets that child checked along with it.
		if(group.isChecked() && group.getChildSum()==1 && group.getChilds().get(0).getGroupId() <= 0)
			group.getChilds().get(0).setChecked(true);
		
		owner.notifyDataSetChanged();
	}
    
}
