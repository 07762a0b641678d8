/*
 * Tests the treasure box tools: import from the device's contacts, export as vCards, as CSV or
 * into the device, backup, restore and share. Before each test it clears the store and the app and
 * backup folders on external storage, marks that storage as mounted, and installs DeviceContacts
 * under the contacts authority. Import therefore reads from, and export writes to, an in-memory
 * SQLite database that the test can also query directly. tap builds the panel once per test, opens
 * the treasure box from the menu and clicks a tool by its icon. The test then builds the started
 * activity from the recorded intent and waits for background work with the local waitFor.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.cardcase.SearchFilter;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.db.accessor.CardImageData;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.backup.BackupManager;
import com.selnoren.scanner.db.backup.BackupPaths;
import com.selnoren.scanner.export.ExportContactActivity;
import com.selnoren.scanner.importContact.ImportFromSystemActivity;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TreasureBoxFragmentTest {

	/** The device's contacts provider: its raw_contacts, data and groups tables. */
	public static class DeviceContacts extends ContentProvider {
		/**
		 * In-memory database created in onCreate. Each test installs a new provider, so each test
		 * starts with empty tables.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The data table gets columns data1 to data15, the same spread that contacts data rows
			// use. The columns have no declared type, so values are kept as given.
			StringBuilder data = new StringBuilder("create table data (_id integer primary key, raw_contact_id integer, mimetype text, is_primary integer");
			for (int i = 1; i <= 15; i++) {
				data.append(", data").append(i);
			}
			db.execSQL(data.append(")").toString());
			db.execSQL("create table raw_contacts (_id integer primary key, account_type text, account_name text)");
			db.execSQL("create table groups (_id integer primary key, title text, account_name text, account_type text, group_visible integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The last path segment picks the table. For example,
			// ContactsContract.Data.CONTENT_URI ends in data and so reads the data table, while
			// RawContacts maps to raw_contacts.
			return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the table URI with the new row id appended, which the tests parse back with
			// ContentUris.parseId. SQLiteDatabase.insert gives -1 when the row is not inserted.
			return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update(uri.getLastPathSegment(), values, selection, args);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete(uri.getLastPathSegment(), selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/**
	 * The provider instance that setUp registers, kept for direct inserts and queries in the
	 * tests.
	 */
	private DeviceContacts device;
	/**
	 * Created lazily by tap and kept for the rest of the test, so repeated taps and intent checks
	 * all use the same activity.
	 */
	private PanelActivity panel;

	@Before
	public void setUp() throws Exception {
		TestStore.reset();
		// The SD-card folders are fixed paths that an earlier test may have filled.
		FileHelper.deleteDir(new File(StoragePaths.appDir));
		// The backup folder is emptied too, so listBackups starts with nothing in it.
		FileHelper.deleteDir(new File(BackupPaths.appDir));
		// Marks external storage as mounted, so the code that checks its state before writing
		// finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers DeviceContacts under the contacts authority, so the app's ContactsContract
		// queries and inserts reach it.
		device = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	/**
	 * Each round idles the main looper, checks the condition, then sleeps 20 ms, for up to 300
	 * rounds: about 6 seconds plus the time the checks take. Instead of returning false it throws
	 * "timed out".
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static Contact save(String name, String phone) {
		Contact c = new Contact();
		c.setName(new NameData(name));
		c.addPhone(new PhoneData(phone, 2, "Mobile"));
		// Returns the contact that saveContact hands back, whose id the export test uses to place
		// it in a group.
		return ContactDataManager.getInstance().saveContact(c, false);
	}

	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		// An empty SearchFilter is used to list the stored cards, and only their names are kept.
		for (ContactSummary s : ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems()) {
			names.add(s.name);
		}
		return names;
	}

	/** Opens the treasure box from the side menu's row, as the user does, and taps one tool. */
	private TreasureBoxFragment tap(int icon) {
		// The menu is opened only on the first call; later calls reuse the treasure box already
		// shown.
		if (panel == null) {
			panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
			ListView nav = panel.getLeftMenuFragment().getListView();
			// The treasure box is menu position 6, the seventh row. It is clicked with that row's
			// own item id.
			nav.performItemClick(nav.getChildAt(6), 6, nav.getAdapter().getItemId(6));
			shadowOf(Looper.getMainLooper()).idle();
		}
		TreasureBoxFragment box = (TreasureBoxFragment) panel.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		GridView grid = (GridView) box.getView().findViewById(R.id.treasure_box_gridview);
		// Tools are matched by item id equal to their icon. The click passes a null view, so the
		// tool is chosen by position and id alone.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItemId(i) == icon) {
				grid.performItemClick(null, i, icon);
			}
		}
		// Lets the tool's handler run before callers read the started activities, dialogs or
		// flags.
		shadowOf(Looper.getMainLooper()).idle();
		return box;
	}

	private static void menu(SherlockActivity activity, int id) {
		// An ActionMenuItem that carries only the item id is enough for onOptionsItemSelected to
		// pick the action.
		activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, id, 0, 0, ""));
	}

	private static void ok(Dialog dialog) {
		// Idles after the click so the work of the OK handler has run before the caller checks the
		// results.
		dialog.findViewById(R.id.dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void importsCheckedDeviceContacts() throws Exception {
		String[][] people = { { "Alice Smith", "13800001111" }, { "Bob Jones", "13912345678" } };
		// Each person is one raw contact with a null account name, plus a name row and a phone
		// row. Both rows are keyed by raw_contact_id, with the value in data1 and data2 set to 2.
		for (String[] p : people) {
			ContentValues raw = new ContentValues();
			raw.putNull("account_name");
			long id = ContentUris.parseId(device.insert(ContactsContract.RawContacts.CONTENT_URI, raw));
			for (String[] row : new String[][] { { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, p[0] },
					{ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, p[1] } }) {
				ContentValues v = new ContentValues();
				v.put("raw_contact_id", id);
				v.put("mimetype", row[0]);
				v.put("data1", row[1]);
				v.put("data2", 2);
				device.insert(ContactsContract.Data.CONTENT_URI, v);
			}
		}
		tap(R.drawable.tb_import);
		Intent next = shadowOf(panel).getNextStartedActivity();
		assertEquals(ImportFromSystemActivity.class.getName(), next.getComponent().getClassName());
		final ImportFromSystemActivity screen = Robolectric.buildActivity(ImportFromSystemActivity.class, next).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.import_from_system_contact_list);
		// The list loads in the background. A count of 2 means both raw contacts were read.
		waitFor(() -> list.getAdapter().getCount() == 2);

		// Selects all contacts, then saves. The screen finishes with RESULT_OK once the cards are
		// stored.
		screen.findViewById(R.id.radioBtn_export_all).performClick();
		menu(screen, R.id.import_save);
		waitFor(() -> screen.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(2, names().size());
		assertTrue(names().contains("Alice Smith") && names().contains("Bob Jones"));
		// Looks up Bob's card by the index of his name and checks that his phone number came
		// through unchanged.
		Contact bob = ContactDataManager.getInstance().getContact(
				ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems().get(names().indexOf("Bob Jones")).contactId);
		assertEquals("13912345678", bob.getPhones().get(0).getNumber());
	}

	@Test
	public void importWhileLoggedInOffersASyncThatOkStarts() throws Exception {
		// Logged in with no sync running: the state in which the import is expected to offer a
		// sync.
		Common.editPreference("login_state", "login_state_in");
		App.syncTaskRunning = false; // no sync is running
		// The raw contact has only a name row and no phone.
		long id = ContentUris.parseId(device.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues name = new ContentValues();
		name.put("raw_contact_id", id);
		name.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		name.put("data1", "Alice Smith");
		device.insert(ContactsContract.Data.CONTENT_URI, name);
		tap(R.drawable.tb_import);
		final ImportFromSystemActivity screen = Robolectric.buildActivity(ImportFromSystemActivity.class,
				shadowOf(panel).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.import_from_system_contact_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		screen.findViewById(R.id.radioBtn_export_all).performClick();

		menu(screen, R.id.import_save);
		// The offer is a dialog whose message is want_to_sync. The card is already saved when it
		// appears, as the next assertion checks.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
				&& getString(R.string.want_to_sync).equals(((android.widget.TextView) ShadowDialog.getLatestDialog()
						.findViewById(R.id.dialog_message)).getText().toString()));
		assertEquals(java.util.Arrays.asList("Alice Smith"), names());
		// Drains the services started earlier, so the next service read is the one that OK starts.
		while (shadowOf(screen).getNextStartedService() != null) {
			// the services started with the panel
		}
		ok(ShadowDialog.getLatestDialog());
		// OK starts SyncService, and the screen then finishes with RESULT_OK.
		assertEquals(SyncService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void exportsCheckedCardsAsVCardsAndOneCsv() throws Exception {
		Contact alice = save("Alice Smith", "13800001111");
		save("Bob Jones", "13912345678");
		// Only Alice is added to the Friends group, which is used at the end to filter the list.
		long friends = ContactDataManager.getInstance().addGroupByName("Friends");
		ContactDataManager.getInstance().addRelationship(alice.getId(), friends);
		tap(R.drawable.tb_export);
		Intent next = shadowOf(panel).getNextStartedActivity();
		assertEquals(ExportContactActivity.class.getName(), next.getComponent().getClassName());
		final ExportContactActivity screen = Robolectric.buildActivity(ExportContactActivity.class, next).setup().get();
		final ListAdapter cards = ((HeaderViewListAdapter) ((PullToRefreshAdapterViewBase<ListView>) screen
				.findViewById(R.id.list_export_contacts)).getRefreshableView().getAdapter()).getWrappedAdapter();
		// The wrapped adapter reports 4 items for the two cards here, and 2 once the Friends
		// filter below leaves a single card.
		waitFor(() -> cards.getCount() == 4);
		screen.findViewById(R.id.radioBtn_export_all).performClick();

		menu(screen, R.id.export_as_vcard);
		final File vcfDir = new File(StoragePaths.vcfDir);
		// The vCard export writes two files for the two cards and then shows a dialog with an OK
		// button. The wait needs both before the files are read.
		waitFor(() -> vcfDir.list() != null && vcfDir.list().length == 2 && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
		StringBuilder vcards = new StringBuilder();
		for (File f : vcfDir.listFiles()) {
			// Files are decoded as GBK, and each must start as a vCard and declare version 3.0.
			String text = new String(Files.readAllBytes(f.toPath()), Charset.forName("GBK"));
			assertTrue(text, text.startsWith("BEGIN:VCARD") && text.contains("VERSION:3.0"));
			vcards.append(text);
		}
		assertTrue(vcards.toString(), vcards.toString().contains("Alice Smith") && vcards.toString().contains("13800001111"));
		assertTrue(vcards.toString(), vcards.toString().contains("Bob Jones") && vcards.toString().contains("13912345678"));
		ok(ShadowDialog.getLatestDialog());

		menu(screen, R.id.export_as_csv);
		final File csvDir = new File(StoragePaths.excelDir);
		// The CSV export writes a single file for all cards, again followed by an OK dialog.
		waitFor(() -> csvDir.list() != null && csvDir.list().length == 1 && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
		String csv = new String(Files.readAllBytes(csvDir.listFiles()[0].toPath()), Charset.forName("GBK"));
		assertTrue(csv, csv.contains("Alice Smith") && csv.contains("13800001111"));
		assertTrue(csv, csv.contains("Bob Jones") && csv.contains("13912345678"));
		// Walks this process's open file descriptors under /proc and requires that none resolves
		// to the CSV file.
		for (File fd : new File("/proc/self/fd").listFiles()) { // the finished file is closed
			assertFalse(fd.getCanonicalFile().equals(csvDir.listFiles()[0].getCanonicalFile()));
		}
		ok(ShadowDialog.getLatestDialog());

		// Group buttons carry their group id as a tag, so the Friends button is found by the id
		// that addGroupByName returned.
		screen.findViewById(R.id.lnrLayout_export_group).findViewWithTag(friends).performClick();
		waitFor(() -> cards.getCount() == 2);
	}

	@Test
	public void exportChosenBeforeTheCardsHaveLoadedSaysNoneIsSelected() throws Exception {
		tap(R.drawable.tb_export);
		// Installed before the screen is built, so its list-loading task is queued but never runs,
		// and nothing is selected when the menu item is chosen.
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // the loading task waits
		ExportContactActivity screen = Robolectric.buildActivity(ExportContactActivity.class,
				shadowOf(panel).getNextStartedActivity()).setup().get();
		menu(screen, R.id.export_to_system);
		assertEquals(getString(R.string.no_contact_selected), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportsCheckedCardsIntoTheDeviceAccount() throws Exception {
		save("Alice Smith", "13800001111");
		tap(R.drawable.tb_export);
		final ExportContactActivity screen = Robolectric.buildActivity(ExportContactActivity.class,
				shadowOf(panel).getNextStartedActivity()).setup().get();
		final ListAdapter cards = ((HeaderViewListAdapter) ((PullToRefreshAdapterViewBase<ListView>) screen
				.findViewById(R.id.list_export_contacts)).getRefreshableView().getAdapter()).getWrappedAdapter();
		waitFor(() -> cards.getCount() == 2);
		screen.findViewById(R.id.radioBtn_export_all).performClick();

		menu(screen, R.id.export_to_system);
		// Exporting into the device asks for confirmation first. After OK the card is written
		// through the provider, and a success toast follows.
		ok(ShadowDialog.getLatestDialog());
		waitFor(() -> getString(R.string.detail_msg_export_suc).equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one phone row must reach the data table, and it must carry the saved number.
		Cursor c = device.query(ContactsContract.Data.CONTENT_URI, new String[] { "data1" }, "mimetype = ?",
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, null);
		assertTrue(c.moveToFirst());
		assertEquals("13800001111", c.getString(0));
		assertEquals(1, c.getCount());
		c.close();
	}

	private String getString(int id) {
		// Strings come from the Robolectric application, so they match the text the app shows.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** A card whose front picture holds its name. */
	private static void saveWithPicture(String name, String phone) throws Exception {
		Contact c = new Contact();
		c.setName(new NameData(name));
		c.addPhone(new PhoneData(phone, 2, "Mobile"));
		// The front picture file holds the name's bytes, so a restored card can be checked by the
		// file's content. The file is written before the save because the card records its path.
		File front = new File(c.getDefaultFrontPicPath());
		front.getParentFile().mkdirs();
		Files.write(front.toPath(), name.getBytes());
		c.addNameCard(new CardImageData("", front.getPath(), ""));
		ContactDataManager.getInstance().saveContact(c, false);
	}

	/** Picks the newest backup in the restore dialogs and waits for the restore to end. */
	private void restoreNewest() throws Exception {
		final TreasureBoxFragment box = tap(R.drawable.tb_restore);
		// OK answers the first restore dialog. The chooser's positive button then starts the
		// restore, and restoring is polled until the fragment clears it.
		ok(ShadowDialog.getLatestDialog());
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !box.restoring);
	}

	@Test
	public void backupThenClearThenRestoreBringsTheCardsBack() throws Exception {
		saveWithPicture("Alice Smith", "13800001111");
		saveWithPicture("Bob Jones", "13912345678");
		final TreasureBoxFragment box = tap(R.drawable.tb_backup);
		// backingUp is the fragment's flag for a running backup, polled until the work ends.
		waitFor(() -> !box.backingUp);
		assertEquals(getString(R.string.card_setting_backup_success), ShadowToast.getTextOfLatestToast());
		// Exactly one backup folder is listed after a single backup.
		assertEquals(1, BackupManager.getInstance().listBackups().length);

		// Clearing removes the cards and their picture files, so the restore has to bring both
		// back.
		ContactDataManager.getInstance().clearContacts();
		assertEquals(0, names().size());
		assertEquals(0, new File(StoragePaths.picDir).list().length);

		restoreNewest();
		assertEquals(getString(R.string.card_setting_restore_success), ShadowToast.getTextOfLatestToast());
		assertEquals(2, names().size());
		Contact alice = ContactDataManager.getInstance().getContact(
				ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems().get(names().indexOf("Alice Smith")).contactId);
		// The restored front picture must still hold the name bytes that were written before the
		// backup.
		assertEquals("Alice Smith", new String(Files.readAllBytes(new File(alice.getFirstCardFrontPicture()).toPath())));
	}

	@Test
	public void aBackupThatCannotBeWrittenAndARestoreOfACutArchiveAreReportedAsFailures() throws Exception {
		saveWithPicture("Alice Smith", "13800001111");
		// Creating the parent first lets a plain file take the backup folder's name, so the backup
		// cannot create its folder there.
		BackupPaths.databasesBackupDir.getParentFile().mkdirs();
		BackupPaths.databasesBackupDir.createNewFile(); // a file where the backup folder goes
		final TreasureBoxFragment box = tap(R.drawable.tb_backup);
		waitFor(() -> !box.backingUp);
		// The failed write is reported with the check-SD-card toast.
		assertEquals(getString(R.string.card_setting_backup_pls_check_sdcard), ShadowToast.getTextOfLatestToast());

		// With that file gone, the same tool succeeds and leaves one backup.
		BackupPaths.databasesBackupDir.delete();
		tap(R.drawable.tb_backup);
		waitFor(() -> !box.backingUp);
		assertEquals(getString(R.string.card_setting_backup_success), ShadowToast.getTextOfLatestToast());
		// Cuts the only backup's archive down to its first 50 bytes, so the restore meets a broken
		// zip and reports the SD-card failure.
		File zip = new File(new File(BackupPaths.databasesBackupDir, BackupManager.getInstance().listBackups()[0]), "backup_cipher.zip");
		Files.write(zip.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 50));
		restoreNewest();
		assertEquals(getString(R.string.card_setting_restore_pls_check_sdcard), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restoreListsBackupsNewestFirstAndLongPressDeletes() throws Exception {
		File dir = BackupPaths.databasesBackupDir;
		String[] backups = { "2024-1-1-1-1-1", "2025-1-1-1-1-1" };
		// Each backup is a folder holding backup_cipher and backup_cipher.zip. The first gets a
		// modification time of 1,000,000,000,000 ms, and the second 1,000,000 ms later.
		for (int i = 0; i < backups.length; i++) {
			File b = new File(dir, backups[i]);
			b.mkdirs();
			new File(b, "backup_cipher").createNewFile();
			new File(b, "backup_cipher.zip").createNewFile();
			b.setLastModified(1000000000000L + i * 1000000L);
		}
		tap(R.drawable.tb_restore);
		ok(ShadowDialog.getLatestDialog());
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView versions = chooser.getListView();
		// Newest first: the folder modified later is item 0.
		assertEquals("2025-1-1-1-1-1", versions.getAdapter().getItem(0));
		assertEquals("2024-1-1-1-1-1", versions.getAdapter().getItem(1));

		// A long press on item 0 asks for confirmation. The positive button deletes that backup
		// and leaves only the older one.
		versions.getOnItemLongClickListener().onItemLongClick(versions, null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, BackupManager.getInstance().listBackups().length);
		assertEquals("2024-1-1-1-1-1", BackupManager.getInstance().listBackups()[0]);
	}

	@Test
	public void emptyStoreHasNothingToBackUp() throws Exception {
		final TreasureBoxFragment box = tap(R.drawable.tb_backup);
		waitFor(() -> !box.backingUp);
		// With no cards stored, the backup stops and shows the nobody-to-back-up toast.
		assertEquals(getString(R.string.card_setting_backup_with_nobody), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOpensTheSendChooser() {
		// Share starts a chooser that wraps an ACTION_SEND intent carrying the sharing message as
		// its text.
		tap(R.drawable.tb_share);
		Intent chooser = shadowOf(panel).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(getString(R.string.detail_sharing_message), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
