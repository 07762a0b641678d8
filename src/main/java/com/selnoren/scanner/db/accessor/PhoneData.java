/*
 * A phone number with its type and label, plus a province field. The number, type and label go to
 * both the app store and the system Phone kind. The province is written to the app row only, in
 * the generic DATA4 column.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.Serializable;

public class PhoneData extends DataEntity<PhoneData> implements Serializable
{
    /**
     * Written into mimetype_id to mark phone rows in the app store.
     */
    public static final int MIMETYPE_ID = 5;
    public static final String COL_NUMBER = Phone.NUMBER;
    public static final String COL_TYPE = Phone.TYPE;
    public static final String COL_LABEL = Phone.LABEL;
    /**
     * Reuses the generic DATA4 column for the province.
     */
    public static final String COL_PROVINCE = Phone.DATA4;

    private static final long serialVersionUID = 1L;

    private String mNumber;
    private int mType;
    private String mLabel;
    /**
     * Transient, so the province is not serialized and reads as null after the entity is restored.
     */
    private transient String mProvince;

    public PhoneData(String number, int type, String lable)
    {
        this.mNumber = number;
        this.mType = type;
        this.mLabel = lable;
    }

    /**
     * Type 0 is the ContactsContract custom type, whose text comes from the label.
     */
    public PhoneData(String number, String label)
    {
        this(number, 0, label);
    }

    public String getLabel()
    {
        return mLabel;
    }

    public String getNumber()
    {
        return mNumber;
    }

    public String getProvince()
    {
        return mProvince;
    }

    public int getType()
    {
        return mType;
    }

    public void setLabel(String label)
    {
        this.mLabel = label;
    }

    public void setNumber(String number)
    {
        this.mNumber = number;
    }

    public void setProvince(String province)
    {
        this.mProvince = province;
    }

    @Override
    public ContentValues toKokContentValues()
    {
        ContentValues values = new ContentValues();

        values.put("mimetype_id", MIMETYPE_ID);
        values.put(COL_NUMBER, mNumber);
        values.put(COL_TYPE, mType);
        values.put(COL_LABEL, mLabel);
        // Only the app row carries the province; the system row leaves DATA4 untouched.
        values.put(COL_PROVINCE, mProvince);

        return values;
    }

    @Override
    public ContentValues toSysContentValues()
    {
        ContentValues values = new ContentValues();

        // Follows the Phone layout: DATA1 holds the number, DATA2 the type and DATA3 the label.
        // These are the columns that COL_NUMBER, COL_TYPE and COL_LABEL name.
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.Data.DATA1, mNumber);
        values.put(ContactsContract.Data.DATA2, mType);
        values.put(ContactsContract.Data.DATA3, mLabel);

        return values;
    }
}
