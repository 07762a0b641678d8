/*
 * Drives a business-card image from gallery pick to saved contact. `cardImage` draws text lines
 * into a JPEG, and `pick` feeds it to `SelectPictureActivity`'s picker result to get the intent
 * for `CardDealActivity`. `deal` runs that activity and starts the `OCRService` it asks for by
 * hand, polling until a next screen or a dialog appears. In the success case, the audit screen's
 * sections are read with `values`, the card is saved through the account chooser, and the store is
 * searched for it. An image with no text instead makes `deal` stop on the capture-method dialog.
 */
package com.selnoren.scanner.carddeal;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;

import com.mpdesigner.android.R;
import com.selnoren.scanner.SelectPictureActivity;
import com.selnoren.scanner.cardaudit.AuditItemView;
import com.selnoren.scanner.cardaudit.CardAuditActivity;
import com.selnoren.scanner.cardaudit.SelectAccountActivity;
import com.selnoren.scanner.cardcapture.PreviewActivity;
import com.selnoren.scanner.cardcase.SearchFilter;
import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.ContactScanner.KokContactsSumup;
import com.selnoren.scanner.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardDealActivityTest {

	/** An unpaid user with the SD card in, who has used none of the quota. */
	@Before
	public void mountSdCard() {
		TestStore.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The card is marked mounted before this write, because the quota summary is written to
		// the SD card.
		FileUtil.writeKokConatctSumupToSdCard(new KokContactsSumup(0, 0));
	}

	/** A 1200x720 JPEG card holding the given lines in a large clear font. */
	private static File cardImage(String... lines) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(1200, 720, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(80);
		for (int i = 0; i < lines.length; i++) {
			// Baselines fall at y = 180, 360 and 540 for three lines of 80 px text, so a
			// three-line card fits well inside the 720 px height.
			canvas.drawText(lines[i], 100, 180 + 180 * i, paint);
		}
		// The file name is fixed, so each call overwrites the same cache file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file;
	}

	/** Picks the file in the gallery that the capture screen's gallery button opens; returns CardDealActivity's intent. */
	private static Intent pick(File file) {
		// On setup the activity starts a picker for result, which the test then answers with the
		// image's file Uri.
		Activity select = Robolectric.buildActivity(SelectPictureActivity.class,
				new Intent().putExtra("group_id", 3L).putExtra("select_from_preview", 0)).setup().get();
		Intent picker = shadowOf(select).getNextStartedActivityForResult().intent;
		shadowOf(select).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent deal = shadowOf(select).getNextStartedActivity();
		// Answering the picker should start `CardDealActivity` directly, checked here by class
		// name.
		assertEquals(CardDealActivity.class.getName(), deal.getComponent().getClassName());
		return deal;
	}

	/** Runs CardDealActivity with the OCR service it starts, until it starts the next screen. */
	private static Intent deal(Intent intent) throws Exception {
		CardDealActivity deal = Robolectric.buildActivity(CardDealActivity.class, intent).setup().get();
		Intent next = null;
		// There are at most 1200 rounds of 50 ms fake time plus 50 ms real sleep, about a minute.
		// The loop also ends as soon as any dialog exists, which is how the unreadable case
		// returns null.
		for (int i = 0; i < 1200 && next == null && ShadowDialog.getLatestDialog() == null; i++) {
			Intent service = shadowOf(deal).getNextStartedService();
			if (service != null) {
				// Robolectric only records started services, so the test creates `OCRService` and
				// delivers the start command itself, with flags 0 and start id 1.
				Robolectric.buildService(OCRService.class, service).create().startCommand(0, 1);
			}
			// `idleFor` advances the main looper's clock, running due tasks. The real sleep that
			// follows gives work on other threads time to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			next = shadowOf(deal).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				next = null; // the gallery picker SelectPictureActivity opened
			}
		}
		return next;
	}

	/**
	 * Collects the value of each `AuditItemView` row in one audit section. The list's `toString`
	 * gives the bracketed, comma-separated form the assertions compare.
	 */
	private static List<String> values(Activity audit, int section) {
		List<String> values = new ArrayList<String>();
		LinearLayout layout = (LinearLayout) audit.findViewById(section);
		for (int i = 0; i < layout.getChildCount(); i++) {
			values.add(((AuditItemView) layout.getChildAt(i)).getValue());
		}
		return values;
	}

	@Test
	public void pickedCardIsRecognisedCheckedAndSaved() throws Exception {
		// The three drawn lines should come back as one name, one phone and one email in their own
		// audit sections.
		Intent next = deal(pick(cardImage("John Smith", "13812345678", "john@example.com")));
		assertEquals(CardAuditActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("temp_pic_path"));

		CardAuditActivity audit = Robolectric.buildActivity(CardAuditActivity.class, next).setup().get();
		assertEquals("[John Smith]", values(audit, R.id.audit_name_layout).toString());
		assertEquals("[13812345678]", values(audit, R.id.audit_tel_layout).toString());
		assertEquals("[john@example.com]", values(audit, R.id.audit_email_layout).toString());

		// The count is taken before saving, so the later check proves exactly one card was added
		// whatever the store already held.
		int before = ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems().size();
		shadowOf(audit).clickMenuItem(R.id.card_audit_save);
		// Save starts the account chooser for result. Robolectric does not route results between
		// activities, so the test runs the chooser, presses its save, and hands its result code
		// and intent back to the audit screen by hand.
		Intent accountsIntent = shadowOf(audit).getNextStartedActivityForResult().intent;
		SelectAccountActivity accounts = Robolectric.buildActivity(SelectAccountActivity.class, accountsIntent).setup().get();
		shadowOf(accounts).clickMenuItem(R.id.select_account_save);
		shadowOf(audit).receiveResult(accountsIntent, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
		// Saving completes asynchronously; this polls up to 100 × 50 ms, about 5 s, for the audit
		// screen to finish.
		for (int i = 0; i < 100 && !audit.isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(audit.isFinishing());

		List<ContactSummary> cards = ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems();
		assertEquals(before + 1, cards.size());
		ContactSummary card = null;
		for (ContactSummary c : cards) {
			// Keeps the last summary whose name matches the drawn name.
			card = "John Smith".equals(c.name) ? c : card;
		}
		assertEquals("13812345678", card.primaryPhone);
		assertEquals("john@example.com", card.email);
	}

	@Test
	public void unreadableCardShowsCaptureMethodDialog() throws Exception {
		// With no lines drawn there is nothing to recognise, so `deal` returns null after stopping
		// on the dialog.
		assertNull(deal(pick(cardImage())));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.presentation_reshoot).performClick();
		// The reshoot button's start is read from the application's shadow rather than the
		// activity's.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
	}
}
