/*
 * A postal address held both as one formatted string and as street, city, region and postcode
 * parts, with a type and a label. Both value builders write these seven fields into the same
 * StructuredPostal slots, one row for the app store and one for the system table. The country, PO
 * box and neighborhood fields are written by neither builder.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.io.Serializable;

public class PostalAddressData extends DataEntity<PostalAddressData> implements Serializable {
	
	/**
	 * Written into mimetype_id to mark address rows in the app store.
	 */
	public static final int MIMETYPE_ID = 8;
	public static final String COL_FORMATTED_ADDRESS = StructuredPostal.FORMATTED_ADDRESS;
	public static final String COL_TYPE = StructuredPostal.TYPE;
	public static final String COL_LABEL = StructuredPostal.LABEL;
	/**
	 * DATA4, DATA9 and DATA10 are the StructuredPostal STREET, POSTCODE and COUNTRY columns, named
	 * here through the generic constants.
	 */
	public static final String COL_STREET = StructuredPostal.DATA4;
	public static final String COL_POBOX = StructuredPostal.POBOX;
	public static final String COL_NEIGHBORHOOD = StructuredPostal.NEIGHBORHOOD;
	public static final String COL_CITY = StructuredPostal.CITY;
	public static final String COL_REGION = StructuredPostal.REGION;
	public static final String COL_POSTCODE = StructuredPostal.DATA9;
	public static final String COL_COUNTRY = StructuredPostal.DATA10;

	
	private static final long serialVersionUID = 1L;
	
	private String mFomattedAddress;
	private String mStreet;
	private String mCity;
	private String mRegion;
	private String mPostcode;
	/**
	 * see {@link #COL_TYPE}
	 */
	private int mType;
	private String mLabel;
	@SuppressWarnings("unused")
	private String mCountry;
	@SuppressWarnings("unused")
	private String mPobox;
	@SuppressWarnings("unused")
	private String mNeighborhood;
	
	
	/**
	 * Fills all seven written fields. The formatted address is taken as given and not built from
	 * the parts.
	 */
	public PostalAddressData(String formattedAddress, String street, String city, String region, String postcode, int type, String label ){
		this.mFomattedAddress = formattedAddress;
		this.mStreet = street;
		this.mCity = city;
		this.mRegion = region;
		this.mPostcode = postcode;
		this.mType = type;
		this.mLabel = label;
	}

	public String getCity() {
		return mCity;
	}


	public String getFomattedAddress() {
		return mFomattedAddress;
	}


	public String getLabel() {
		return mLabel;
	}


	public String getPostcode() {
		return mPostcode;
	}


	public String getRegion() {
		return mRegion;
	}


	public String getStreet() {
		return mStreet;
	}


	public int getType() {
		return mType;
	}


	public void setCity(String city) {
		this.mCity = city;
	}


	public void setFomattedAddress(String formattedAddress) {
		this.mFomattedAddress = formattedAddress;
	}


	public void setLabel(String label) {
		this.mLabel = label;
	}


	public void setPostcode(String postcode) {
		this.mPostcode = postcode;
	}


	public void setRegion(String region) {
		this.mRegion = region;
	}


	public void setStreet(String street) {
		this.mStreet = street;
	}

	
	@Override
	public ContentValues toKokContentValues() {
		ContentValues values = new ContentValues();

		// Writes seven fields; unset ones go in as null.
		values.put("mimetype_id", MIMETYPE_ID);
		values.put(COL_STREET, mStreet);
		values.put(COL_CITY, mCity);
		values.put(COL_REGION, mRegion);
		values.put(COL_POSTCODE, mPostcode);
		values.put(COL_TYPE, mType);
		values.put(COL_LABEL, mLabel);
		values.put(COL_FORMATTED_ADDRESS, mFomattedAddress);
		
		return values;
	}
	

	@Override
	public ContentValues toSysContentValues() {
		ContentValues values = new ContentValues();

		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
		// Slots: DATA1 formatted address, DATA2 type, DATA3 label, DATA4 street, DATA7 city, DATA8
		// region, DATA9 postcode. These are the same columns the app row uses.
		values.put(ContactsContract.Data.DATA4, mStreet);
		values.put(ContactsContract.Data.DATA7, mCity);
		values.put(ContactsContract.Data.DATA8, mRegion);
		values.put(ContactsContract.Data.DATA9, mPostcode);
		values.put(ContactsContract.Data.DATA2, mType);
		values.put(ContactsContract.Data.DATA3, mLabel);
		values.put(ContactsContract.Data.DATA1, mFomattedAddress);

		return values;
	}
}
