/*
 * A website URL with its type and label, rendered as row values for the app's data store and for
 * the system Website kind, which DataEntity wraps in operations.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Website;

import java.io.Serializable;

public class WebsiteData extends DataEntity<WebsiteData> implements Serializable
{
    /**
     * Written into mimetype_id to mark website rows in the app store.
     */
    public static final int MIMETYPE_ID = 15;
    public static final String COL_URL = Website.URL;
    public static final String COL_TYPE = Website.TYPE;
    public static final String COL_LABEL = Website.LABEL;

    private static final long serialVersionUID = 1L;

    private String mUrl;
    private int mType;
    private String mLabel;

    public WebsiteData(String url, int type, String label)
    {
        this.mUrl = url;
        this.mType = type;
        this.mLabel = label;
    }

    public WebsiteData(String url, String label)
    {
        // Type 0 is the ContactsContract custom type, whose text comes from the label.
        this(url, 0, label);
    }

    public String getLabel()
    {
        return mLabel;
    }

    public int getType()
    {
        return mType;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public void setLabel(String label)
    {
        this.mLabel = label;
    }

    public void setUrl(String url)
    {
        this.mUrl = url;
    }

    @Override
    public ContentValues toKokContentValues()
    {
        ContentValues values = new ContentValues();

        values.put("mimetype_id", MIMETYPE_ID);
        values.put(COL_URL, mUrl);
        values.put(COL_TYPE, mType);
        values.put(COL_LABEL, mLabel);

        return values;
    }

    @Override
    public ContentValues toSysContentValues()
    {
        ContentValues values = new ContentValues();

        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
        // Follows the Website layout: DATA1 holds the URL, DATA2 the type and DATA3 the label.
        // These are the columns that COL_URL, COL_TYPE and COL_LABEL name.
        values.put(ContactsContract.Data.DATA1, mUrl);
        values.put(ContactsContract.Data.DATA2, mType);
        values.put(ContactsContract.Data.DATA3, mLabel);

        return values;
    }
}
