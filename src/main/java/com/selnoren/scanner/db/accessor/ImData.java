/*
 * An instant-messaging entry with a type, a label and a custom protocol, written out as row values
 * for the app's store and for the system Im kind. The two rows are laid out differently. The app
 * row keeps mType in the Im type column. The system row puts the custom protocol in DATA1, a fixed
 * 3 in DATA2, the label in DATA3 and mType in DATA5.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;

import java.io.Serializable;

public class ImData extends DataEntity<ImData> implements Serializable
{
    /**
     * Written into mimetype_id to mark IM rows in the app store.
     */
    public static final int MIMETYPE_ID = 2;
    public static final String COL_DATA = Im.DATA1;
    public static final String COL_TYPE = Im.TYPE;
    public static final String COL_LABEL = Im.LABEL;
    /**
     * see <a href="#{@link Im}">Im</a>
     */
    public static final String COL_CUSTOM_PROTOCOL = Im.CUSTOM_PROTOCOL;
    /**
     * In ContactsContract, DATA5 is the Im PROTOCOL column and DATA6 is CUSTOM_PROTOCOL.
     */
    public static final String COL_PROTOCOL = Im.PROTOCOL;

    private static final long serialVersionUID = 1L;

    private String mData;
    private String mLabel;
    private String mCustomProtocal;
    private int mType;
    @SuppressWarnings("unused")
    private String mProtocal;

    public ImData(int type, String label, String customProtocol)
    {
        this.mType = type;
        this.mLabel = label;
        this.mCustomProtocal = customProtocol;
    }

    /**
     * Passes type 0, which ContactsContract treats as a custom type whose text comes from the
     * label.
     */
    public ImData(String label, String customProtocol)
    {
        this(0, label, customProtocol);
    }

    public String getCustomProtocal()
    {
        return mCustomProtocal;
    }

    public String getLabel()
    {
        return mLabel;
    }

    public int getType()
    {
        return mType;
    }

    public void setLabel(String label)
    {
        this.mLabel = label;
    }

    public void setmCustomProtocal(String mCustomProtocal)
    {
        this.mCustomProtocal = mCustomProtocal;
    }

    @Override
    public ContentValues toKokContentValues()
    {
        ContentValues values = new ContentValues();

        // The app row writes both the protocol column and the custom-protocol column, next to the
        // data, type and label columns.
        values.put("mimetype_id", MIMETYPE_ID);
        values.put(COL_DATA, mData);
        values.put(COL_TYPE, mType);
        values.put(COL_LABEL, mLabel);
        values.put(COL_PROTOCOL, Im.CUSTOM_PROTOCOL);
        values.put(Im.CUSTOM_PROTOCOL, mCustomProtocal);

        return values;
    }

    @Override
    public ContentValues toSysContentValues()
    {
        ContentValues values = new ContentValues();

        // The system row does not use mData.
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.Data.DATA1, mCustomProtocal);
        values.put(ContactsContract.Data.DATA2, 3); // type: other
        values.put(ContactsContract.Data.DATA3, mLabel);
        // DATA5 is the Im PROTOCOL column, so the system row stores mType there.
        values.put(ContactsContract.Data.DATA5, mType);

        return values;
    }
}
