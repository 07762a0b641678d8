/*
 * Opens the system image picker immediately, checks the picked image, and passes its file path to
 * CardDealActivity once the recognition engine initializes. Every other outcome goes through
 * goToTarget: cancel, no picker app, an image that fails the size check, or engine failure.
 * goToTarget forwards the original intent to PreviewActivity or ContactDetailActivity and
 * finishes; Back does the same.
 */
package com.selnoren.scanner;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.mpdesigner.android.R;
import com.selnoren.scanner.cardcapture.PreviewActivity;
import com.selnoren.scanner.cardcase.ContactDetailActivity;
import com.selnoren.scanner.carddeal.CardDealActivity;
import com.selnoren.scanner.engine.RecogEngine;
import com.selnoren.scanner.util.L;

public class SelectPictureActivity extends BaseActivity {
	private static final String TAG = SelectPictureActivity.class
			.getSimpleName();

	private String getPathFromUri(Uri uri) {
		String picPath = null;
		String scheme = uri.toString();
		// A string prefix test on the whole URI: file URIs give their path directly, and others
		// are looked up in the media store's DATA column, giving null when no row matches.
		if (scheme.startsWith("file")) {
			picPath = uri.getPath();
		} else {
			ContentResolver resolver = getContentResolver();
			Cursor cursor = MediaStore.Images.Media.query(resolver, uri,
					new String[] { MediaStore.Images.Media.DATA });
			if (cursor != null && cursor.moveToFirst()) {
				picPath = cursor.getString(0);
				L.i(TAG, "picPath ==> " + picPath);
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return picPath;
	}

	private void openPicker() {
		Intent albumIntent = new Intent(Intent.ACTION_PICK);
		albumIntent.setType("image/*");
		try {
			// Request code 1 is the only one onActivityResult handles.
			startActivityForResult(albumIntent, 1);
		} catch (ActivityNotFoundException e) {
			showLongToast(R.string.selpic_nopicsoftwareexception_protext);
			goToTarget();
		}
	}

	private boolean isPictureSizeValid(String picPath) {
		boolean valid = true;
		// Rejects empty paths and every .png whatever its size; other files are checked by
		// decoding only their bounds, without loading pixels.
		if (TextUtils.isEmpty(picPath) || picPath.toLowerCase().endsWith(".png")) {
			valid = false;
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(picPath, options);
			int longEdge = Math.max(options.outHeight, options.outWidth);
			int shortEdge = Math.min(options.outHeight, options.outWidth);
			int pixels = options.outHeight * options.outWidth;
			L.d(TAG, "w:"+longEdge+",h:"+shortEdge+",mimeType:"+options.outMimeType);
			// Needs a long edge of at least 960, a short edge of at least 576, and more than
			// 552960 pixels. Because 960×576 = 552960, a 960×576 image fails and 1280×720 (921600)
			// passes. An undecodable file leaves the bounds at -1 and fails.
			if (longEdge < 960
					|| shortEdge < 576
					|| pixels <= 552960) {
				valid = false;
			}
		}

		return valid;
	}

	private void goToTarget() {
		// Copies the incoming intent with its extras; the select_from_preview extra picks the
		// destination.
		Intent targetIntent = new Intent(getIntent());
		if (targetIntent.hasExtra("select_from_preview")) {
			targetIntent.setClass(this, PreviewActivity.class);
		} else {
			targetIntent.setClass(this, ContactDetailActivity.class);
			targetIntent.putExtra("detail_host_page", 0);
		}
		startActivity(targetIntent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: {
			if (resultCode == RESULT_OK && data != null) {
				Uri pictureUri = data.getData();
				String picPath = null;
				boolean validSize = false;
				if (pictureUri != null) {
					L.i(TAG, "uri=" + pictureUri);
					picPath = getPathFromUri(pictureUri);
					validSize = isPictureSizeValid(picPath);
				}

				L.i(TAG, "onActivityResult.picPath=" + picPath);
				if (validSize && picPath != null) {
					Intent picDealIntent = new Intent(getIntent());
					picDealIntent.putExtra("card_path", picPath);
					// The card screen opens only when RecogEngine.init2 returns true.
					if (RecogEngine.getInstance().init2(0, 0, 0, 0)) {
						picDealIntent.setClass(this, CardDealActivity.class);
						startActivity(picDealIntent);
						finish();
					} else {
						showShortToast(R.string.pa_initeng_fail);
						goToTarget();
					}
				} else {
					showLongToast(R.string.pic_unsatisfied);
					goToTarget();
				}
			} else {
				goToTarget();
			}
			break;
		}

		default:
			L.e(TAG, "SelectPicture Wrong switch case!");
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goToTarget();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openPicker();
	}
}
