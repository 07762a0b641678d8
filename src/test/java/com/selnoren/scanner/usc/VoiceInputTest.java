/*
 * Robolectric tests of the voice dialogs and of what their callers do with the text. A left-menu
 * row, the card list's search button or the contact detail screen starts VoiceDlgActivity or
 * VoiceSearchDlgActivity for a result. The test then calls the recogniser callbacks by hand, and
 * receiveResult hands the dialog's result code and intent back to the caller, so the SMS or mail
 * intent the caller starts can be checked. installApp registers handlers for those intents in the
 * shadow package manager. A last test checks how VoiceDataUploader reschedules a failed upload
 * through the key_upload_time preference.
 */
package com.selnoren.scanner.usc;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshTouchableItemListView;
import com.mpdesigner.android.R;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.cardcase.ContactDetailActivity;
import com.selnoren.scanner.cardcase.ContactsAdapter;
import com.selnoren.scanner.cards.ContactsFragment;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.util.P;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshStore() throws Exception {
		TestStore.reset();
	}

	/**
	 * Adds a placeholder activity whose intent filter matches the given action and data scheme, so
	 * an intent such as ACTION_SENDTO with an smsto: URI resolves to a handler; the package name
	 * is built from the scheme, giving each scheme its own component.
	 */
	private void installApp(String action, String scheme) {
		ComponentName app2 = new ComponentName("com.example." + scheme, "com.example.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(app2);
		IntentFilter filter = new IntentFilter(action);
		filter.addDataScheme(scheme);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(app2, filter);
	}

	/** Opens the dialog the app asked for; the recogniser hears the words, then the user taps Done. */
	private static ShadowActivity dictate(ShadowActivity.IntentForResult request, String words) {
		// Focusing the window starts the dialog's first recognition session.
		VoiceDlgActivity dlg = Robolectric.buildActivity(VoiceDlgActivity.class, request.intent)
				.setup().windowFocusChanged(true).get();
		// the first session ended (no microphone here); the user taps the microphone again
		dlg.findViewById(R.id.voice_dlg_mic_nor).performClick();
		// The recogniser callbacks are called directly: a start, then a final result carrying the
		// words.
		dlg.onRecognizerStart();
		dlg.onResult(words, true);
		dlg.findViewById(R.id.voice_dlg_btn_done).performClick();
		// Runs the main-thread work queued by Done, after which the dialog has set its result and
		// is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dlg.isFinishing());
		return shadowOf(dlg);
	}

	/**
	 * getChildAt(row) takes the visible child at that index, which matches the adapter position
	 * only while the menu is not scrolled; the startActivityForResult the click caused is then
	 * read back from the panel's shadow.
	 */
	private static ShadowActivity.IntentForResult clickNavRow(PanelActivity panel, int row) {
		ListView list = panel.getLeftMenuFragment().getListView();
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
		return shadowOf(panel).getNextStartedActivityForResult();
	}

	private static Contact saveCard(String name, String phone) {
		Contact c = new Contact();
		c.setName(new NameData(name));
		c.addPhone(new PhoneData(phone, 2, "Mobile"));
		return ContactDataManager.getInstance().saveNewContact(c);
	}

	/**
	 * Polls up to 200 times with 20 ms sleeps, about 4 seconds, and idles the main looper each
	 * time so results posted by background loading reach the adapter; the header count is compared
	 * with the expected number of cards, and the final assert fails if it never matches.
	 */
	private static void waitFor(ContactsAdapter adapter, int cards) throws InterruptedException {
		for (int i = 0; i < 200 && adapter.getHeaderCount() != cards; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(cards, adapter.getHeaderCount());
	}

	@Test
	public void voiceMessageRowSendsRecognisedTextAsSms() {
		installApp(Intent.ACTION_SENDTO, "smsto");
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		// Row 4 of the left menu must open VoiceDlgActivity for a result.
		ShadowActivity.IntentForResult req = clickNavRow(panel, 4);
		assertEquals(VoiceDlgActivity.class.getName(), req.intent.getComponent().getClassName());

		ShadowActivity dlg = dictate(req, "明天上午十点开会");
		// 1000 is the result code the dialog returns with recognised text, the same code checked
		// in the delayed-result test below.
		assertEquals(1000, dlg.getResultCode());
		// The result makes the panel start an SMS intent with the text as sms_body; the SEND_SMS
		// grant and the smsto handler from installApp are both in place for it.
		shadowOf(panel).receiveResult(req.intent, dlg.getResultCode(), dlg.getResultIntent());
		Intent sms = shadowOf(panel).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("明天上午十点开会", sms.getStringExtra("sms_body"));
	}

	@Test
	public void voiceMailRowOpensTheMailAppWithTheText() {
		installApp(Intent.ACTION_VIEW, "mailto");
		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		ShadowActivity.IntentForResult req = clickNavRow(panel, 5);
		ShadowActivity dlg = dictate(req, "报价单已发出");
		shadowOf(panel).receiveResult(req.intent, dlg.getResultCode(), dlg.getResultIntent());
		Intent mail = shadowOf(panel).getNextStartedActivity();
		// The mail intent carries only the scheme and no address, and the text travels in
		// EXTRA_TEXT.
		assertEquals("mailto:", mail.getDataString());
		assertEquals("报价单已发出", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void noSpeechLeavesTheDialogOpenAndIdle() {
		// With these extras and no result ever delivered, the dialog must stay open once the
		// looper drains, showing the idle microphone, the start-talk tip and an enabled input
		// view.
		Intent intent = new Intent(app, VoiceDlgActivity.class).putExtra("bFilter", false).putExtra("bVADTimeout", true);
		VoiceDlgActivity dlg = Robolectric.buildActivity(VoiceDlgActivity.class, intent).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dlg.isFinishing());
		assertEquals(View.VISIBLE, dlg.findViewById(R.id.voice_dlg_mic_nor).getVisibility());
		assertEquals(View.INVISIBLE, dlg.findViewById(R.id.voice_dlg_mic_anim).getVisibility());
		assertEquals(dlg.getString(R.string.voice_tips_start_talk),
				((TextView) dlg.findViewById(R.id.voice_dlg_tips)).getText().toString());
		assertTrue(dlg.inputView.isEnabled());
	}

	@Test
	public void doneRightAfterStoppingWaitsForTheWordsStillBeingRecognised() {
		VoiceDlgActivity dlg = Robolectric.buildActivity(VoiceDlgActivity.class, new Intent(app, VoiceDlgActivity.class))
				.setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();
		// Start, stop and Done all happen before any result, and the words arrive only afterwards;
		// the dialog must still finish with them as recog_result rather than close empty.
		dlg.findViewById(R.id.voice_dlg_mic_nor).performClick();
		dlg.findViewById(R.id.voice_dlg_mic_anim).performClick();
		dlg.findViewById(R.id.voice_dlg_btn_done).performClick();
		dlg.onResult("下周回访", true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dlg.isFinishing());
		assertEquals(1000, shadowOf(dlg).getResultCode());
		assertEquals("下周回访", shadowOf(dlg).getResultIntent().getStringExtra("recog_result"));
	}

	@Test
	public void voiceSearchNarrowsTheCardList() throws Exception {
		saveCard("张三", "13800001111");
		saveCard("李四", "13800002222");
		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		// The card list fragment is the one in content_frame; its pull-to-refresh list wraps a
		// HeaderViewListAdapter, whose inner ContactsAdapter is what the test checks.
		ContactsFragment cards = (ContactsFragment) panel.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		ListView list = (ListView) ((PullToRefreshTouchableItemListView) cards.getView().findViewById(R.id.cp_list)).getRefreshableView();
		ContactsAdapter adapter = (ContactsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(adapter, 2);
		cards.getView().findViewById(R.id.search_voice).performClick();
		ShadowActivity.IntentForResult req = shadowOf(panel).getNextStartedActivityForResult();

		VoiceSearchDlgActivity dlg = Robolectric.buildActivity(VoiceSearchDlgActivity.class, req.intent).setup().get();
		dlg.onWindowFocusChanged(true);
		// The recognised name ends with a full stop; the VAD timeout ends the session, so the
		// dialog returns the cleaned text.
		dlg.onResult("张三。", true);
		dlg.onVADTimeout();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dlg.isFinishing());
		shadowOf(panel).receiveResult(req.intent, shadowOf(dlg).getResultCode(), shadowOf(dlg).getResultIntent());
		// Returning the search text to the panel narrows the list from two cards to one.
		waitFor(adapter, 1);
		assertEquals("张三", adapter.getItemAtPosition(1).name);
	}

	@Test
	public void detailScreenTakesAVoiceNoteAndAVoiceSms() {
		installApp(Intent.ACTION_SENDTO, "smsto");
		// The card is reloaded by id to read the sync id the detail screen opens with; the id list
		// holds just that one card.
		String scid = ContactDataManager.getInstance().getContact(saveCard("张三", "13800001111").getId()).getSyncId();
		Intent intent = new Intent(app, ContactDetailActivity.class).putExtra("contact_scid", scid)
				.putExtra("contact_scid_list", new String[] {scid});
		ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();

		detail.findViewById(R.id.img_detail_note_mic).performClick();
		ShadowActivity.IntentForResult req = shadowOf(detail).getNextStartedActivityForResult();
		// Each voice entry point on the detail screen has its own request code: 2001 for the note
		// here and 2004 for the phone row's SMS below.
		assertEquals(2001, req.requestCode);
		ShadowActivity dlg = dictate(req, "下周回访");
		shadowOf(detail).receiveResult(req.intent, dlg.getResultCode(), dlg.getResultIntent());
		assertEquals("下周回访", ((TextView) detail.findViewById(R.id.lineEdt_detail_note)).getText().toString());

		((LinearLayout) detail.findViewById(R.id.lnr_detail_phone_container)).getChildAt(0)
				.findViewById(R.id.rel_detail_item).performClick();
		// Tapping the first phone row opens a popup window, and its voice button starts the
		// dialog.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_detail_popup_voice).performClick();
		req = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(2004, req.requestCode);
		dlg = dictate(req, "我到楼下了");
		shadowOf(detail).receiveResult(req.intent, dlg.getResultCode(), dlg.getResultIntent());
		Intent sms = shadowOf(detail).getNextStartedActivity();
		// The SMS goes to the card's own phone number, with the dictated words as sms_body.
		assertEquals("smsto:13800001111", sms.getDataString());
		assertEquals("我到楼下了", sms.getStringExtra("sms_body"));
	}

	@Test
	public void voiceSearchKeepsOnlyChineseCharactersWithoutTheFiller() {
		VoiceSearchDlgActivity dlg = Robolectric.buildActivity(VoiceSearchDlgActivity.class,
				new Intent(app, VoiceSearchDlgActivity.class)).setup().get();
		dlg.onWindowFocusChanged(true);
		// The raw result wraps the name in Latin words, a filler character, punctuation and
		// digits; only the name's characters survive as recog_result.
		dlg.onResult("Call 嗯张三, 138 OK", true);
		dlg.onVADTimeout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张三", shadowOf(dlg).getResultIntent().getStringExtra("recog_result"));
	}

	@Test
	public void aFailedNameUploadIsRetriedFifteenMinutesLater() throws Exception {
		saveCard("张三", "13800001111");
		long before = System.currentTimeMillis();
		VoiceDataUploader.getInstance().uploadIfDue();
		// the stand-in cloud answers the upload with a network error, which moves the upload time back
		long uploadTime = 0;
		// The loop stops once a stored time lies at least a minute in the past, which is the
		// moved-back time the failure writes, or after 200 rounds of 20 ms.
		for (int i = 0; i < 200 && (uploadTime == 0 || System.currentTimeMillis() - uploadTime < 60000); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			uploadTime = P.getLong("key_upload_time", 0);
		}
		// due again one interval after the stored time: 15 minutes after the failure
		long due = uploadTime + 3600000L;
		// Worked through: the interval is 3600000 ms, one hour, so a failure at time T that stores
		// T minus 45 minutes makes the upload due at T plus 15 minutes; the bounds keep that due
		// time between the test's start and now, each plus 15 minutes.
		assertTrue(due >= before + 15 * 60 * 1000L && due <= System.currentTimeMillis() + 15 * 60 * 1000L);
	}
}
