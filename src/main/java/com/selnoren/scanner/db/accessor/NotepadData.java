/*
 * Free-text notepad content that only the app's data store receives. toSysContentValues returns
 * null rather than a value set.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Im;

import java.io.Serializable;

public class NotepadData extends DataEntity<NotepadData> implements Serializable
{
    /**
     * This is the generic data1 column, reached through the Im kind's constant.
     */
    public static final int MIMETYPE_ID = 51;
    public static final String COL_NOTE = Im.DATA1;

    private static final long serialVersionUID = 1L;

    private String mNotepad;

    public NotepadData(String notepad)
    {
        this.mNotepad = notepad;
    }

    public String getNotepad()
    {
        return mNotepad;
    }

    public void setNotepad(String notepad)
    {
        this.mNotepad = notepad;
    }

    @Override
    public ContentValues toKokContentValues()
    {
        ContentValues values = new ContentValues();

        values.put("mimetype_id", MIMETYPE_ID);
        values.put(COL_NOTE, mNotepad);

        return values;
    }

    /**
     * Returns null, so toInsertSysOperation and toUpdateSysOperation get no system values from
     * this class.
     */
    @Override
    public ContentValues toSysContentValues()
    {
        return null;
    }
}
