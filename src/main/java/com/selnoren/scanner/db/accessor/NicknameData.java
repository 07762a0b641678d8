/*
 * A nickname with a type and a label. The app row stores all three fields, while the system
 * Nickname row receives only the name, with a trailing space added. DataEntity turns either set of
 * values into a provider operation.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Nickname;

import java.io.Serializable;

public class NicknameData extends DataEntity<NicknameData> implements Serializable
{
    /**
     * Written into mimetype_id to mark nickname rows in the app store.
     */
    public static final int MIMETYPE_ID = 3;
    public static final String COL_NAME = Nickname.NAME;
    public static final String COL_TYPE = Nickname.TYPE;
    public static final String COL_LABEL = Nickname.LABEL;

    private static final long serialVersionUID = 1L;

    private String mName;
    private int mType;
    private String mLabel;

    public NicknameData(String name)
    {
        // The label is an empty string rather than null, so the label column receives "".
        this(name, 1, ""); // 1: default type
    }

    public NicknameData(String name, int type, String label)
    {
        this.mName = name;
        this.mType = type;
        this.mLabel = label;
    }

    /**
     * Type 0 is the ContactsContract custom type, whose text is read from the label.
     */
    public NicknameData(String name, String label)
    {
        this(name, 0, label);
    }

    public String getLabel()
    {
        return mLabel;
    }

    public String getName()
    {
        return mName;
    }

    public int getType()
    {
        return mType;
    }

    public void setLabel(String label)
    {
        this.mLabel = label;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    @Override
    public ContentValues toKokContentValues()
    {
        ContentValues values = new ContentValues();

        values.put("mimetype_id", MIMETYPE_ID);
        values.put(COL_NAME, mName);
        values.put(COL_TYPE, mType);
        values.put(COL_LABEL, mLabel);

        return values;
    }

    @Override
    public ContentValues toSysContentValues()
    {
        // Only the name reaches the system row; the type and label stay in the app store alone.
        ContentValues values = new ContentValues();

        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.Data.DATA1, mName + " "); // trailing space keeps the value from being empty

        return values;
    }
}
