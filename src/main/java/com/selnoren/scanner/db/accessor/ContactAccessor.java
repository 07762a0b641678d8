/*
 * Reads and writes business-card contacts kept in the app's own contacts table and its data rows,
 * partly through a ContentResolver and partly through direct SQL on the ContactDbHelper database.
 * getContact loads one contact by reading its contacts row by id and then its data rows by
 * mimetype; the listing methods (by sync id, unsynced, by extra state) collect ids with SQL and
 * call it for each id. Inserts and updates are built as ContentProviderOperation batches,
 * recompute the name and company pinyin sort keys first, and refresh SearchIndexStore only after a
 * batch returns results. Sync bookkeeping uses sync_cid, sync_state, sync_revision and
 * sync_extra_state, and a sync_state of 2 marks a row deleted without removing it.
 */
package com.selnoren.scanner.db.accessor;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.account.AccountInfo;
import com.selnoren.scanner.account.GroupInfo;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.CardUris;
import com.selnoren.scanner.db.ContactDbHelper;
import com.selnoren.scanner.db.ContactProvider;
import com.selnoren.scanner.db.ContactsData;
import com.selnoren.scanner.db.attribution.AttributionQuery;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.PinyinConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends CursorHelper for the closeCursor, getInt, getString2 and getId cursor readers used
 * throughout.
 */
final class ContactAccessor extends CursorHelper {
    /**
     * Target of the provider queries and every applyBatch call; set once in the constructor and
     * never null after it.
     */
    private ContentResolver resolver = null;
    /**
     * Shared helper for the methods that run raw SQL instead of going through the provider.
     */
    private ContactDbHelper database = null;

    /**
     * The database helper is fetched before the null check, so a null resolver still touches the
     * singleton before the IllegalArgumentException is thrown.
     */
    public ContactAccessor(ContentResolver cr) {
        database = ContactDbHelper.getInstance(App.getInstance());
        if (cr == null) throw new IllegalArgumentException();
        resolver = cr;
    }

   /**
    * Returns the pinyin of the first organization whose company is non-empty, skipping blank ones;
    * with no organizations or only blank companies it returns "", which is stored as the company
    * sort key.
    */
   private static String companyPinyin(Contact contact) {
       if (!ArrayUtils.isEmpty(contact.getOrganizations())) {
           for (OrganizationData data : contact.getOrganizations()) {
               if (!TextUtils.isEmpty(data.getCompany())) {
                   return PinyinConverter.cnToSpell(data.getCompany());
               }
           }
       }
       return "";
   }

    /**
     * Counts contacts rows except those with sync_state 2, which is the value markDeletedBySyncId
     * writes, so soft-deleted cards are left out; returns 0 if the query yields no row.
     */
    public int getContactCount() {
        Cursor cr = null;
        int list = 0;
        SQLiteDatabase db = ContactDbHelper.getInstance(App.getInstance()).getWritableDatabase();

        try {
            String sql = "select count(_id) from contacts WHERE sync_state <> 2 ";
            cr = db.rawQuery(sql, null);

            if (cr.moveToFirst()) {
                list = cr.getInt(0);
                return list;
            }
        } finally {
            closeCursor(cr);
        }

        return list;
    }

    /**
     * Builds a Contact in two passes: the contacts row gives sort keys and sync fields, then every
     * data row with this contact_id fills in names, phones and the rest; returns null for a
     * negative id or when no contacts row exists.
     */
    public Contact getContact(long contactId) {
        if (contactId < 0) {
            return null;
        }

        Cursor cursor = null;
        Contact contact = null;

        // 1. get contact properties
        contact = new Contact();
        // The column order here must match the idx++ reads below; inserting a column shifts every
        // later setter onto the wrong value.
        String[] projection = new String[] {
                "sort_name_pinyin",
                "sort_company_pinyin",
                "sync_cid",
                "sync_state",
                "sync_revision",
                "created_date",
                "sync_extra_state",
                "card_source"
        };
        int idx = 0;
        try {
            cursor = resolver.query(
                    ContentUris.withAppendedId(CardUris.CONTENT_URI, contactId),
                    projection, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    idx = 0;
                    contact.setNamePY(cursor.getString(idx++));
                    contact.setCompanyPY(cursor.getString(idx++));
                    contact.setSyncCid(cursor.getString(idx++));
                    contact.setSyncStatus(cursor.getInt(idx++));
                    contact.setRevisionNumber(cursor.getInt(idx++));
                    contact.setCreateTime(cursor.getLong(idx++));
                    contact.setSyncExtraState(cursor.getInt(idx++));
                    contact.setCardSource(cursor.getInt(idx++));
                } else {
                    contact = null;
                }
            } else {
                contact = null;
            }
        } finally {
            closeCursor(cursor);
        }

        if (contact == null) {
            return null;
        }

        contact.setId(contactId);

        // 2. get name,email,phone! ,etc.
        try {
            // Rows are ordered by mimetype_id, so all rows of one kind arrive together; a
            // mimetype_id not listed in the switch is skipped without error.
            cursor = resolver.query(ContactsData.CONTACTS_DATA_URI, null,
                    "contact_id = " + String.valueOf(contactId), null,
                    "mimetype_id");
            while (cursor != null && cursor.moveToNext()) {
                int type = this.getInt(cursor, "mimetype_id");
                switch (type) {
                // Name, nickname and notepad are single-valued: if several rows share that
                // mimetype, each set call replaces the last, so the final row read wins, while the
                // other kinds are appended to lists.
                case 7:
                    NameData nameData = new NameData(this.getString2(cursor,
                            "data1"));
                    nameData.id(this.getId(cursor));
                    contact.setName(nameData);
                    break;
                case 5:
                    // Arguments are data1 (string), data2 (int) and data3 (string), then data4
                    // goes to setProvince, the same column insertContact and updateContact fill
                    // via AttributionQuery.
                    PhoneData phoneData = new PhoneData(
                            this.getString2(cursor,
                                    "data1"),
                            this.getInt(cursor, "data2"),
                            this.getString2(cursor, "data3"));
                    phoneData.id(this.getId(cursor));
                    phoneData.setProvince(this.getString2(cursor,
                            "data4"));
                    contact.addPhone(phoneData);
                    break;
                case 1:
                    EmailData emailData = new EmailData(this.getString2(cursor,
                            "data1"), this.getInt(
                            cursor, "data2"), this.getString2(cursor, "data3"));
                    emailData.id(this.getId(cursor));
                    contact.addEmail(emailData);
                    break;
                case 8:
                    // Constructor order is data1, data4, data7, data8, data9, then the int data2
                    // and data3; keep it in step with the PostalAddressData constructor.
                    PostalAddressData poData = new PostalAddressData(this
                            .getString2(cursor, "data1"),
                            this.getString2(cursor, "data4"),
                            this.getString2(cursor, "data7"),
                            this.getString2(cursor, "data8"),
                            this.getString2(cursor, "data9"),
                            this.getInt(cursor, "data2"),
                            this.getString2(cursor, "data3"));
                    poData.id(this.getId(cursor));
                    contact.addStructuredPostal(poData);
                    break;
                case 4:
                    OrganizationData orData = new OrganizationData(
                            this.getString2(cursor,
                                    "data1"),
                            this.getString2(cursor,
                                    "data4"),
                            this.getInt(cursor, "data2"),
                            this.getString2(cursor, "data3"),
                            this.getString2(cursor,
                                    "data6"));
                    orData.id(this.getId(cursor));
                    contact.addOrganization(orData);
                    break;
                case 15:
                    WebsiteData webData = new WebsiteData(
                            this.getString2(cursor,
                                    "data1"),
                            this.getInt(cursor, "data2"),
                            this.getString2(cursor, "data3"));
                    webData.id(this.getId(cursor));
                    contact.addWebSite(webData);
                    break;
                case 2:
                    // Unlike the other kinds, data1 is not read here; the constructor takes data2,
                    // data3 and data6.
                    ImData imData = new ImData(this.getInt(cursor, "data2"),
                            this.getString2(cursor, "data3"), this.getString2(
                                    cursor, "data6"));
                    imData.id(this.getId(cursor));
                    contact.addIm(imData);
                    break;
                case 3:
                    NicknameData nickNameData = new NicknameData(this.getString2(cursor,
                            "data1"));
                    nickNameData.id(this.getId(cursor));
                    contact.setNickname(nickNameData);
                    break;
                case 11:
                    NoteData noteData = new NoteData(this.getString2(cursor,
                            "data1"));
                    noteData.id(this.getId(cursor));
                    contact.addNote(noteData);
                    break;
                case 50:
                    // Columns are passed as data1, data3, data2, not in column order.
                    CardImageData imageData = new CardImageData(this
                            .getString2(cursor, "data1"),
                            this.getString2(cursor,
                                    "data3"),
                            this.getString2(cursor, "data2"));
                    imageData.id(this.getId(cursor));
                    contact.addNameCard(imageData);
                    break;
                case 51:
                    NotepadData notepadData = new NotepadData(this.getString2(
                            cursor, "data1"));
                    notepadData.id(this.getId(cursor));
                    contact.setNotepad(notepadData);
                    break;
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return contact;
    }

    /**
     * Returns the first contact whose sync_cid matches, loaded through getContact, or null if
     * none; the while returns on its first pass. String.valueOf turns a null id into the text
     * "null", which only matches rows storing that text.
     */
    public Contact getContactBySyncId(String syncCid) {
        String sql = "select _id from contacts where sync_cid = ?";
        Cursor cr = null;
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            cr = db.rawQuery(sql, new String[]{String.valueOf(syncCid)});
            while (cr.moveToNext()) return getContact(cr.getLong(0));
        } finally {
            closeCursor(cr);
        }
        return null;
    }

    /**
     * Loads every row with sync_state above 0, which includes rows marked 2, and numbers them from
     * the given revision: starting at 10 with three rows gives revisions 11, 12 and 13. Created
     * time is divided by 1000 on the returned objects only, so a stored 1500000 is reported as
     * 1500 while the table keeps 1500000.
     */
    public ArrayList<Contact> getUnsyncedContacts(int revisionNumber) {
        Cursor cr = null;
        ArrayList<Contact> unsyncedList = new ArrayList<>();
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            String sql = "select _id from contacts where sync_state > 0";

            cr = db.rawQuery(sql, null);
            if (cr != null){
                while (cr.moveToNext()) {
                    Contact c = getContact(cr.getLong(0));
                    c.setCreateTime(c.getCreateTime() / 1000L);
                    c.setRevisionNumber(++revisionNumber);
                    unsyncedList.add(c);
                }
            }
        } finally {
            closeCursor(cr);
        }
        return unsyncedList;
    }

    /**
     * extraState is concatenated into the SQL as an int, while syncCid is bound as a parameter;
     * every row sharing that sync_cid is updated.
     */
    public void updateSyncExtraState(String syncCid, int extraState) {
        String sql = "update contacts set sync_extra_state = " + extraState
                + " where sync_cid = ?";
        SQLiteDatabase db = database.getWritableDatabase();
        db.execSQL(sql, new Object[]{String.valueOf(syncCid)});
    }

    /**
     * Writes only sync_state and sync_revision for the row with the contact's local id; returns
     * true whatever the number of rows changed.
     */
    public boolean updateSyncState(Contact contact) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("sync_state", contact.getSyncStatus());
        cv.put("sync_revision", contact.getRevisionNumber());
        db.update("Contacts", cv, "_id=?",
                new String[]{String.valueOf(contact.getId())});
        return true;
    }

    /**
     * Builds one batch for the platform contacts provider: a raw-contact insert first, then name,
     * nickname and each data list, checked group memberships and the launcher icon as photo. rc is
     * 0, the position of that raw-contact insert, which the data operations reference. Also stores
     * fresh name and company pinyin on the contact. Returns true only when applyBatch returns
     * non-null; any exception is logged and yields false.
     */
    public boolean insertIntoAccount(Contact contact, AccountInfo account) {
        if (contact == null) {
            throw new IllegalArgumentException();
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        int rc = ops.size();
        // Account type 1 creates the raw contact under the account's type and name; type 0 uses
        // null for both.
        if (account.getType() == 1) {
            ops.add(ContentProviderOperation
                    .newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, account.getAccountType())
                    .withValue(RawContacts.ACCOUNT_NAME, account.getAccountName())
                    .build());
        } else if (account.getType() == 0) {
            ops.add(ContentProviderOperation
                    .newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_TYPE, null)
                    .withValue(RawContacts.ACCOUNT_NAME, null)
                    .build());
        }
        // Name
        NameData name = contact.getName();
        if (name == null) {
            name = new NameData("");
        }
        contact.setNamePY(PinyinConverter.cnToSpell(name.getDisplayName()));
        contact.setCompanyPY(companyPinyin(contact));
        ops.add(name.toInsertSysOperation(rc));
        NicknameData nn=contact.getNickname();
        if (nn != null) {
            ops.add(nn.toInsertSysOperation(rc));
        }
        // Phone
        if (!ArrayUtils.isEmpty(contact.getPhones())) {
            for (PhoneData data : contact.getPhones()) {
                ops.add(data.toInsertSysOperation(rc));
            }
        }
        // Email
        if (!ArrayUtils.isEmpty(contact.getEmails())) {
            for (EmailData data : contact.getEmails()) {
                ops.add(data.toInsertSysOperation(rc));
            }
        }
        // Address
        if (!ArrayUtils.isEmpty(contact.getStructuredPostals())) {
            for (PostalAddressData data : contact.getStructuredPostals()) {
                ops.add(data.toInsertSysOperation(rc));
            }
        }
        // Organization
        if (!ArrayUtils.isEmpty(contact.getOrganizations())) {
            for (OrganizationData data : contact.getOrganizations()) {
                ops.add(data.toInsertSysOperation(rc));
            }
        }
        // Website
        if (!ArrayUtils.isEmpty(contact.getWebsites())) {
            for (WebsiteData data : contact.getWebsites()) {
                ops.add(data.toInsertSysOperation(rc));
            }
        }
        // Note
        if (!ArrayUtils.isEmpty(contact.getNote())) {
            for (NoteData data : contact.getNote()) {
                ops.add(data.toInsertSysOperation(rc));
            }
        }
        // CardImage
        if (!ArrayUtils.isEmpty(contact.getNameCards())) {
            for (CardImageData data : contact.getNameCards()) {
                ops.add(data.toInsertSysOperation(rc));
            }
        }
        // IM
        if (!ArrayUtils.isEmpty(contact.getIms())) {
            for (ImData data : contact.getIms()) {
                ops.add(data.toInsertSysOperation(rc));
            }
        }
        // Group
        if (account.getChilds() != null) {
            for (GroupInfo info : account.getChilds()) {
                // Only groups with a positive id that are checked get a membership row, each tied
                // back to the raw contact at index rc.
                if (info.getGroupId() > 0 && info.isChecked()) {
                    ops.add(ContentProviderOperation
                            .newInsert(Data.CONTENT_URI)
                            .withValueBackReference(
                                    GroupMembership.RAW_CONTACT_ID, rc)
                            .withValue(GroupMembership.GROUP_ROW_ID,
                                    info.getGroupId())
                            .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                            .build());
                }
            }
        }
        // insert photo
        try {
            // The photo is the app launcher icon, PNG-encoded at quality 100, not the card image;
            // it back-references index 0 just as rc does.
            Bitmap icon = BitmapFactory.decodeResource(App.getInstance()
                    .getResources(), R.drawable.ic_launcher);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] avatar = baos.toByteArray();
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Photo.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                    .withValue(Photo.PHOTO, avatar).build());

            // The batch goes to the system contacts authority, not ContactProvider.AUTHORITY as in
            // insertContact and updateContact.
            if (resolver.applyBatch("com.android.contacts", ops) != null) {
                return true;
            }
        } catch (RemoteException e) {
            L.e("ContactAccessor", "insertToAccount:" + e.getLocalizedMessage());
        } catch (OperationApplicationException e) {
            L.e("ContactAccessor", "insertToAccount:" + e.getLocalizedMessage());
        }catch(Exception e){
            L.e("ContactAccessor", "insertToAccount:" + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Inserts a contacts row plus its data rows in one batch on ContactProvider.AUTHORITY. On
     * success the new local id is parsed from the first result, set on the contact, and the search
     * index is refreshed. Null contact throws; a RemoteException or OperationApplicationException
     * is printed and gives false.
     */
    public boolean insertContact(Contact contact, boolean needToAudit) {
        if (contact == null) {
            throw new IllegalArgumentException();
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        NameData name = contact.getName();
        if (name == null) {
            name = new NameData("");
        }
        if (TextUtils.isEmpty(contact.getSyncId())) {
            contact.setSyncCid(contact.getSyncId());
        }
        // Sort keys are recomputed here so the contacts row below stores pinyin of the current
        // name and first non-blank company.
        contact.setNamePY(PinyinConverter.cnToSpell(name.getDisplayName()));
        contact.setCompanyPY(companyPinyin(contact));
        // Contact Main
        ops.add(ContentProviderOperation
                .newInsert(CardUris.CONTENT_URI)
                .withValue("sort_name_pinyin",
                        contact.getNamePY())
                .withValue("sort_company_pinyin",
                        contact.getCompanyPY())
                .withValue("sync_state",
                        contact.getSyncStatus())
                .withValue("sync_extra_state",
                        contact.getSyncExtraState())
                .withValue("sync_revision",
                        contact.getRevisionNumber())
                .withValue("sync_cid",
                        contact.getSyncId())
                .withValue("card_source",
                        contact.getCardSource())
                .withValue("sync_account_id",
                        App.getInstance().getAccountId())
                .withValue("created_date",
                        contact.getCreateTime())
                .build());
        // Name
        ops.add(name.toInsertKokOperation(0));
        NicknameData nickNameData = contact.getNickname();
        if (nickNameData != null) {
            ops.add(nickNameData.toInsertKokOperation(0));
        }
        // Phone
        if (!ArrayUtils.isEmpty(contact.getPhones())) {
            for (PhoneData data : contact.getPhones()) {
                // Each phone's province is looked up from its number before the operation is
                // built, so the stored data row carries the lookup result.
                data.setProvince(AttributionQuery.queryLocation(data.getNumber()));
                ops.add(data.toInsertKokOperation(0));
            }
        }
        // Email
        if (!ArrayUtils.isEmpty(contact.getEmails())) {
            for (EmailData data : contact.getEmails()) {
                ops.add(data.toInsertKokOperation(0));
            }
        }
        // Address
        if (!ArrayUtils.isEmpty(contact.getStructuredPostals())) {
            for (PostalAddressData data : contact.getStructuredPostals()) {
                ops.add(data.toInsertKokOperation(0));
            }
        }
        // Organization
        if (!ArrayUtils.isEmpty(contact.getOrganizations())) {
            for (OrganizationData data : contact.getOrganizations()) {
                ops.add(data.toInsertKokOperation(0));
            }
        }
        // Website
        if (!ArrayUtils.isEmpty(contact.getWebsites())) {
            for (WebsiteData data : contact.getWebsites()) {
                ops.add(data.toInsertKokOperation(0));
            }
        }
        // Note
        if (!ArrayUtils.isEmpty(contact.getNote())) {
            for (NoteData data : contact.getNote()) {
                ops.add(data.toInsertKokOperation(0));
            }
        }
        // CardImage
        if (!ArrayUtils.isEmpty(contact.getNameCards())) {
            for (CardImageData data : contact.getNameCards()) {
                ops.add(data.toInsertKokOperation(0));
            }
        }
        // IM
        if (!ArrayUtils.isEmpty(contact.getIms())) {
            for (ImData data : contact.getIms()) {
                ops.add(data.toInsertKokOperation(0));
            }
        }
        if (contact.getNotepad() != null) {
            ops.add(contact.getNotepad().toInsertKokOperation(0));
        }
        //Set the auditAc to the system.
        if(needToAudit){
            AccountInfo auditAc=new AccountInfo(App.getInstance().getString(R.string.audit_account_system),
                    App.getInstance().getString(R.string.audit_account_system),false,0);
            insertIntoAccount(contact,auditAc);
        }
        try {
            ContentProviderResult[] cprs = resolver.applyBatch(
                    ContactProvider.AUTHORITY, ops);
            // cprs[0] is the contacts-row insert, so its URI ends in the new _id.
            if (cprs != null && cprs.length > 0
                    && cprs[0].uri != null) {
                contact.setId(ContentUris.parseId(cprs[0].uri));
                SearchIndexStore.updateContact(contact);
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads sync_extra_state of the first row whose sync_cid equals the contact's sync id; returns
     * -1 when there is no such row.
     */
    public int getSyncExtraState(Contact contact) {
        Cursor cursor = null;
        String sql = "select sync_extra_state from contacts where sync_cid = ?";
        try {
            SQLiteDatabase db = this.database.getWritableDatabase();
            cursor = db.rawQuery(sql, new String[]{String.valueOf(contact.getSyncId())});
            while (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } finally {
            closeCursor(cursor);
        }
        return -1;
    }

    // the update only runs when the returned cursor is stepped by getCount()
    public int markDeletedBySyncId(String syncCid) {
        // Setting sync_state to 2 hides the row from getContactCount but keeps it, so sync can
        // still find it by sync_cid.
        String sql = "update contacts set sync_state = 2 where sync_cid = ?";
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cr = db.rawQuery(sql, new String[]{String.valueOf(syncCid)});
        try {
            return cr.getCount();
        } finally {
            closeCursor(cr);
        }
    }

    /**
     * Rows come back newest _id first; each is loaded in full through getContact, so a large
     * result runs two queries per contact.
     */
    public ArrayList<Contact> getContactsByExtraState(int extraState) {
        Cursor cr = null;
        String sql = "select _id from contacts where sync_extra_state = " + extraState
                + " order by _id desc";
        ArrayList<Contact> list = new ArrayList<Contact>();
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            cr = db.rawQuery(sql, null);
            if (cr != null) {
                while (cr.moveToNext()) {
                    Contact c = getContact(cr.getLong(0));
                    list.add(c);
                }
            }
        } finally {
            closeCursor(cr);
        }
        return list;
    }

    /**
     * Reads every distinct name from the search_index table; the result is empty, not null, when
     * the table has no rows.
     */
    public List<String> getSearchIndexNames() {
        List<String> names=new ArrayList<String>();
        SQLiteDatabase db = ContactDbHelper.getInstance(App.getInstance()).getReadableDatabase();
        Cursor cr=null;
        try {
            String sql = "select distinct name from search_index";
            cr = db.rawQuery(sql, null);
            if(cr.getCount()>0){
                while (cr.moveToNext()){
                    names.add(cr.getString(cr.getColumnIndex("name")));
                }
            }

        } catch (Exception e){
            // return the names read so far
        }finally{
            closeCursor(cr);
        }
        return names;
    }

    /**
     * Builds the update as ContentProviderOperation lists keyed by the contact's id, cast to int,
     * and applies the opsToKok batch on ContactProvider.AUTHORITY; on a non-null result it
     * refreshes the search index and returns true. A null contact or negative id throws.
     */
    public boolean updateContact(Contact contact, boolean needToAudit) {
        if (contact == null || contact.getId() < 0) {
            throw new IllegalArgumentException(
                    "contact can't be null & contactId must be greater than 0");
        }
        int contactId =(int) contact.getId();
        ArrayList<ContentProviderOperation> opsToSys = new ArrayList<ContentProviderOperation>();
        ArrayList<ContentProviderOperation> opsToKok = new ArrayList<ContentProviderOperation>();
        NameData name = contact.getName();
        // The contacts-row update, including the recomputed pinyin keys, is only built when the
        // contact has a name; without one only the data rows are updated. card_source is not part
        // of this update, unlike insertContact.
        if (name != null) {
            opsToSys.add(name.toUpdateSysOperation(contactId));
            contact.setNamePY(PinyinConverter.cnToSpell(name.getDisplayName()));
            contact.setCompanyPY(companyPinyin(contact));
            // Contact Main
            opsToKok.add(ContentProviderOperation
                    .newUpdate(CardUris.CONTENT_URI)
                    .withSelection("_id = ?",
                            new String[]{String.valueOf(contactId)})
                    .withValue("sort_name_pinyin",
                            contact.getNamePY())
                    .withValue("sort_company_pinyin",
                            contact.getCompanyPY())
                    .withValue("sync_state",
                            contact.getSyncStatus())
                    .withValue("sync_extra_state",
                            contact.getSyncExtraState())
                    .withValue("sync_revision",
                            contact.getRevisionNumber())
                    .withValue("sync_cid",
                            contact.getSyncId())
                    .withValue("sync_account_id",
                            App.getInstance().getAccountId())
                    .withValue("created_date",
                            contact.getCreateTime())
                    .build());
            opsToKok.add(name.toUpdateKokOperation(contactId));
        }
        NicknameData nickNameData = contact.getNickname();
        if (nickNameData != null) {
            opsToSys.add(nickNameData.toUpdateSysOperation(contactId));
            opsToKok.add(nickNameData.toUpdateKokOperation(contactId));
        }
        // Phone
        if (!ArrayUtils.isEmpty(contact.getPhones())) {
            for (PhoneData data : contact.getPhones()) {
                // The province is looked up again from the number so an edited number gets a
                // matching attribution.
                data.setProvince(AttributionQuery.queryLocation(data.getNumber()));
                opsToSys.add(data.toUpdateSysOperation(contactId));
                opsToKok.add(data.toUpdateKokOperation(contactId));
            }
        }
        // Email
        if (!ArrayUtils.isEmpty(contact.getEmails())) {
            for (EmailData data : contact.getEmails()) {
                opsToSys.add(data.toUpdateSysOperation(contactId));
                opsToKok.add(data.toUpdateKokOperation(contactId));
            }
        }
        // Address
        if (!ArrayUtils.isEmpty(contact.getStructuredPostals())) {
            for (PostalAddressData data : contact.getStructuredPostals()) {
                opsToSys.add(data.toUpdateSysOperation(contactId));
                opsToKok.add(data.toUpdateKokOperation(contactId));
            }
        }
        // Organization
        if (!ArrayUtils.isEmpty(contact.getOrganizations())) {
            for (OrganizationData data : contact.getOrganizations()) {
                opsToSys.add(data.toUpdateSysOperation(contactId));
                opsToKok.add(data.toUpdateKokOperation(contactId));
            }
        }
        // Website
        if (!ArrayUtils.isEmpty(contact.getWebsites())) {
            for (WebsiteData data : contact.getWebsites()) {
                opsToSys.add(data.toUpdateSysOperation(contactId));
                opsToKok.add(data.toUpdateKokOperation(contactId));
            }
        }
        // Note
        if (!ArrayUtils.isEmpty(contact.getNote())) {
            for (NoteData data : contact.getNote()) {
                opsToSys.add(data.toUpdateSysOperation(contactId));
                opsToKok.add(data.toUpdateKokOperation(contactId));
            }
        }
        // CardImage
        if (!ArrayUtils.isEmpty(contact.getNameCards())) {
            for (CardImageData data : contact.getNameCards()) {
                opsToSys.add(data.toUpdateSysOperation(contactId));
                opsToKok.add(data.toUpdateKokOperation(contactId));
            }
        }
        // IM
        if (!ArrayUtils.isEmpty(contact.getIms())) {
            for (ImData data : contact.getIms()) {
                opsToSys.add(data.toUpdateSysOperation(contactId));
                opsToKok.add(data.toUpdateKokOperation(contactId));
            }
        }
        // Notepad
        if (contact.getNotepad() != null) {
            opsToKok.add(contact.getNotepad().toUpdateKokOperation(contactId));
        }
        try {
            if (resolver.applyBatch(ContactProvider.AUTHORITY, opsToKok) != null) {
                SearchIndexStore.updateContact(contact);
                return true;
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Hard-deletes by sync_cid and returns how many rows went; a null id is bound as the text
     * "null".
     */
    public int deleteContact(String syncId) {
        SQLiteDatabase db = database.getWritableDatabase();
        return db.delete("contacts", "sync_cid = ?", new String[]{String.valueOf(syncId)});
    }

    /**
     * Removes each contact's three image files, then empties the contacts and groups tables.
     */
    public void clearAllContacts() {
        Cursor cursor = null;
        String path = StoragePaths.picDir;
        try {
            File dir_path = new File(path);
            // Files are only scanned when the picture directory exists; the table deletes below
            // run either way.
            if (dir_path.exists()) {
                SQLiteDatabase db =database.getWritableDatabase();
                String sql = "select sync_cid from contacts";
                // The file names come from the rows, so this scan must happen before the delete
                // below, or the images can no longer be found.
                cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // For a sync_cid of abc this removes abc.jpg, abc_b.jpg and abc_t.jpg,
                        // each joined straight onto picDir.
                        String org_path = path + cursor.getString(0) + ".jpg";
                        File org = new File(org_path);
                        if (org.exists()) org.delete();

                        String big_path = path + cursor.getString(0) + "_b.jpg";
                        File big = new File(big_path);
                        if (big.exists()) big.delete();

                        String thumb_path = path + cursor.getString(0) + "_t.jpg";
                        File thumb = new File(thumb_path);
                        if (thumb.exists()) thumb.delete();
                    }
                }

            }
        } finally {
            closeCursor(cursor);
        }

        // Both tables are cleared after the cursor is closed; nothing is removed from the search
        // index or the system contacts here.
        database.getWritableDatabase().execSQL("delete from contacts");
        database.getWritableDatabase().execSQL("delete from groups");

    }

}
