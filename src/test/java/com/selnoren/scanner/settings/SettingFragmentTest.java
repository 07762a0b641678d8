/*
 * Exercises the side menu's settings screen by building PanelActivity under Robolectric, tapping
 * rows, and reading back preferences, shown text, toasts and the activities or services that were
 * started. No server is involved: logIn marks the app logged in by writing preferences, and
 * TestStore.reset clears state before each test. Some settings are followed into the screens that
 * read them, such as capture, search and the text-to-speech engine row. openRow is public and
 * static, and the e-card test also uses it.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.cardcapture.PreviewActivity;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.ecard.ECardSearchActivity;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.user.LoginActivity;
import com.selnoren.scanner.user.ResetPwdActivity;
import com.selnoren.scanner.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	/** Taps the side-menu row whose icon is the given drawable, as NavFragment's list would. */
	public static PanelActivity openRow(PanelActivity panel, int icon) {
		// Rows are matched by adapter item id, which the comparison treats as the row's icon
		// drawable, so a row is found without knowing its position.
		ListView list = panel.getLeftMenuFragment().getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItemId(i) == icon) {
				// getChildAt only covers the rows on screen. The row is therefore scrolled into
				// view and laid out first, and its child index is the position minus the first
				// visible one; for example, position 6 with row 2 first visible is child 4.
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, icon);
			}
		}
		// Lets the work queued by the click run before callers look up the new row's views.
		shadowOf(Looper.getMainLooper()).idle();
		return panel;
	}

	private static PanelActivity openSettings() {
		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		// Settles the panel's startup work before the settings row is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		return openRow(panel, R.drawable.nav_setting_selector);
	}

	private static void logIn(String email) {
		// Marks the app logged in by writing the two preferences directly, so no server is needed.
		// The account row then shows this email.
		Common.editPreference("login_state", "login_state_in");
		Common.editPreference("login_account_name", email);
	}

	private static String text(PanelActivity panel, int id) {
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	@Before
	public void freshPrefs() {
		// Every test starts from cleared preferences and an empty store, so toggles and login
		// flags do not carry over between tests.
		TestStore.reset();
	}

	@Test
	public void togglesAreWhatCaptureAndSearchRead() {
		PanelActivity panel = openSettings();
		// Turns off auto photograph through its table row and pull-to-capture through its own
		// switch. The label then shows the "no" text.
		panel.findViewById(R.id.card_set_table_auto_photograph).performClick();
		panel.findViewById(R.id.setting_choose_pull_to_capture).performClick();
		assertEquals(panel.getString(R.string.card_setting_textview_auto_photograph_no), text(panel, R.id.card_set_text_auto_photograph));

		// Moves to the card row and starts capture, so PreviewActivity is built from the very
		// intent the app sent.
		openRow(panel, R.drawable.nav_card_selector);
		panel.findViewById(R.id.card_cap_btn).performClick();
		Intent capture = shadowOf(panel).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), capture.getComponent().getClassName());
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, capture).setup().get();
		// photographMode is private, so it is read by reflection. It is false because auto
		// photograph was turned off above.
		assertFalse((Boolean) ReflectionHelpers.getField(preview, "photographMode"));

		ECardSearchActivity search = Robolectric.buildActivity(ECardSearchActivity.class,
				new Intent(panel, ECardSearchActivity.class)).setup().get();
		// With pull-to-capture off, the search list's pull mode is DISABLED.
		assertEquals(PullToRefreshBase.Mode.DISABLED,
				((PullToRefreshBase<?>) search.findViewById(R.id.ecard_search_list)).getMode());
	}

	@Test
	@Config(qualifiers = "zh")
	public void ttsRowShowsTheEngineOnceItIsReady() {
		// Registers an activity that answers the check-TTS-data action, so the app finds an engine
		// installed. The zh qualifier runs the test with Chinese resources.
		ComponentName engine = new ComponentName("com.svox.pico", "com.svox.pico.CheckVoiceData");
		shadowOf(App.getInstance().getPackageManager()).addActivityIfNotPresent(engine);
		shadowOf(App.getInstance().getPackageManager()).addIntentFilterForActivity(engine,
				new IntentFilter(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA));
		PanelActivity panel = openSettings();
		panel.findViewById(R.id.setting_choose_tts).performClick(); // off
		// Turning text-to-speech off is stored at once and hides the engine info row.
		assertFalse(Common.getPreference("open_tts", true));
		assertEquals(View.GONE, panel.findViewById(R.id.engine_info).getVisibility());

		panel.findViewById(R.id.card_set_table_tts).performClick(); // on again
		assertTrue(Common.getPreference("open_tts", false));
		// The engine reports readiness only through its OnInitListener, which the test calls by
		// hand with SUCCESS. The engine info row becomes visible only after that call.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.engine_info).getVisibility());
		// Robolectric's TextToSpeech names no default engine and no language.
		assertEquals(panel.getString(R.string.tts_engine_empty), text(panel, R.id.text_engine_name));
		assertEquals(panel.getString(R.string.tts_file_empty), text(panel, R.id.text_tts_language));
		panel.findViewById(R.id.check_num).performClick();
		// The digits-only box is stored as its own preference, tts_num_only.
		assertTrue(Common.getPreference("tts_num_only", false));
	}

	/** Logs in, opens settings and picks a choice of the account row's long-press logout dialog. */
	private static PanelActivity logOut(int choice) {
		// Always the same email, so calling this twice logs the same account in again before the
		// second choice.
		logIn("ann@example.com");
		PanelActivity panel = openSettings();
		// performLongClick returns true only when a listener handled the press, so the assertion
		// also proves that the row has a long-press handler.
		assertTrue(panel.findViewById(R.id.setting_account).performLongClick());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(choice).performClick();
		// Idles so that the chosen button's handler finishes before the caller checks the cards
		// and the row.
		shadowOf(Looper.getMainLooper()).idle();
		return panel;
	}

	@Test
	public void accountRowLogsInAndLongPressLogsOutKeepingOrDeletingTheCards() throws Exception {
		PanelActivity panel = openSettings();
		// While logged out, tapping the account row starts LoginActivity.
		panel.findViewById(R.id.setting_account).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());

		logIn("ann@example.com");
		// Opened again after logIn so the account row is rebuilt and shows the email.
		panel = openSettings();
		assertEquals("ann@example.com", text(panel, R.id.setting_account_content));
		panel.findViewById(R.id.reset_password).performClick();
		assertEquals(ResetPwdActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());

		// One card and one group are stored so that each logout choice can be told apart by what
		// remains afterwards.
		Contact card = new Contact();
		card.setName(new NameData("Lena Park"));
		ContactDataManager.getInstance().saveContact(card, false);
		ContactDataManager.getInstance().addGroupByName("Clients");
		panel = logOut(AlertDialog.BUTTON_NEUTRAL); // keep the cards
		assertFalse(App.getInstance().isLoggedIn());
		assertEquals(panel.getString(R.string.card_setting_textview_login_or_regist), text(panel, R.id.setting_account_content));
		// Once logged out, the sync row is hidden and the account row asks the user to log in or
		// register.
		assertEquals(View.GONE, panel.findViewById(R.id.synchronize_cards).getVisibility());
		assertEquals(1, ContactDataManager.getInstance().getContactCount());
		assertEquals(1, ContactDataManager.getInstance().getAllGroups().size());

		panel = logOut(AlertDialog.BUTTON_POSITIVE); // delete them
		// Polled because the cards are removed after the click returns. The group goes as well.
		assertTrue(TestStore.waitFor(() -> ContactDataManager.getInstance().getContactCount() == 0));
		assertFalse(App.getInstance().isLoggedIn());
		assertEquals(0, ContactDataManager.getInstance().getAllGroups().size());
	}

	@Test
	public void syncNowShowsProgressUntilTheServiceEnds() {
		logIn("ann@example.com");
		PanelActivity panel = openSettings();
		View sync = panel.findViewById(R.id.synchronize_cards);
		sync.performClick();
		Intent service;
		// Other services can start with the panel, so started services are drained until
		// SyncService appears or none are left.
		do {
			service = shadowOf(App.getInstance()).getNextStartedService();
		} while (service != null && !SyncService.class.getName().equals(service.getComponent().getClassName()));
		assertTrue(service != null);
		// While syncing, the row is disabled and its status text shows the syncing message.
		assertFalse(sync.isEnabled());
		assertEquals(panel.getString(R.string.card_setting_textview_synchronizing), text(panel, R.id.card_setting_textview_synchronize_time));

		// Progress is read from App.syncProgress. Setting it to 100 and advancing the main looper
		// by 600 ms lets the row's delayed check see the end, enable the row again and show the
		// success toast.
		App.syncProgress = 100.0f;
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertTrue(sync.isEnabled());
		assertEquals(panel.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateFeedbackAndClearAccountsAnswerLocally() {
		// A saved local-account choice, in the JSON form this preference holds, gives the clear
		// button something to clear.
		Common.editPreference("selected_local_accounts", "[{\"name\":\"phone\"}]");
		PanelActivity panel = openSettings();
		panel.findViewById(R.id.card_set_updata).performClick();
		// The update check answers with a no-update toast, and the feedback row starts no
		// activity.
		assertEquals(panel.getString(R.string.card_setting_textview_update_no), ShadowToast.getTextOfLatestToast());
		panel.findViewById(R.id.card_set_feedback).performClick();
		assertEquals(null, shadowOf(panel).getNextStartedActivity());

		panel.findViewById(R.id.setting_clear_account_setting).performClick();
		// Clearing stores an empty string rather than removing the key, so the null default does
		// not come back.
		assertEquals("", Common.getPreference("selected_local_accounts", null));
		assertEquals(panel.getString(R.string.card_setting_clear_account_success), ShadowToast.getTextOfLatestToast());
	}
}
