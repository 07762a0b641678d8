/*
 * Drives the side menu's e-card row from login to a saved card, against a CardAppServer that
 * TestStore starts before each test and stops after it. Each test registers accounts, logs in with
 * TestStore.logInFromMenuRow, and reaches ECardEditActivity only by tapping OK on the hint dialog
 * that the fragment shows for an empty profile. It then builds that editor from the intent the
 * panel recorded. The first test follows the editor's save, the result handed back to the panel
 * and the fragment's redraw. The second checks that the static ECardEditActivity.headImagePath
 * follows whichever account logged in last.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.TestStore;
import static com.selnoren.scanner.TestStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.mpdesigner.android.R;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.ecard.ECardEditActivity;
import com.selnoren.scanner.ecard.EcardEditItemView;
import com.selnoren.scanner.util.Common;
import com.slidingmenu.lib.view.ExpandableTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import server.CardAppServer;

/** The menu's e-card row: log in, the empty-profile hint, edit and save, the refetched card, the next account's own portrait. */
@RunWith(RobolectricTestRunner.class)
public class ECardFragmentTest {
	private CardAppServer server;

	@Before
	public void startServer() throws Exception {
		server = TestStore.startServer();
	}

	@After
	public void stopServer() {
		TestStore.stopServer(server);
	}

	/**
	 * Reads the shown text of a card row by id. ExpandableTextView rows keep their text in an
	 * inner TextView, so they are unwrapped first. Any other view must be a TextView, or the cast
	 * throws.
	 */
	static String text(View root, int id) {
		View v = root.findViewById(id);
		return (v instanceof ExpandableTextView ? ((ExpandableTextView) v).getTextView() : (TextView) v).getText().toString();
	}

	@Test
	public void anEmptyProfileShowsTheHintAnEmptySaveIsRefusedAndTheEditedCardShowsEachRowOnce() throws Exception {
		// The account must exist on the server before the menu row's login can succeed.
		TestStore.register("eve@mail.example", "secret1");
		PanelActivity panel = TestStore.logInFromMenuRow(R.drawable.nav_ecard_selector, "eve@mail.example", "secret1");

		// logged in, the e-card row's fragment fetches the empty profile and shows the hint
		String hint = panel.getString(R.string.ecard_hint_user_hint);
		// The hint dialog appears only after the profile fetch returns, so the test polls. It
		// checks that the message view exists before casting, so a dialog without one just keeps
		// the wait going until the hint text matches.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null
				&& hint.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString())));
		// Looked up after the hint has appeared, when the content frame already holds the e-card
		// fragment.
		ECardFragment ecard = (ECardFragment) panel.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		Dialog hintDialog = ShadowDialog.getLatestDialog();
		hintDialog.findViewById(R.id.dialog_ok).performClick();

		// OK on the hint starts the editor for a result. The recorded request is reused below to
		// build the editor, to build a second editor, and to deliver the result back to the panel.
		ShadowActivity.IntentForResult editRequest = shadowOf(panel).getNextStartedActivityForResult();
		assertEquals(ECardEditActivity.class.getName(), editRequest.intent.getComponent().getClassName());
		ECardEditActivity edit = Robolectric.buildActivity(ECardEditActivity.class, editRequest.intent).setup().get();
		ActionMenuItem save = new ActionMenuItem(edit, 0, R.id.ecard_edit_menu, 0, 0, "save");
		// The profile URL carries the stored login token, which is read only after login so that
		// it is set.
		String info = "http://i.cardapp.example/profile/getInfo?token=" + Common.getPreference("login_token", null);
		edit.onOptionsItemSelected(save); // nothing filled in: refused, nothing sent
		assertEquals(edit.getString(R.string.empty_ecard), ShadowToast.getTextOfLatestToast());
		// The server still answers an empty JSON object, which shows the refused save never
		// reached it.
		assertEquals("{}", TestStore.call("GET", info, null));

		((EditText) edit.findViewById(R.id.ecard_edit_name)).setText("Eve");
		// Each click on the add button appends one EcardEditItemView to this layout. The loop
		// therefore fills the last child after each click: Tel first, then Fax.
		LinearLayout rows = (LinearLayout) edit.findViewById(R.id.ecard_edit_item_custom);
		for (String[] row : new String[][] { { "Tel", "051-555-0100" }, { "Fax", "051-555-0199" } }) {
			edit.findViewById(R.id.ecard_edit_add_item).performClick();
			EcardEditItemView item = (EcardEditItemView) rows.getChildAt(rows.getChildCount() - 1);
			item.getLabel().setText(row[0]);
			item.getContent().setText(row[1]);
		}
		((EditText) edit.findViewById(R.id.ecard_edit_company_content)).setText("Acme Ltd");
		((EditText) edit.findViewById(R.id.ecard_edit_education_content)).setText("Hill School");
		// the portrait as the crop step returns it (return-data)
		edit.onActivityResult(102, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		// With the name, two custom rows, company, school and portrait set, the save is accepted.
		// The editor finishes itself after the upload, hence the wait, and it leaves result code
		// 200.
		edit.onOptionsItemSelected(save);
		assertTrue(waitFor(() -> edit.isFinishing()));
		assertEquals(200, shadowOf(edit).getResultCode());

		// Delivers the editor's code to the panel under the same request intent. The card is then
		// expected to show the saved values, and the company text is polled because the redraw
		// waits on the server.
		shadowOf(panel).receiveResult(editRequest.intent, 200, null);
		View card = ecard.getView();
		assertTrue(waitFor(() -> "Acme Ltd".equals(text(card, R.id.ecard_item_company_content))));
		assertEquals("Eve", text(card, R.id.ecard_name));
		assertEquals("Hill School", text(card, R.id.ecard_item_education_content));
		assertEquals(View.VISIBLE, card.findViewById(R.id.ecard_item_company).getVisibility());
		// Two custom rows went in, so exactly two must show. A higher count would mean the redraw
		// appended rows to old ones.
		assertEquals(2, ((LinearLayout) card.findViewById(R.id.ecard_item_custom)).getChildCount());
		ecard.onResume(); // from the cached copy
		// Drawing again from the cached copy must not append the custom rows a second time.
		assertEquals(2, ((LinearLayout) card.findViewById(R.id.ecard_item_custom)).getChildCount());
		// A second editor built from the same request must load the saved card with its two custom
		// rows already filled in.
		ECardEditActivity again = Robolectric.buildActivity(ECardEditActivity.class, editRequest.intent).setup().get();
		assertEquals(2, ((LinearLayout) again.findViewById(R.id.ecard_edit_item_custom)).getChildCount());
		// Reads the first line of the raw profile response. The portrait may be stored after the
		// other fields, so the check polls until a head field appears.
		assertTrue(waitFor(() -> new java.util.Scanner(new URL(info).openStream()).nextLine().contains("\"head\"")));
	}

	/** The e-card row while logged in as this account: the empty-profile hint's OK opens the editor. */
	private static ECardEditActivity openEditorAs(String email) throws Exception {
		// Waits only for a dialog with an OK button, not for a given message, so the helper works
		// for any freshly registered account.
		PanelActivity panel = TestStore.logInFromMenuRow(R.drawable.nav_ecard_selector, email, "secret1");
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		return Robolectric.buildActivity(ECardEditActivity.class, shadowOf(panel).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void anotherAccountLoggedInLaterHasItsOwnPortraitFile() throws Exception {
		// Both accounts are registered up front, but only the first is logged in at this point.
		TestStore.register("eve@mail.example", "secret1");
		TestStore.register("bob@mail.example", "secret1");
		openEditorAs("eve@mail.example");
		// headImagePath is static, so it is read from the class once the editor is set up; the
		// file name ends with the logged-in account name.
		assertTrue(ECardEditActivity.headImagePath.endsWith("ecard_head_eve@mail.example.png"));

		// A new panel opens the settings row, where a long press on the account row brings up the
		// logout choices.
		PanelActivity panel = SettingFragmentTest.openRow(Robolectric.buildActivity(PanelActivity.class).setup().get(), R.drawable.nav_setting_selector);
		assertTrue(panel.findViewById(R.id.setting_account).performLongClick());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs the logout's queued main-thread work before the second login starts.
		shadowOf(Looper.getMainLooper()).idle();

		openEditorAs("bob@mail.example");
		// The message argument prints the actual path if the static field still names the first
		// account's file.
		assertTrue(ECardEditActivity.headImagePath, ECardEditActivity.headImagePath.endsWith("ecard_head_bob@mail.example.png"));
	}
}
