/*
 * Tests ContactDetailActivity, which pages through the cards whose sync ids come in
 * "contact_scid_list" and opens on the one in "contact_scid". Cards are saved through
 * ContactDataManager and read back to get their stored sync ids. The activity's pager fields
 * (viewPager, pagerAdapter, pagerItems, cardSumText) are then read directly. The tests cover the
 * fields shown and the call intent, paging and a local delete, and server delete broadcasts that
 * drop other cards from the list. They also cover an edit whose result comes back from
 * ContactEditActivity.
 */
package com.selnoren.scanner.cardcase;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.mpdesigner.android.R;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {
	@Before
	public void emptyStore() {
		TestStore.reset();
	}

	@Test
	public void detailShowsFieldsUnderItsOwnTitleAloneAndCallsThePhone() {
		Contact c = new Contact();
		c.setName(new NameData("Zhang San"));
		c.addPhone(new PhoneData("13800001234", 2, "Mobile"));
		c.addOrganization(new OrganizationData("Acme", "Engineer", 1, "Work"));
		// saveNewContact leaves the stored id on c, which is used to read the stored copy and its
		// sync id.
		ContactDataManager.getInstance().saveNewContact(c);
		String scid = ContactDataManager.getInstance().getContact(c.getId()).getSyncId();

		Application app = RuntimeEnvironment.getApplication();
		// The call permission and an activity with an ACTION_CALL filter for tel: let the call
		// intent be resolved in Robolectric's package manager.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("dialer", "dialer.Call"));
		// The double-brace anonymous subclass adds the tel scheme inside its instance initializer.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("dialer", "dialer.Call"),
				new IntentFilter(Intent.ACTION_CALL) {{ addDataScheme("tel"); }});

		Intent intent = new Intent(app, ContactDetailActivity.class);
		intent.putExtra("contact_scid", scid);
		intent.putExtra("contact_scid_list", new String[] {scid});
		ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();

		// Masking the display options with DISPLAY_SHOW_TITLE gives 0 when the action bar's title
		// flag is off.
		assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
		assertEquals("Zhang San", ((TextView) activity.findViewById(R.id.txt_detail_name)).getText().toString());
		LinearLayout phones = (LinearLayout) activity.findViewById(R.id.lnr_detail_phone_container);
		assertEquals("13800001234", ((TextView) phones.getChildAt(0).findViewById(R.id.txt_detail_item_content)).getText().toString());
		assertEquals("Acme", ((TextView) ((LinearLayout) activity.findViewById(R.id.lnr_detail_org_container)).getChildAt(0)
				.findViewById(R.id.txt_detail_item_content)).getText().toString());

		// The button named sms on the phone row is the one clicked, and the test expects it to
		// start ACTION_CALL for that number.
		phones.getChildAt(0).findViewById(R.id.imgBtn_detail_item_sms).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800001234", call.getDataString());
	}

	/**
	 * The card is read back after saving, so the returned Contact carries the sync id the store
	 * gave it.
	 */
	private static Contact save(String name, String phone) {
		Contact c = new Contact();
		c.setName(new NameData(name));
		c.addPhone(new PhoneData(phone, 2, "Mobile"));
		ContactDataManager.getInstance().saveNewContact(c);
		return ContactDataManager.getInstance().getContact(c.getId());
	}

	@Test
	public void pagesThroughTheListedCardsAndDeletingTheLastShowsTheOneBefore() {
		Contact a = save("Ann", "13800000001"), b = save("Bob", "13800000002"), c = save("Cat", "13800000003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class);
		intent.putExtra("contact_scid", b.getSyncId());
		intent.putExtra("contact_scid_list", new String[] {a.getSyncId(), b.getSyncId(), c.getSyncId()});
		// The list holds three ids and the start id is b's, so the pager opens at position 1
		// showing Bob.
		ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
		TextView name = (TextView) activity.findViewById(R.id.txt_detail_name);
		assertEquals("Bob", name.getText().toString());

		// Position 2 is Cat; the looper idle lets the page change update the name view, which is
		// shared across pages.
		activity.viewPager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Cat", name.getText().toString());

		// The delete menu shows a confirmation dialog; 200 ms of looper time lets it appear before
		// dialog_ok is clicked.
		shadowOf(activity).clickMenuItem(R.id.txt_dialog_delete);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(ContactDataManager.getInstance().getContact(c.getId()));
		// The first recorded broadcast is the local delete, carrying the deleted card's id.
		Intent deleted = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("scanner.action.local_delete", deleted.getAction());
		assertEquals(c.getId(), deleted.getLongExtra("contact_id", -1));
		// Deleting the last of three pages leaves 2, and the pager shows the card before it, Bob.
		assertEquals(2, activity.pagerAdapter.getCount());
		assertEquals("Bob", name.getText().toString());
	}

	@Test
	public void aServerDeleteOfAnEarlierCardKeepsTheShownCardAndCountsIt() {
		// Five cards named "Card 0" to "Card 4" with phones 13800000000 to 13800000004.
		String[] ids = new String[5];
		for (int i = 0; i < 5; i++) {
			ids[i] = save("Card " + i, "1380000000" + i).getSyncId();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class);
		intent.putExtra("contact_scid", ids[2]);
		intent.putExtra("contact_scid_list", ids);
		ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();

		// A server delete of ids[1], a card before the shown ids[2]: the count drops to 4 and the
		// shown card moves from position 2 to 1, so the counter reads "2/4", the 1-based position
		// over the count.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("scanner.action.server_delete").putExtra("contact_scid", ids[1]));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(4, activity.pagerAdapter.getCount());
		assertEquals(1, activity.viewPager.getCurrentItem());
		assertEquals(ids[2], activity.pagerItems.get(1).getSyncId());
		assertEquals("Card 2", ((TextView) activity.findViewById(R.id.txt_detail_name)).getText().toString());
		assertEquals("2/4", activity.cardSumText.getText().toString());

		// A server delete of ids[4], after the shown card, leaves the position unchanged and
		// lowers the count: "2/3".
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("scanner.action.server_delete").putExtra("contact_scid", ids[4]));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Card 2", ((TextView) activity.findViewById(R.id.txt_detail_name)).getText().toString());
		assertEquals("2/3", activity.cardSumText.getText().toString());
	}

	/**
	 * Text of the first phone row in the detail's phone section.
	 */
	private static String shownPhone(ContactDetailActivity activity) {
		return ((TextView) ((LinearLayout) activity.findViewById(R.id.lnr_detail_phone_container)).getChildAt(0)
				.findViewById(R.id.txt_detail_item_content)).getText().toString();
	}

	@Test
	public void editFromTheMenuStaysShownAfterPagingAwayAndBack() {
		Contact b = save("Bob", "13800000002"), c = save("Cat", "13800000003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class);
		intent.putExtra("contact_scid", b.getSyncId());
		intent.putExtra("contact_scid_list", new String[] {b.getSyncId(), c.getSyncId()});
		ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();

		// The edit menu starts ContactEditActivity with a plain start, found with
		// getNextStartedActivity after 200 ms of looper time, yet its result is fed back with
		// receiveResult against that intent.
		shadowOf(activity).clickMenuItem(R.id.txt_dialog_edit);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent editIntent = shadowOf(activity).getNextStartedActivity();
		ContactEditActivity editor = Robolectric.buildActivity(ContactEditActivity.class, editIntent).setup().get();
		((CardFieldRow) ((LinearLayout) editor.findViewById(R.id.lnr_edit_phone)).getChildAt(0)).getContent().setText("13911112222");
		shadowOf(editor).clickMenuItem(R.id.menu_edit);
		// Once the result comes back, the detail shows the new number without reloading the
		// activity.
		shadowOf(activity).receiveResult(editIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("13911112222", shownPhone(activity));

		// Paging to Cat and back to Bob checks that the new number is still shown when Bob's page
		// is shown again.
		activity.viewPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		activity.viewPager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("13911112222", shownPhone(activity));
	}
}
