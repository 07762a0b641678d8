/*
 * Drives the card audit screen through Robolectric: each test puts a ContactData into
 * PendingDataHolder, builds CardAuditActivity, and acts on it through views and menu items. The
 * child screens it starts for a result (field edit, field add, account pick) are built by hand
 * from the captured intents. Their result code and data are handed back with receiveResult, so the
 * audit screen's result handling runs as it would on a device. Background work is awaited by
 * bounded loops that sleep briefly and idle the main looper. Card counts and lists are read back
 * from ContactDataManager to check what a save stored.
 */
package com.selnoren.scanner.cardaudit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ExpandableListView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PendingDataHolder;
import com.selnoren.scanner.TestStore;
import com.selnoren.scanner.account.AccountHelper;
import com.selnoren.scanner.cardcase.SearchFilter;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.settings.TreasureBoxFragmentTest.DeviceContacts;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.ContactData;
import com.selnoren.scanner.util.ContactScanner.KokContactsSumup;
import com.selnoren.scanner.util.FileUtil;
import com.selnoren.scanner.util.Item;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardAuditActivityTest {

	/**
	 * Runs before every test so that no card saved by an earlier test is counted or listed here.
	 */
	@Before
	public void emptyStore() {
		TestStore.reset();
	}

	/** An unpaid, unactivated user who used 100 cards, 3 of them this week, saves nothing more. */
	@Test
	public void quotaBlocksUnpaidUserAtLimit() throws Exception {
		// The usage sum-up is written to external storage, so the storage state is set to mounted
		// before the write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These sum-up values put the user at the limit that the test's own comment describes; the
		// group test writes zeros instead so its save is not blocked.
		FileUtil.writeKokConatctSumupToSdCard(new KokContactsSumup(100, 3));
		// With the selected local accounts set to an empty list, the test expects the save to end
		// in the quota toast and not in an account pick.
		Common.editPreference("selected_local_accounts", "[]");
		ContactData card = new ContactData();
		card.addItem(new Item(0, "name", "Li Lei", null));
		// CardAuditActivity reads the card to review from this holder, so it must be set before
		// the activity is built.
		PendingDataHolder.getInstance().setPendingContact(card);

		// Counted before the save, so the last assert shows that the blocked save added no card,
		// whatever the store held at the start.
		int cards = ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems().size();
		CardAuditActivity audit = Robolectric.buildActivity(CardAuditActivity.class, new Intent()).setup().get();
		shadowOf(audit).clickMenuItem(R.id.card_audit_save);
		// The answer to the save comes as a toast after background work; up to 100 rounds of a 50
		// ms sleep plus a looper idle (about 5 s) end as soon as any toast is shown.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The toast check is tied to a user who is not VIP, so that state is asserted alongside
		// it.
		assertFalse(App.getInstance().isVip());
		assertEquals(audit.getString(R.string.over_used), ShadowToast.getTextOfLatestToast());
		// A blocked save leaves the screen open, and the card count equals the count taken before
		// the save.
		assertFalse(audit.isFinishing());
		assertEquals(cards, ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems().size());
	}

	/**
	 * Reads the value of the row at this index inside the section layout with this id; the cast
	 * throws ClassCastException if that child is not an AuditItemView.
	 */
	private static String value(CardAuditActivity audit, int section, int index) {
		return ((AuditItemView) ((LinearLayout) audit.findViewById(section)).getChildAt(index)).getValue();
	}

	/** A field edited, one added, one deleted and one moved to another section show in the audit screen. */
	@Test
	public void editAddDeleteAndMoveFields() throws Exception {
		ContactData card = new ContactData();
		card.addItem(new Item(0, "name", "Li Lei", null));
		card.addItem(new Item(1, "mobile", "13812345678", null));
		PendingDataHolder.getInstance().setPendingContact(card);
		CardAuditActivity audit = Robolectric.buildActivity(CardAuditActivity.class, new Intent()).setup().get();
		// The phone section is kept across the steps below and its children are read again after
		// each change, so child 0 is first edited and later deleted.
		LinearLayout tels = (LinearLayout) audit.findViewById(R.id.audit_tel_layout);

		// Tapping a row's edit button only records a started-for-result intent; the edit screen is
		// then built from that intent, because Robolectric does not launch it.
		tels.getChildAt(0).findViewById(R.id.audit_edit).performClick();
		ShadowActivity.IntentForResult editRequest = shadowOf(audit).getNextStartedActivityForResult();
		CardAuditEditActivity edit = Robolectric.buildActivity(CardAuditEditActivity.class, editRequest.intent).setup().get();
		((EditText) edit.findViewById(R.id.et_field_value)).setText("13900001111");
		shadowOf(edit).clickMenuItem(R.id.card_audit_save);
		// receiveResult passes the original request intent, so the request code matches the one
		// the audit screen used when it started the edit.
		shadowOf(audit).receiveResult(editRequest.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("13900001111", value(audit, R.id.audit_tel_layout, 0));

		audit.findViewById(R.id.audit_add).performClick();
		ShadowActivity.IntentForResult addRequest = shadowOf(audit).getNextStartedActivityForResult();
		CardAuditAddActivity add = Robolectric.buildActivity(CardAuditAddActivity.class, addRequest.intent).setup().get();
		ListView list = (ListView) add.findViewById(R.id.groupListView);
		// Position 3 of the add screen's list is the entry whose new row ends up in the email
		// section, as the assert after the results checks.
		list.performItemClick(null, 3, 3);
		ShadowActivity.IntentForResult addEditRequest = shadowOf(add).getNextStartedActivityForResult();
		CardAuditEditActivity addEdit = Robolectric.buildActivity(CardAuditEditActivity.class, addEditRequest.intent).setup().get();
		((EditText) addEdit.findViewById(R.id.et_field_value)).setText("li@example.com");
		shadowOf(addEdit).clickMenuItem(R.id.card_audit_save);
		// Results go back innermost first: the edit screen's to the add screen, then the add
		// screen's to the audit screen.
		shadowOf(add).receiveResult(addEditRequest.intent, shadowOf(addEdit).getResultCode(), shadowOf(addEdit).getResultIntent());
		shadowOf(audit).receiveResult(addRequest.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals("li@example.com", value(audit, R.id.audit_email_layout, 0));

		tels.getChildAt(0).findViewById(R.id.audit_edit).performClick();
		ShadowActivity.IntentForResult deleteRequest = shadowOf(audit).getNextStartedActivityForResult();
		CardAuditEditActivity delete = Robolectric.buildActivity(CardAuditEditActivity.class, deleteRequest.intent).setup().get();
		// The delete button asks for confirmation in a dialog; its dialog_ok button confirms it.
		delete.findViewById(R.id.ib_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		shadowOf(audit).receiveResult(deleteRequest.intent, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
		// Two seconds of looper time let any delayed view removal run before the phone section's
		// row count is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, tels.getChildCount());

		LinearLayout names = (LinearLayout) audit.findViewById(R.id.audit_name_layout);
		// The name row's audit_item_1 opens a dialog whose content view holds the list of sections
		// as its first child.
		names.getChildAt(0).findViewById(R.id.audit_item_1).performClick();
		ListView keys = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// Position 2 in that list moves the name to the company section: the name section ends
		// with no rows and the company section's first row holds "Li Lei".
		keys.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, names.getChildCount());
		assertEquals("Li Lei", value(audit, R.id.audit_company_layout, 0));
	}

	/** The card goes into the app group ticked on the screen and into the device group ticked when the accounts are asked. */
	@Test
	public void savesIntoTheChosenGroupAndDeviceAccountGroup() throws Exception {
		// Zero usage in the sum-up keeps the quota from blocking this save.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileUtil.writeKokConatctSumupToSdCard(new KokContactsSumup(0, 0));
		// The device contacts provider is registered under the contacts authority, so the app's
		// device-side writes land in it and can be queried back at the end.
		DeviceContacts device = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		// A second account on the shadow AccountManager gives the account pick a work account with
		// its own group.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("li@work.example", "com.example.work"));
		ContentValues coworkers = new ContentValues();
		coworkers.put("title", "Coworkers");
		coworkers.put("account_name", "li@work.example");
		coworkers.put("account_type", "com.example.work");
		coworkers.put("group_visible", 1);
		// The id parsed from the inserted group's URI is the value the final group membership row
		// must carry in data1.
		long deviceGroup = ContentUris.parseId(device.insert(ContactsContract.Groups.CONTENT_URI, coworkers));
		AccountHelper.getAccounts2().clear(); // the process-wide account cache of an earlier test
		// The app-side group that the card should join; its id is checked with hasRelationship
		// after the save.
		long friends = ContactDataManager.getInstance().addGroupByName("Friends");
		ContactData card = new ContactData();
		card.addItem(new Item(0, "name", "Li Lei", null));
		card.addItem(new Item(1, "mobile", "13812345678", null));
		PendingDataHolder.getInstance().setPendingContact(card);
		CardAuditActivity audit = Robolectric.buildActivity(CardAuditActivity.class, new Intent()).setup().get();
		// The screen fills audit.groups in the background; up to 100 rounds of 20 ms plus a looper
		// idle pass before the group picker is opened.
		for (int i = 0; i < 100 && audit.groups == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		audit.findViewById(R.id.txt_audit_group).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's content view wraps the group list; row 0 is the group that the final
		// hasRelationship check expects, Friends.
		ListView groups = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_view)).getChildAt(0);
		groups.getChildAt(0).findViewById(R.id.casg_item_lay_out).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

		shadowOf(audit).clickMenuItem(R.id.card_audit_save);
		// Saving here does not finish at once: it starts SelectAccountActivity for a result, built
		// next from the captured intent.
		Intent accountsIntent = shadowOf(audit).getNextStartedActivityForResult().intent;
		SelectAccountActivity accounts = Robolectric.buildActivity(SelectAccountActivity.class, accountsIntent).setup().get();
		ExpandableListView list = (ExpandableListView) accounts.findViewById(R.id.expandList_account);
		// the work account's row (after the device's own account and its one row) opens its groups
		list.performItemClick(list.getChildAt(2), 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the work account row is opened, child 3 is its Coworkers group row; clicking it
		// ticks that group.
		list.getChildAt(3).performClick();
		shadowOf(accounts).clickMenuItem(R.id.select_account_save);
		// Only after this result does the audit screen store the card and finish, which the loop
		// below waits for.
		shadowOf(audit).receiveResult(accountsIntent, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
		// Waits up to 100 rounds of 50 ms and a looper idle for the screen to finish after storing
		// the card.
		for (int i = 0; i < 100 && !audit.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The account cache is cleared again before the assert, so a failing assert does not leave
		// the work account behind for later tests.
		AccountHelper.getAccounts2().clear();
		assertTrue(audit.isFinishing());

		// The store started empty, so the first listed card is the one this save stored.
		long id = ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems().get(0).contactId;
		assertTrue(ContactDataManager.getInstance().hasRelationship(id, friends));
		// In the device provider, a group membership row's data1 holds the group id and
		// raw_contact_id links it to the raw contact.
		Cursor c = device.query(ContactsContract.Data.CONTENT_URI, new String[] { "raw_contact_id", "data1" }, "mimetype = ?",
				new String[] { ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE }, null);
		assertTrue(c.moveToFirst());
		assertEquals(deviceGroup, c.getLong(1));
		// The raw contact's account name shows the card was written under the work account and not
		// the device's own.
		Cursor raw = device.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "account_name" }, "_id = ?",
				new String[] { c.getString(0) }, null);
		assertTrue(raw.moveToFirst());
		assertEquals("li@work.example", raw.getString(0));
		raw.close();
		c.close();
	}
}
