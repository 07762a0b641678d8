/*
 * Exercises the contacts list fragment inside `PanelActivity` against a real store. Each test
 * resets the store, saves contacts or groups directly with `save` or `ContactDataManager`, builds
 * the activity, and waits in `open` until the first load has settled. Actions go through views,
 * menu items, popups, dialogs, touch events and sync broadcasts. `waitFor` and `run` pump the main
 * looper until the list or store reaches the expected state. The side bar's group view is used by
 * child index: 0 is "all", 1 is "unknown", 2 holds the user's groups, and 3 is "+".
 */
package com.selnoren.scanner.cards;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.cardcapture.PreviewActivity;
import com.selnoren.scanner.cardcase.ContactDetailActivity;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.accessor.SearchSortOrder;
import com.selnoren.scanner.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

	@Before
	public void emptyStore() {
		// Each test starts from an empty store, so counts such as header counts and the contact
		// total depend only on what the test saves.
		TestStore.reset();
	}

	private static Contact save(String name, String phone, String company, String... emails) {
		Contact c = new Contact();
		for (String email : emails) {
			// Emails are added with type 2 and a fixed label. Contacts saved without emails have
			// none, which the batch email test relies on.
			c.addEmail(new EmailData(email, 2, "Work"));
		}
		c.setName(new NameData(name));
		c.addPhone(new PhoneData(phone, 2, "Mobile"));
		c.addOrganization(new OrganizationData(company, "", 1, "Work"));
		// The contact returned by `saveNewContact` supplies the local id and sync id the tests
		// later use in positions and broadcasts.
		return ContactDataManager.getInstance().saveNewContact(c);
	}

	/**
	 * Each round runs pending main-thread tasks, checks the condition, then sleeps 20 ms of real
	 * time for other threads. After 200 rounds, about 4 s of sleeping, it fails with an
	 * `AssertionError`.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static ContactsFragment open(PanelActivity activity) throws Exception {
		// The fragment is the one in `content_frame`.
		final ContactsFragment f = (ContactsFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		// the query has shown its count and the sort behind it has filled the list
		waitFor(() -> !f.loading && f.searchInput.getHint().toString()
				.equals(f.getString(R.string.contact_sum, f.contactsAdapter.getHeaderCount())));
		return f;
	}

	@Test
	public void searchNarrowsTheListAndClearingRestoresIt() throws Exception {
		save("Alice Wang", "13800001111", "Acme");
		save("Bob Li", "13800002222", "Beta");
		save("Carol Zhao", "13800003333", "Acme Labs");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);
		// Throughout, `getHeaderCount` is compared with the number of cards expected to show, and
		// the first card is read at position 1.
		assertEquals(3, f.contactsAdapter.getHeaderCount());

		f.searchInput.setText("Acme");
		// Two of the three saved company names contain the search text.
		waitFor(() -> f.contactsAdapter.getHeaderCount() == 2);
		// a longer text refines the shown result
		f.searchInput.setText("Acme L");
		// Only the third card's company contains the longer text, so the list narrows to one.
		waitFor(() -> f.contactsAdapter.getHeaderCount() == 1);
		assertEquals("Carol Zhao", f.contactsAdapter.getItemAtPosition(1).name);
		// Clearing the search brings all three cards back.
		f.searchClearButton.performClick();
		waitFor(() -> f.contactsAdapter.getHeaderCount() == 3);
	}

	@Test
	public void sortByCompanyOrdersTheSections() throws Exception {
		save("Alice Wang", "13800001111", "Zeta");
		save("Bob Li", "13800002222", "Beta");
		save("Carol Zhao", "13800003333", "Zeta");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);

		shadowOf(activity).clickMenuItem(R.id.order_by_company);
		// Sorting by company gives one section per distinct company. Two cards share a company, so
		// three cards fall into two sections, ordered alphabetically.
		waitFor(() -> f.contactsAdapter.getHeaderCount() == 3);
		assertEquals("Beta", f.contactsAdapter.getSections()[0]);
		assertEquals("Zeta", f.contactsAdapter.getSections()[1]);
		assertEquals(2, f.contactsAdapter.getSections().length);
		// The chosen order is stored under this preference key as the enum's name.
		assertEquals("ByCompany", Common.getPreference("search_filter_order_type", ""));
	}

	private static void run(long ms) {
		// Advances the main looper's fake clock by `ms`, running tasks due in that time; no real
		// time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static MotionEvent touch(int action, float x, float y) {
		// The down time and meta state are 0; only the action and coordinates matter to the
		// handlers here.
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** Long-presses the card's row and drags it, by touches through the activity, onto the side bar at groupY. */
	private static void drag(PanelActivity activity, ContactsFragment f, long contactId, int groupY) {
		// The adapter position plus the list's header views gives the ListView position.
		// Subtracting the first visible position turns that into a child index, because
		// `getChildAt` counts only laid-out rows.
		int position = f.contactsAdapter.getPositionById(contactId) + f.contactsListView.getHeaderViewsCount();
		View row = f.contactsListView.getChildAt(position - f.contactsListView.getFirstVisiblePosition());
		// Calls the long-click listener directly instead of simulating a long press.
		f.contactsListView.getOnItemLongClickListener().onItemLongClick(f.contactsListView, row, position, contactId);
		run(100);
		// The touch starts 5 px below `f.lastPosition`, for example at 205 when `lastPosition` is
		// 200.
		float downY = f.lastPosition + 5;
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, downY));
		// Because `downY - lastPosition` is 5, this is `groupY - height/2 + lastFirstVisible + 5`.
		// For example, groupY 300, touchView height 60 and `lastFirstVisible` 0 give 275.
		float moveY = groupY - f.touchView.getHeight() / 2 + f.lastFirstVisible + downY - f.lastPosition;
		// The x lands 5 px inside a strip as wide as `touchView` at the right end of the screen's
		// short side. For example, a short side of 720 and a width of 100 give 625.
		float moveX = App.screenShortSide - f.touchView.getWidth() + 5;
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, moveX, moveY));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, moveX, moveY));
		// Gives the drop handling half a second of fake time before the test checks its result.
		run(500);
	}

	@Test
	public void aCardDraggedOntoANewGroupShowsWhenTheGroupIsTapped() throws Exception {
		save("Alice Wang", "13800001111", "Acme");
		Contact bob = save("Bob Li", "13800002222", "Beta");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);
		ViewGroup groups = f.sideBar.getGroupView();

		// "+" asks for the name of the new group
		groups.getChildAt(3).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup content = (ViewGroup) dialog.findViewById(R.id.dialog_content_view);
		((EditText) content.getChildAt(0)).setText("Friends");
		dialog.findViewById(R.id.dialog_ok).performClick();
		// Lets the new group's button be added to the user-group container before it is read.
		run(600);
		// Child 2 of the group view is the container of the user's groups; the new group is its
		// only button.
		ViewGroup container = (ViewGroup) groups.getChildAt(2);
		assertEquals(1, container.getChildCount());
		Button friends = (Button) container.getChildAt(0);
		assertEquals("Friends", friends.getText().toString());

		// long press on Bob's row, then drag it to the group's button
		drag(activity, f, bob.getId(), container.getTop() + friends.getTop() + friends.getHeight() / 2);
		// Each group button's tag holds the group id as a `Long`.
		assertTrue(ContactDataManager.getInstance().hasRelationship(bob.getId(), (Long) friends.getTag()));

		// tapping the group shows its one card
		friends.performClick();
		// Selecting the group filters the list to its cards.
		waitFor(() -> f.contactsAdapter.getHeaderCount() == 1);
		assertEquals("Bob Li", f.contactsAdapter.getItemAtPosition(1).name);
	}

	/** Taps the selected group ("all") again and picks the popup's batch operation. */
	private static void enterBatchMode(ContactsFragment f) {
		f.sideBar.getGroupView().getChildAt(0).performClick();
		pickFromPopup(R.id.group_action_operation);
		// Gives posted and delayed main-thread work a second of fake time before the batch bar's
		// visibility is checked.
		run(1000);
		assertEquals(View.VISIBLE, f.groupOperationBar.getVisibility());
	}

	private static void pickFromPopup(int id) {
		// The popup is the application's most recent `PopupWindow`, which the preceding group tap
		// opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Taps the batch bar's export button, picks this format and returns the send intent it starts. */
	private static Intent export(PanelActivity activity, int format) throws Exception {
		activity.findViewById(R.id.imgBtn_contacts_export).performClick();
		pickFromPopup(format);
		// A one-slot array lets the lambda keep the intent it finds, because a lambda may only
		// capture effectively final locals.
		final Intent[] send = new Intent[1];
		// `getNextStartedActivity` removes the intent from Robolectric's queue, so it is stored at
		// the moment it is seen.
		waitFor(() -> (send[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return send[0];
	}

	/** Taps the batch bar's sms or email button; returns its dialog once it lists this many cards. */
	private static Dialog openBatchSend(PanelActivity activity, int button, int cards) throws Exception {
		activity.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup body = (ViewGroup) dialog.findViewById(R.id.lnr_batch_send_body);
		// The dialog's body is filled after it shows, so the wait is on its row count.
		waitFor(() -> body.getChildCount() == cards);
		return dialog;
	}

	private static void tapRow(ContactsFragment f, long contactId) {
		int position = f.contactsAdapter.getPositionById(contactId) + f.contactsListView.getHeaderViewsCount();
		View row = f.contactsListView.getChildAt(position - f.contactsListView.getFirstVisiblePosition());
		// In batch mode a tap toggles the row's selection; outside it, a tap opens the detail
		// screen, as a later test checks.
		f.contactsListView.performItemClick(row, position, contactId);
	}

	@Test
	public void batchDeleteRemovesTheSelectedCards() throws Exception {
		Contact alice = save("Alice Wang", "13800001111", "Acme");
		save("Bob Li", "13800002222", "Beta");
		Contact carol = save("Carol Zhao", "13800003333", "Acme");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);
		enterBatchMode(f);
		tapRow(f, alice.getId());
		tapRow(f, carol.getId());

		activity.findViewById(R.id.imgBtn_contacts_delete).performClick();
		// The delete asks for confirmation first; OK is pressed on that dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> f.contactsAdapter.getHeaderCount() == 1);
		assertEquals("Bob Li", f.contactsAdapter.getItemAtPosition(1).name);
		// The deletion reaches the store, not only the list.
		assertEquals(1, ContactDataManager.getInstance().getContactCount());
	}

	@Test
	public void batchSmsGoesToTheSelectedCardsNumbers() throws Exception {
		Contact alice = save("Alice Wang", "13800001111", "Acme");
		Contact bob = save("Bob Li", "13800002222", "Beta");
		save("Carol Zhao", "13800003333", "Acme");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);
		enterBatchMode(f);
		tapRow(f, alice.getId());
		tapRow(f, bob.getId());

		Dialog dialog = openBatchSend(activity, R.id.imgBtn_contacts_sms, 2);
		dialog.findViewById(R.id.btn_batch_send_ok).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		String address = sms.getStringExtra("address");
		// The order of the selected numbers is not fixed, so both `;`-joined orders are accepted.
		assertTrue(address, address.equals("13800001111;13800002222") || address.equals("13800002222;13800001111"));
	}

	@Test
	public void vCardExportWritesTheSelectedCard() throws Exception {
		// Only this test marks external storage mounted before exporting.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Contact alice = save("Alice Wang", "13800001111", "Acme");
		save("Bob Li", "13800002222", "Beta");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);
		enterBatchMode(f);
		tapRow(f, alice.getId());

		Intent send = export(activity, R.id.btn_detail_share_email_vcf);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// One selected card gives exactly one vCard file.
		assertEquals(1, files.size());
		// The exported file is read as GBK text.
		String text = new String(Files.readAllBytes(new File(files.get(0).getPath()).toPath()), "GBK");
		assertTrue(text, text.contains("Alice Wang"));
		assertTrue(text, text.contains("13800001111"));
	}

	@Test
	public void csvExportSendsOneFileWithARowPerSelectedCard() throws Exception {
		Contact alice = save("Alice Wang", "13800001111", "Acme");
		Contact bob = save("Bob Li", "13800002222", "Beta");
		save("Carol Zhao", "13800003333", "Acme");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);
		enterBatchMode(f);
		tapRow(f, alice.getId());
		tapRow(f, bob.getId());

		Intent send = export(activity, R.id.btn_detail_share_email_csv);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File csv = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(csv.getName().endsWith(".csv"));
		// Splitting on a quote, comma and line break with limit -1 gives one more piece than there
		// are row endings. For example, a header row and two card rows give 4 pieces, so the check
		// expects 3.
		String text = new String(Files.readAllBytes(csv.toPath()), "GBK");
		// a header row and a row per selected card, each row ending in ","
		assertEquals(text, 3, text.split("\",\r?\n", -1).length - 1);
		assertTrue(text, text.contains("Alice Wang") && text.contains("13800001111"));
		assertTrue(text, text.contains("Bob Li") && text.contains("13800002222"));
		// The card that was not selected is left out of the file.
		assertFalse(text, text.contains("Carol Zhao"));
	}

	@Test
	public void addToGroupLinksTheSelectedCards() throws Exception {
		Contact alice = save("Alice Wang", "13800001111", "Acme");
		save("Bob Li", "13800002222", "Beta");
		// The group is created before the activity starts, so the side bar shows it from the first
		// load.
		long friends = ContactDataManager.getInstance().addGroupByName("Friends");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);
		ViewGroup container = (ViewGroup) f.sideBar.getGroupView().getChildAt(2);
		View friendsButton = container.getChildAt(0);
		friendsButton.performClick();
		// The new group has no cards, so the wait is for an empty, finished load.
		waitFor(() -> f.contactsAdapter.getCount() == 0 && !f.loading);

		// the popup of the selected group: add cards shows the cards not in it
		friendsButton.performClick();
		// Tapping the group that is already selected opens its popup instead of reselecting it.
		pickFromPopup(R.id.group_action_addcontact);
		// Adding cards lists the two cards that are not in the group.
		waitFor(() -> f.contactsAdapter.getHeaderCount() == 2);
		run(1000);
		assertEquals(View.VISIBLE, f.addToGroupButton.getVisibility());
		tapRow(f, alice.getId());
		f.addToGroupButton.performClick();
		// Once linked, the card leaves the list of cards not in the group, leaving one.
		waitFor(() -> f.contactsAdapter.getHeaderCount() == 1);
		assertTrue(ContactDataManager.getInstance().hasRelationship(alice.getId(), friends));
	}

	@Test
	public void cardsAddedAndDeletedBySyncShowInTheList() throws Exception {
		save("Alice Wang", "13800001111", "Acme");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);

		Contact bob = save("Bob Li", "13800002222", "Beta");
		// The add broadcast carries the local id, and the fragment adds that card to the shown
		// list.
		activity.sendBroadcast(new Intent("scanner.action.server_add").putExtra("contact_id", bob.getId()));
		waitFor(() -> f.contactsAdapter.getHeaderCount() == 2);

		ContactDataManager.getInstance().deleteContact(bob.getId());
		// The store row is deleted first; the delete broadcast names the card by its sync id.
		activity.sendBroadcast(new Intent("scanner.action.server_delete").putExtra("contact_scid", bob.getSyncId()));
		run(1000);
		waitFor(() -> f.contactsAdapter.getHeaderCount() == 1);
	}

	@Test
	public void aRowTapOpensTheCardsDetail() throws Exception {
		save("Alice Wang", "13800001111", "Acme");
		Contact bob = save("Bob Li", "13800002222", "Beta");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);

		tapRow(f, bob.getId());
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen is given the card's sync id, not its local id.
		assertEquals(bob.getSyncId(), detail.getStringExtra("contact_scid"));
		// The id list has one entry per card shown, two here.
		assertEquals(2, detail.getStringArrayExtra("contact_scid_list").length);
	}

	@Test
	public void theCaptureButtonOpensThePreviewForTheShownGroup() throws Exception {
		long friends = ContactDataManager.getInstance().addGroupByName("Friends");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);
		((ViewGroup) f.sideBar.getGroupView().getChildAt(2)).getChildAt(0).performClick();

		// With the group selected, the capture button passes that group's id to the preview.
		activity.findViewById(R.id.card_cap_btn).performClick();
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the comparison.
		assertEquals(friends, preview.getLongExtra("group_id", -1));
	}

	@Test
	public void aCardDroppedOnUnknownLeavesTheGroupsTickedInTheDialog() throws Exception {
		Contact alice = save("Alice Wang", "13800001111", "Acme");
		long friends = ContactDataManager.getInstance().addGroupByName("Friends");
		long work = ContactDataManager.getInstance().addGroupByName("Work");
		ContactDataManager.getInstance().addRelationship(alice.getId(), friends);
		ContactDataManager.getInstance().addRelationship(alice.getId(), work);
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		ContactsFragment f = open(activity);
		// Lets the side bar finish laying out before its child positions are read for the drag.
		run(600);
		// Child 1 of the group view is the "unknown" entry.
		View unknown = f.sideBar.getGroupView().getChildAt(1);

		drag(activity, f, alice.getId(), unknown.getTop() + unknown.getHeight() / 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog lists the card's two groups.
		assertEquals(2, dialog.getListView().getCount());
		// under "all" both groups start ticked; untick Work
		shadowOf(dialog).clickOnItem(1);
		// Confirming removes the card from each group still ticked, here the first, and keeps it
		// in the one that was unticked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
		assertFalse(ContactDataManager.getInstance().hasRelationship(alice.getId(), friends));
		assertTrue(ContactDataManager.getInstance().hasRelationship(alice.getId(), work));
	}

	@Test
	public void theSelectedGroupsPopupRenamesAndDeletesIt() throws Exception {
		long friends = ContactDataManager.getInstance().addGroupByName("Friends");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);
		ViewGroup container = (ViewGroup) f.sideBar.getGroupView().getChildAt(2);
		Button button = (Button) container.getChildAt(0);
		// The first tap selects the group, and the second, on the selected group, opens its popup.
		button.performClick();
		button.performClick();
		// The popup is kept and its content view reused for the delete step below.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.group_action_rename).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) dialog.findViewById(R.id.dialog_content_view)).getChildAt(0)).setText("Family");
		dialog.findViewById(R.id.dialog_ok).performClick();
		// The button's text changes at once, and the store resolves the new name to the same group
		// id.
		assertEquals("Family", button.getText().toString());
		assertEquals(friends, ContactDataManager.getInstance().getGroupIdByName("Family"));
		// Waits for the reload after the rename before the button is tapped again.
		waitFor(() -> !f.loading);

		// The button is looked up again in the container before the delete step.
		button = (Button) container.getChildAt(0);
		button.performClick();
		popup.getContentView().findViewById(R.id.group_action_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(0, container.getChildCount());
		assertFalse(ContactDataManager.getInstance().groupExists(friends));
		// After its group is deleted, the group manager holds group id 0.
		assertEquals(0L, f.groupManager.getGroupId());
	}

	@Test
	public void aVoiceSearchWithOneHitOpensItsDetail() throws Exception {
		save("Alice Wang", "13800001111", "Acme");
		Contact bob = save("Bob Li", "13800002222", "Beta");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);

		f.searchVoiceButton.performClick();
		Intent voice = shadowOf(activity).getNextStartedActivity(); // off the started list, so only the detail comes next
		// The recognised text is returned under `recog_result`; one matching card makes the
		// fragment open its detail.
		shadowOf(activity).receiveResult(voice, Activity.RESULT_OK, new Intent().putExtra("recog_result", "Bob Li"));
		final Intent[] detail = new Intent[1];
		waitFor(() -> (detail[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(ContactDetailActivity.class.getName(), detail[0].getComponent().getClassName());
		assertEquals(bob.getSyncId(), detail[0].getStringExtra("contact_scid"));
	}

	@Test
	public void selectAllThenEmailListsOnlyTheAddressesAndNamesTheRest() throws Exception {
		save("Alice Wang", "13800001111", "Acme", "alice@acme.example");
		save("Bob Li", "13800002222", "Beta");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);
		enterBatchMode(f);
		// In batch mode the home menu item selects every shown card, two here.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(2, f.contactsAdapter.getSelectedCount());

		// Both selected cards get a row in the email dialog, including the one with no address.
		Dialog dialog = openBatchSend(activity, R.id.imgBtn_contacts_email, 2);
		ViewGroup body = (ViewGroup) dialog.findViewById(R.id.lnr_batch_send_body);
		// Bob has no address: his name is listed without entries
		assertEquals(View.GONE, body.getChildAt(1).findViewById(R.id.lnr_batch_send_contact_body).getVisibility());
		dialog.findViewById(R.id.btn_batch_send_ok).performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// Only the one stored address becomes a recipient.
		assertArrayEquals(new String[] { "alice@acme.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void aCardInNoGroupAddedBySyncShowsUnderUnknown() throws Exception {
		save("Alice Wang", "13800001111", "Acme");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);
		// Selects the "unknown" entry; the one saved card belongs to no group.
		f.sideBar.getGroupView().getChildAt(1).performClick();
		waitFor(() -> !f.loading && f.contactsAdapter.getHeaderCount() == 1);

		Contact bob = save("Bob Li", "13800002222", "Beta");
		activity.sendBroadcast(new Intent("scanner.action.server_add").putExtra("contact_id", bob.getId()));
		// A card in no group added by sync joins the "unknown" list while it is shown.
		waitFor(() -> f.contactsAdapter.getHeaderCount() == 2);
	}

	@Test
	public void theChosenSortAndGroupOpenTheNextStart() throws Exception {
		Contact alice = save("Alice Wang", "13800001111", "Acme");
		save("Bob Li", "13800002222", "Beta");
		long friends = ContactDataManager.getInstance().addGroupByName("Friends");
		ContactDataManager.getInstance().addRelationship(alice.getId(), friends);
		// The controller is kept so the first activity can be taken through pause, stop and
		// destroy.
		ActivityController<PanelActivity> first = Robolectric.buildActivity(PanelActivity.class).setup();
		ContactsFragment f = open(first.get());
		shadowOf(first.get()).clickMenuItem(R.id.order_by_name);
		((ViewGroup) f.sideBar.getGroupView().getChildAt(2)).getChildAt(0).performClick();
		// The first activity is fully torn down before the second starts, so the second can only
		// get the sort and group from what was stored.
		first.pause().stop().destroy();

		PanelActivity second = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment again = open(second);
		assertEquals(SearchSortOrder.ByName, again.groupManager.getOrderType());
		assertEquals(friends, again.groupManager.getGroupId());
		// The group holds one of the two cards, so only that card shows.
		assertEquals(1, again.contactsAdapter.getHeaderCount());
		// a card captured now goes into the group shown
		second.findViewById(R.id.card_cap_btn).performClick();
		// The restored group's id is what the capture button passes on.
		assertEquals(friends, shadowOf(second).getNextStartedActivity().getLongExtra("group_id", -1));
	}

	@Test
	public void aCardRenamedBySyncMovesToItsNewSection() throws Exception {
		// Setting the preference before the activity starts makes the first load sort by name,
		// with first-letter sections.
		Common.editPreference("search_filter_order_type", "ByName");
		save("Alice Wang", "13800001111", "Acme");
		Contact bob = save("Bob Li", "13800002222", "Beta");
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		final ContactsFragment f = open(activity);
		assertArrayEquals(new Object[] { "A", "B" }, f.contactsAdapter.getSections());

		// as the card sync stores a card edited elsewhere: its rows again, under a new local id
		Contact edited = ContactDataManager.getInstance().getContact(bob.getId());
		// The old rows are removed and the edited contact is saved again, so it gets a new local
		// id.
		ContactDataManager.getInstance().deleteContactRows(edited);
		edited.setName(new NameData("Zed Li"));
		edited = ContactDataManager.getInstance().saveNewContact(edited);
		// The edit broadcast pairs the old sync id with the new local id.
		activity.sendBroadcast(new Intent("scanner.action.server_edit")
				.putExtra("contact_scid", bob.getSyncId()).putExtra("contact_id", edited.getId()));
		run(1000);
		// The renamed card moves from the second section into a new one under its new initial,
		// while the card count stays at two.
		waitFor(() -> Arrays.equals(new Object[] { "A", "Z" }, f.contactsAdapter.getSections()));
		assertEquals(2, f.contactsAdapter.getHeaderCount());
	}
}
