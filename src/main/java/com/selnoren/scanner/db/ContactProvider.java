/*
 * Exposes the card database through content URIs. UriMatcher maps each URI to a table, and the
 * cards/# form adds an _id condition to the caller's selection. A shared ContactDbHelper opens the
 * database; the static closeDatabase closes it, and the next call reopens it. A batch runs inside
 * one transaction, so either every operation is kept or none is.
 */
package com.selnoren.scanner.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.function.UnaryOperator;

/**
 * The app's own card store (ry_card.db through ContactDbHelper): cards, contacts_data, groups and
 * relationship. A batch runs in one transaction.
 */
public class ContactProvider extends ContentProvider {

	/**
	 * ContactsData builds its URIs on this authority.
	 */
	public static final String AUTHORITY = "com.selnoren.scanner.provider";

	private static final int CARDS = 1;
	private static final int CARD_ID = 2;
	private static final int CONTACTS_DATA = 3;
	private static final int GROUPS = 4;
	private static final int RELATIONSHIP = 5;

	/**
	 * A URI that matches none of the patterns gets NO_MATCH, which table() rejects.
	 */
	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		matcher.addURI(AUTHORITY, "cards", CARDS);
		// The # pattern matches only a numeric final segment.
		matcher.addURI(AUTHORITY, "cards/#", CARD_ID);
		matcher.addURI(AUTHORITY, "contacts_data", CONTACTS_DATA);
		matcher.addURI(AUTHORITY, "groups", GROUPS);
		matcher.addURI(AUTHORITY, "relationship", RELATIONSHIP);
	}

	/**
	 * Static so closeDatabase can reach it without a provider instance; onCreate sets it.
	 */
	private static ContactDbHelper dbHelper;

	/**
	 * Registers _DELETE_FILE(path), which the groups_cleanup trigger calls: it deletes the named
	 * file.
	 */
	static void registerFunctions(SQLiteDatabase db) {
		// The SQL function deletes the file named by its argument and returns NULL; a null path or
		// a failed delete is ignored.
		db.setCustomScalarFunction("_DELETE_FILE", new UnaryOperator<String>() {
			@Override
			public String apply(String path) {
				if (path != null) {
					new File(path).delete();
				}
				return null;
			}
		});
	}

	/**
	 * Closes the store, so its file can be replaced; the next call opens it again.
	 */
	public static void closeDatabase() {
		// Does nothing if the provider has not been created yet.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = ContactDbHelper.getInstance(getContext());
		return true;
	}

	private static String table(Uri uri) {
		switch (matcher.match(uri)) {
		case CARDS:
		case CARD_ID:
			// Both card URIs use the contacts table.
			return "contacts";
		case CONTACTS_DATA:
			return "contacts_data";
		case GROUPS:
			return "groups";
		case RELATIONSHIP:
			return "relationship";
		default:
			// Every public operation fails with this exception for an unknown URI.
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
	}

	private static String withId(Uri uri, String selection) {
		if (matcher.match(uri) != CARD_ID) {
			return selection;
		}
		String idClause = "_id = " + ContentUris.parseId(uri);
		// For cards/7 with "name=?" the selection becomes "_id = 7 AND (name=?)"; the brackets
		// stop an OR in the caller's selection from escaping the id condition.
		return selection == null ? idClause : idClause + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return dbHelper.getReadableDatabase().query(table(uri), projection, withId(uri, selection), selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// A single card gets an item MIME type, and every other URI a directory type.
		return matcher.match(uri) == CARD_ID ? "vnd.android.cursor.item/" + table(uri) : "vnd.android.cursor.dir/"
				+ table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(table(uri), null, values);
		// SQLite reports a failed insert as -1, which becomes null; otherwise a cards insert
		// returns cards/<new id>.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().delete(table(uri), withId(uri, selection), selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().update(table(uri), values, withId(uri, selection), selectionArgs);
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The base class runs each operation through insert, update or delete, which use the
			// same helper's writable database, so they join this transaction.
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			// If any operation threw, setTransactionSuccessful was skipped and this rolls the
			// whole batch back.
			db.endTransaction();
		}
	}
}
