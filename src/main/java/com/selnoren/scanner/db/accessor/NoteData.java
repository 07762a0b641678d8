/*
 * A free-text note, written as one column both to the app store and to the system Note kind.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Note;

import java.io.Serializable;

public class NoteData extends DataEntity<NoteData> implements Serializable
{
    /**
     * Written into mimetype_id to mark note rows in the app store.
     */
    public static final int MIMETYPE_ID = 11;
    public static final String COL_NOTE = Note.NOTE;

    private static final long serialVersionUID = 1L;

    private String mNote;

    public NoteData(String note)
    {
        this.mNote = note;
    }

    public String getNote()
    {
        return mNote;
    }

    public void setNote(String note)
    {
        this.mNote = note;
    }

    @Override
    public ContentValues toKokContentValues()
    {
        ContentValues values = new ContentValues();

        values.put("mimetype_id", MIMETYPE_ID);
        values.put(COL_NOTE, mNote);

        return values;
    }

    @Override
    public ContentValues toSysContentValues()
    {
        ContentValues values = new ContentValues();

        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
        // DATA1 is the Note.NOTE column, so both rows hold the text in the same slot.
        values.put(ContactsContract.Data.DATA1, mNote);

        return values;
    }
}
