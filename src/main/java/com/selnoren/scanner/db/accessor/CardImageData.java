/*
 * Holds three image references for a scanned card (a thumbnail, a front picture and a back
 * picture) and turns them into row values for two stores. toKokContentValues builds a row for the
 * app's own data store, tagged with MIMETYPE_ID. toSysContentValues builds a system contacts Data
 * row under a custom mimetype. DataEntity wraps either set of values in an insert, update or
 * delete operation.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;

import java.io.Serializable;

public class CardImageData extends DataEntity<CardImageData> implements Serializable
{
    /**
     * Written into the app store's mimetype_id column. The other entity types here use other
     * numbers, so this value sets card-image rows apart from theirs.
     */
    public static final int MIMETYPE_ID = 50;
    /**
     * The three columns reuse the generic DATA1 to DATA3 names of the Im kind. The thumbnail goes
     * to DATA1, the back picture to DATA2 and the front picture to DATA3.
     */
    public static final String COL_THUMBNAIL = Im.DATA1;
    public static final String COL_BACKPIC = Im.DATA2;
    public static final String COL_FRONTPIC = Im.DATA3;

    private static final long serialVersionUID = 1L;

    private String mThumbnail;
    private String mFrontPicture;
    private String mBackPicture;

    public CardImageData(String thumbnail, String frontPic, String backPic)
    {
        this.mThumbnail = thumbnail;
        this.mFrontPicture = frontPic;
        this.mBackPicture = backPic;
    }

    /**
     * Both pictures stay null, and put then writes null into those two columns.
     */
    public CardImageData(String thumbnail)
    {
        this.mThumbnail = thumbnail;
    }

    public String getBackPicture()
    {
        return mBackPicture;
    }

    public String getFrontPicture()
    {
        return mFrontPicture;
    }

    /**
     * Reads the same field as getThumbnail.
     */
    public String getRealThumbnail()
    {
        return mThumbnail;
    }

    public String getThumbnail()
    {
        return mThumbnail;
    }

    public void setBackPicture(String backPicture)
    {
        this.mBackPicture = backPicture;
    }

    public void setFrontPicture(String picture)
    {
        this.mFrontPicture = picture;
    }

    public void setThumbnail(String thumbnail)
    {
        this.mThumbnail = thumbnail;
    }

    @Override
    public ContentValues toKokContentValues()
    {
        ContentValues values = new ContentValues();

        values.put("mimetype_id", MIMETYPE_ID);
        values.put(COL_THUMBNAIL, mThumbnail);
        values.put(COL_FRONTPIC, mFrontPicture);
        values.put(COL_BACKPIC, mBackPicture);

        return values;
    }

    @Override
    public ContentValues toSysContentValues()
    {
        ContentValues values = new ContentValues();

        // Uses the same slots as the app row: DATA1 holds the thumbnail, DATA3 the front picture
        // and DATA2 the back picture.
        values.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/custom");
        values.put(ContactsContract.Data.DATA1, mThumbnail);
        values.put(ContactsContract.Data.DATA3, mFrontPicture);
        values.put(ContactsContract.Data.DATA2, mBackPicture);

        return values;
    }
}
