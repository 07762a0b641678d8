/*
 * Static helpers that tell whether a contact data item is null or holds none of the text that
 * counts for its kind, plus formatAddress, which turns a postal address into one display string
 * using the same emptiness test for addresses.
 */
package com.selnoren.scanner.contact;

import android.text.TextUtils;

import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.ImData;
import com.selnoren.scanner.db.accessor.NoteData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.accessor.PostalAddressData;
import com.selnoren.scanner.db.accessor.WebsiteData;

public final class ContactUtils {
	public static final boolean isEmptyEmail(EmailData emailData) {
		return emailData == null
				|| TextUtils.isEmpty(emailData.getAddress());
	}

	public static final boolean isEmptyIm(ImData imData) {
		return imData == null
				|| TextUtils.isEmpty(imData.getCustomProtocal());
	}

	public static final boolean isEmptyNote(NoteData noteData) {
		return noteData == null
				|| TextUtils.isEmpty(noteData.getNote());
	}

	/**
	 * An organization counts as empty only when both company and title are empty; a job
	 * description alone does not make it non-empty.
	 */
	public static final boolean isEmptyOrganization(
			OrganizationData organizationData) {
		return organizationData == null
				|| (TextUtils.isEmpty(organizationData.getCompany()) && TextUtils
						.isEmpty(organizationData.getTitle()));
	}

	public static final boolean isEmptyPhone(PhoneData phoneData) {
		return phoneData == null
				|| TextUtils.isEmpty(phoneData.getNumber());
	}

	/**
	 * A postal address is non-empty if any of city, street, region, formatted address or postcode
	 * has text.
	 */
	public static final boolean isEmptyStructuredPostal(
			PostalAddressData postalAddressData) {
		return postalAddressData == null
				|| (TextUtils.isEmpty(postalAddressData.getCity())
						&& TextUtils.isEmpty(postalAddressData.getStreet())
						&& TextUtils.isEmpty(postalAddressData.getRegion())
						&& TextUtils.isEmpty(postalAddressData
								.getFomattedAddress()) && TextUtils
							.isEmpty(postalAddressData.getPostcode()));
	}

	public static final boolean isEmptyWebsite(WebsiteData websiteData) {
		return websiteData == null
				|| TextUtils.isEmpty(websiteData.getUrl());
	}
	
   /**
    * Returns null for a null or empty address and otherwise prefers the formatted address. Without
    * one it joins city, region and street with no separator: city "Lyon" and street "Rue A" give
    * "LyonRue A". An address holding only a postcode passes the emptiness test yet yields "".
    */
   public static final String formatAddress(PostalAddressData postal){
        
	   String formatAddress=null;
        if(!isEmptyStructuredPostal(postal)){
            if(!TextUtils.isEmpty(postal.getFomattedAddress())){
            	formatAddress=postal.getFomattedAddress();
            }else{
                StringBuilder sbAddr=new StringBuilder();
                if(!TextUtils.isEmpty(postal.getCity())){
                	sbAddr.append(postal.getCity());
                }
                if(!TextUtils.isEmpty(postal.getRegion())){
                	sbAddr.append(postal.getRegion());
                }
                if(!TextUtils.isEmpty(postal.getStreet())){
                	sbAddr.append(postal.getStreet());
                }
                formatAddress=sbAddr.toString();
            }
        }  
        
        return formatAddress;
    }
}
