/*
 * Tests ContactEditActivity on one saved card. @Before saves "Li Si" with one phone, one email and
 * a front image written as a 640 × 384 JPEG, and each test opens the editor for that card's id. A
 * single field is changed through EditItemActivity: editRow clicks the edit button on the first
 * row of a section and builds the started screen. returnTo feeds that screen's result back and
 * runs a second of looper time. Saving from the editor's menu writes to the store, which the tests
 * read back.
 */
package com.selnoren.scanner.cardcase;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mpdesigner.android.R;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.db.accessor.CardImageData;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.PhoneData;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactEditActivityTest {
	/**
	 * The store is reset inside saveCard so that it happens before this test's card is saved.
	 */
	static void emptyStore() {
		TestStore.reset();
	}

	private Contact card;

	@Before
	public void saveCard() throws Exception {
		emptyStore();
		// The front image is written under external storage, so the state is set to mounted before
		// the picture directory is made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		card = new Contact();
		// mkdirs makes the picture directory; without it FileOutputStream throws
		// FileNotFoundException for the front path.
		new File(StoragePaths.picDir).mkdirs();
		String front = card.getDefaultFrontPicPath();
		try (FileOutputStream out = new FileOutputStream(front)) {
			// A blank 640 × 384 bitmap is compressed to JPEG at quality 90; try-with-resources
			// closes the stream even if compress throws.
			Bitmap.createBitmap(640, 384, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		card.setName(new NameData("Li Si"));
		card.addPhone(new PhoneData("13800001111", 2, "Mobile"));
		card.addEmail(new EmailData("li@example.com", 1, "Work"));
		// The card image holds only the front path; its other two fields are empty strings.
		card.addNameCard(new CardImageData("", front, ""));
		ContactDataManager.getInstance().saveNewContact(card);
	}

	/** The detail menu's edit opens this screen with flag 3; one field goes through EditItemActivity. */
	private ContactEditActivity openEditor() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactEditActivity.class);
		intent.putExtra("intent_flag_action", 3);
		intent.putExtra("contact_id", card.getId());
		return Robolectric.buildActivity(ContactEditActivity.class, intent).setup().get();
	}

	/**
	 * The one-slot array hands the started intent back to the caller, which passes it to returnTo
	 * so the result matches its request.
	 */
	private EditItemActivity editRow(ContactEditActivity editor, int layout, Intent[] started) {
		((LinearLayout) editor.findViewById(layout)).getChildAt(0).findViewById(R.id.imgBtn_edit_item_edit).performClick();
		started[0] = shadowOf(editor).getNextStartedActivity();
		return Robolectric.buildActivity(EditItemActivity.class, started[0]).setup().get();
	}

	private static void returnTo(ContactEditActivity editor, Intent started, EditItemActivity item) {
		shadowOf(editor).receiveResult(started, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		// One second of looper time lets posted updates to the editor's rows run before the caller
		// checks them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void phoneEditIsSavedAndListed() {
		ContactEditActivity editor = openEditor();
		Intent[] started = new Intent[1];
		EditItemActivity item = editRow(editor, R.id.lnr_edit_phone, started);
		((EditText) item.findViewById(R.id.edit_item_edit)).setText("13900002222");
		shadowOf(item).clickMenuItem(R.id.menu_edit);
		returnTo(editor, started[0], item);
		// The editor's own menu_edit saves the card and finishes the screen, checked next.
		shadowOf(editor).clickMenuItem(R.id.menu_edit);

		assertTrue(editor.isFinishing());
		assertEquals("scanner.action.local_edit", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// The store holds only this card, so item 0 is it, and its listed primary phone reflects
		// the edit.
		ContactSummary listed = ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems().get(0);
		assertEquals("13900002222", listed.primaryPhone);
		// Still one phone: the edited number replaced the old one instead of being added beside
		// it.
		assertEquals(1, ContactDataManager.getInstance().getContact(card.getId()).getPhones().size());
	}

	@Test
	public void editorForACardDeletedMeanwhileClosesWithoutCrashing() {
		// With the card deleted before the editor opens, setup ends with the screen finishing
		// itself.
		ContactDataManager.getInstance().deleteContact(card.getId());
		assertTrue(openEditor().isFinishing());
	}

	@Test
	public void fieldDeletedInEditItemIsGoneAfterSave() {
		ContactEditActivity editor = openEditor();
		Intent[] started = new Intent[1];
		EditItemActivity item = editRow(editor, R.id.lnr_edit_email, started);
		// The delete button in EditItemActivity removes the field; once the result is back the
		// email section has no rows, before any save.
		item.findViewById(R.id.edit_item_del).performClick();
		returnTo(editor, started[0], item);
		assertEquals(0, ((LinearLayout) editor.findViewById(R.id.lnr_edit_email)).getChildCount());
		shadowOf(editor).clickMenuItem(R.id.menu_edit);

		Contact saved = ContactDataManager.getInstance().getContact(card.getId());
		// With the email gone, the primary email reads as an empty string, while the phone is left
		// as saved.
		assertEquals("", saved.getPrimaryEmail());
		assertEquals("13800001111", saved.getPrimaryPhone());
	}

	@Test
	public void zoomPanelShowsTheCardOnlyWhenAsked() {
		ContactEditActivity editor = openEditor();
		ContactEditAnimation panel = (ContactEditAnimation) editor.findViewById(R.id.anim_layout);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.show_img).getVisibility());
		editor.findViewById(R.id.show_img).performClick();
		// Two seconds of looper time let the panel's show and zoom run before visibility and
		// isZoomed are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(panel.isZoomed());
		editor.findViewById(R.id.show_img).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}
}
