/*
 * Base for every contact data item in this package. It holds a row id and a delete flag, and turns
 * the subclass's two EntityValues sets into ContentProviderOperation objects, one for
 * ContactsData.CONTACTS_DATA_URI and one for the system ContactsContract.Data table. The insert
 * methods link the new row to the result of an earlier operation in the same batch. The update
 * methods pick a delete, an insert or an update from the entity's state. A caller sets the id with
 * id() after loading a row, may call markAsDelete, then asks for the operation.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;

import com.selnoren.scanner.db.ContactsData;

import java.io.Serializable;

/**
 * T is the concrete subclass, so id() can hand back the subclass for chaining, as in new
 * PhoneData(n, l).id(5).
 */
public abstract class DataEntity<T extends DataEntity<?>> implements EntityValues, Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Both fields are transient. An entity that is serialized and restored therefore comes back
     * with id 0 and no delete mark, and the toUpdate methods then build an insert for it.
     */
    protected transient int mId;
    protected transient boolean mToDelete;

    DataEntity()
    {
        super();
    }

    public int getId()
    {
        return mId;
    }

    /**
     * The unchecked cast holds because each subclass here passes itself as T.
     */
    public T id(int mId)
    {
        this.mId = mId;
        return (T)this;
    }

    public boolean isMarkedAsDeleted()
    {
        return mToDelete;
    }

    public void markAsDelete()
    {
        // Id 0 means the row was never stored, and the delete selects by "_id = ?", which needs a
        // real id.
        if (mId == 0)
        {
            throw new IllegalStateException("illegal entity state,you can't delete a row without an id,id can't be less than 1");
        }

        mToDelete = true;
    }

    /**
     * Note that this will be a reference insert
     * 
     * @see ContentProviderOperation.Builder#withValueBackReference(String,
     *      int)
     */
    public ContentProviderOperation toInsertKokOperation(int contactId)
    {
        // contactId is the position of an earlier operation in the same batch. The contact_id
        // value is taken from that operation's result, not used as an id itself.
        return ContentProviderOperation
                .newInsert(ContactsData.CONTACTS_DATA_URI)//
                .withValueBackReference("contact_id", contactId)
                .withValues(toKokContentValues())//
                .build();
    }

    /**
     * @see #toInsertKokOperation(int)
     */
    public ContentProviderOperation toInsertSysOperation(int rawContactId)
    {
        // rawContactId is likewise the batch position of the operation whose result fills
        // RAW_CONTACT_ID.
        return ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)//
                .withValueBackReference(GroupMembership.RAW_CONTACT_ID, rawContactId)
                .withValues(toSysContentValues())//
                .build();
    }

    /**
     * @param contactId provide when insert.
     */
    public ContentProviderOperation toUpdateKokOperation(int contactId)
    {
        ContentProviderOperation operation;

        // Checked first, so a marked entity is deleted even though it still carries values.
        if (mToDelete)
        {
            operation = ContentProviderOperation
                    .newDelete(ContactsData.CONTACTS_DATA_URI)
                    .withSelection("_id = ?", new String[]
                    { String.valueOf(mId) }).build();
        }
        else if (mId == 0)
        {
            // Id 0 means no stored row yet, so the entity is inserted. Here contactId is written
            // as a literal column value, unlike the back reference used by toInsertKokOperation.
            ContentValues values = toKokContentValues();
            values.put("contact_id", contactId);

            operation = ContentProviderOperation
                    .newInsert(ContactsData.CONTACTS_DATA_URI)
                    .withValues(values)
                    .build();
        }
        else
        {
            // The row is updated in place. For example, mId 42 gives the selection "_id = ?" with
            // the argument "42" and all current values.
            operation = ContentProviderOperation
                    .newUpdate(ContactsData.CONTACTS_DATA_URI)
                    .withSelection("_id = ?", new String[]
                    { String.valueOf(mId) }).withValues(toKokContentValues()).build();
        }

        return operation;
    }

    /**
     * @see #toUpdateKokOperation(int)
     */
    public ContentProviderOperation toUpdateSysOperation(int rawContactId)
    {
        ContentProviderOperation operation;

        // The same three-way choice applies to the system Data table.
        if (mToDelete)
        {
            operation = ContentProviderOperation
                    .newDelete(ContactsContract.Data.CONTENT_URI)
                    .withSelection("_id = ?", new String[]
                    { String.valueOf(mId) }).build();
        }
        else if (mId == 0)
        {
            ContentValues values = toSysContentValues();
            // On insert the raw contact id goes directly into RAW_CONTACT_ID.
            values.put(GroupMembership.RAW_CONTACT_ID, rawContactId);

            operation = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValues(values)
                    .build();
        }
        else
        {
            operation = ContentProviderOperation
                    .newUpdate(ContactsContract.Data.CONTENT_URI)
                    .withSelection("_id = ?", new String[]
                    { String.valueOf(mId) }).withValues(toSysContentValues()).build();
        }

        return operation;
    }
}
