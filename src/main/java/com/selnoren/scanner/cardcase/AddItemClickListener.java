package com.selnoren.scanner.cardcase;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Turns the tapped row of the add menu into an item tag. It then opens EditItemActivity in "add"
 * mode with request code 105, using the contact's front picture.
 */
class AddItemClickListener implements AdapterView.OnItemClickListener {

	final ContactEditActivity that;
	private final Dialog actionDialog;

	AddItemClickListener(ContactEditActivity a, Dialog d) {
		that = a;
		actionDialog = d;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		final Intent intent = new Intent();
		intent.setClass(that, EditItemActivity.class);
		intent.putExtra("type", "add");
		intent.putExtra("pic_path", that.contact.getDefaultFrontPicPath());
		// Positions 0 to 6 must match the menu's row order. Any other position sends no item_tag.
		switch (arg2) {
		case 0:
			// Add a new phone number
			intent.putExtra("item_tag", "phone");
			break;
		case 1:
			// Add company/title info
			intent.putExtra("item_tag", "company");
			break;
		case 2:
			// Add a new email address
			intent.putExtra("item_tag", "email");
			break;
		case 3:
			// Add a new address
			intent.putExtra("item_tag", "address");
			break;
		case 4:
			// Add a new website
			intent.putExtra("item_tag", "website");
			break;
		case 5:
			// Edit note
			intent.putExtra("item_tag", "note");
			break;
		case 6:
			// Add a new im
			intent.putExtra("item_tag", "im");
			break;
		default:
			break;
		}
		// Add item here
		that.startActivityForResult(intent, 105);
		actionDialog.dismiss();
	}
}
