package com.selnoren.scanner.cardcase;

import android.content.DialogInterface;

/**
 * The portrait dialog's rows (edit_portrait_types): 0 takes a photo, 1 picks one from the gallery.
 */
class PortraitTypeClickListener implements DialogInterface.OnClickListener {

	final ContactEditActivity that;

	PortraitTypeClickListener(ContactEditActivity a) {
		that = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			that.startCamera();
			break;
		case 1:
			that.pickPortraitFromGallery();
			break;
		}
		dialog.dismiss();
	}
}
