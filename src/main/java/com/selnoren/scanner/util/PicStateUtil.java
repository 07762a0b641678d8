/*
 * Tracks which of three contact pictures changed, as bits in one int: bit 0 thumbnail, bit 1 back,
 * bit 2 front. The Contact constructor takes its starting bits from
 * ContactDataManager.markContactModified.
 */
package com.selnoren.scanner.util;

import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;

public class PicStateUtil {

	private int mSyncExtraState = 0;

	public PicStateUtil() {

	}
	
	public PicStateUtil(Contact mContact) {
		mSyncExtraState = ContactDataManager.getInstance().markContactModified(mContact);
	}

	public int getSyncExtraState() {
		return mSyncExtraState;
	}

	public boolean isThumbPicModified() {

		return (mSyncExtraState & 1) == 1;
	}

	public void setThumbPicModified(boolean isModified) {
		if (isModified) {
			mSyncExtraState |= 1;
		} else {
			// Masks with the other two low bits, so clearing also drops any bit above bit 2. For
			// example, 7 & 6 = 6.
			mSyncExtraState &= 6; // 0111 0110
		}
	}

	public boolean isBackPicModified() {

		return (mSyncExtraState & 2) >> 1 == 1;
	}

	public void setBackPicModified(boolean isModified) {
		if (isModified) {
			mSyncExtraState |= 2;
		} else {
			mSyncExtraState &= 5; // 0111 0101
		}
	}

	public boolean isFrontPicModified() {

		return mSyncExtraState >> 2 == 1;
	}

	public void setFrontPicModified(boolean isModified) {
		if (isModified) {
			mSyncExtraState |= 4;
		} else {
			mSyncExtraState &= 3;// 0111 0011
			
		}
	}
}
