/*
 * Robolectric tests of the app's start path: the welcome screen handing over to the panel, the
 * legacy backup being moved, back-key handling and the one-time shortcut prompt. Each test starts
 * from a reset test store, builds activities with Robolectric and advances the main looper's clock
 * by hand so that posted delays run.
 */
package com.selnoren.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mpdesigner.android.R;
import com.selnoren.scanner.cardcase.ContactsAdapter;
import com.selnoren.scanner.cards.ContactsFragment;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.settings.TreasureBoxFragment;
import com.selnoren.scanner.util.P;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Each round advances the paused main looper 20 ms, then sleeps 20 ms so other threads can
	 * post results. After 200 rounds, the final assertTrue fails the test if the condition still
	 * does not hold.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	/**
	 * The manifest's launcher intent, so tests start the same component the launcher would.
	 */
	private static Intent launch() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private static Object content(PanelActivity panel) {
		return panel.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Before
	public void freshStore() {
		// Runs before each test so state left by one test does not carry into the next.
		TestStore.reset();
	}

	@Test
	public void launcherOpensPanelWithMenuAndCardList() throws Exception {
		for (String name : new String[] { "Alice Smith", "Bob Jones" }) {
			Contact c = new Contact();
			c.setName(new NameData(name));
			// Numbers differ by name length: "Alice Smith" (11) gives 13800011 and "Bob Jones" (9)
			// gives 1380009.
			c.addPhone(new PhoneData("1380000" + name.length(), 2, "Mobile"));
			ContactDataManager.getInstance().saveNewContact(c);
		}
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup().get();
		// One second of looper time lets work posted by the welcome screen run before its started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(PanelActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class, next).setup().get();
		ListView nav = panel.getLeftMenuFragment().getListView();
		assertEquals(10, nav.getCount());
		assertEquals("Cards", ((TextView) nav.getChildAt(1).findViewById(R.id.row_title)).getText());
		final ListView list = ((PullToRefreshBase<ListView>) panel.findViewById(R.id.cp_list)).getRefreshableView();
		// The list has header views, so its adapter is a HeaderViewListAdapter and the card
		// adapter must be unwrapped.
		final ContactsAdapter cards = (ContactsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> cards.getHeaderCount() == 2);
		HashSet<String> rows = new HashSet<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.cpi_name);
			// Rows without a name view are skipped; collecting into a set makes the check ignore
			// row order.
			if (name != null) {
				rows.add(name.getText().toString());
			}
		}
		assertEquals(new HashSet<>(Arrays.asList("Alice Smith", "Bob Jones")), rows);

		// the action-bar button opens the menu; a row switches the content and closes it
		panel.findViewById(R.id.home).performClick();
		assertTrue(panel.getSlidingMenu().isMenuShowing());
		// Position 6 is the row that the next assertions expect to show TreasureBoxFragment and
		// close the menu.
		nav.performItemClick(nav.getChildAt(6), 6, nav.getItemIdAtPosition(6));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(content(panel) instanceof TreasureBoxFragment);
		assertFalse(panel.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void tapOpensThePanelOnceAndTheLegacyBackupMovesFirst() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup().get();
		welcome.findViewById(R.id.welcome_layout).performClick();
		// Two seconds of looper time pass after the tap. The second getNextStartedActivity
		// returning null proves that only one panel start happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(PanelActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(welcome).getNextStartedActivity());

		// A dated backup folder holding one database file in the legacy directory makes the next
		// start show its progress view and move the folder.
		File backup = new File(StoragePaths.legacyDir, "databases_backup/20130101");
		backup.mkdirs();
		try (FileWriter w = new FileWriter(new File(backup, "ry_card.db"))) {
			w.write("cards");
		}
		final WelcomeActivity loading = Robolectric.buildActivity(WelcomeActivity.class, launch()).setup().get();
		assertEquals(View.VISIBLE, loading.findViewById(R.id.rel_welcome_progress).getVisibility());
		// The move finishes asynchronously, so the test polls until the welcome screen is
		// finishing.
		waitFor(() -> loading.isFinishing());
		assertEquals(PanelActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		// The file must arrive under the same relative path in the app directory, and the legacy
		// databases_backup folder must be gone.
		assertTrue(new File(StoragePaths.appDir, "databases_backup/20130101/ry_card.db").exists());
		assertFalse(backup.getParentFile().exists());
	}

	private static void back(PanelActivity panel) {
		// A full back press needs both a down and an up event; the looper is then advanced so
		// posted work runs.
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void backOpensTheMenuThenReturnsToTheCardsAndTwiceExits() {
		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		ListView nav = panel.getLeftMenuFragment().getListView();
		nav.performItemClick(nav.getChildAt(6), 6, nav.getItemIdAtPosition(6));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		// On a non-cards screen, the first back opens the menu and the second returns to the cards
		// with the menu closed. On the cards, the first back only shows the exit tip and the
		// second finishes.
		back(panel);
		assertTrue(panel.getSlidingMenu().isMenuShowing());
		back(panel);
		assertTrue(content(panel) instanceof ContactsFragment);
		assertFalse(panel.getSlidingMenu().isMenuShowing());

		back(panel);
		assertEquals(panel.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(panel.isFinishing());
		back(panel);
		assertTrue(panel.isFinishing());
	}

	@Test
	public void shortcutPromptComesOnceAndOkAddsTheLauncherShortcut() {
		P.putBoolean(P.KEY_CREATED_SHORT_CUT, true);
		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		Dialog prompt = prompt(panel);
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.dialog_ok).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The shortcut request is taken as the most recent broadcast sent.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		Intent target = shortcut.getParcelableExtra("android.intent.extra.shortcut.INTENT");
		// The shortcut must open the same component as the launcher intent.
		assertEquals(launch().getComponent(), target.getComponent());

		// Clears the recorded dialogs so any prompt found next can only come from the second
		// panel; null there proves the prompt comes once.
		ShadowDialog.reset();
		assertNull(prompt(Robolectric.buildActivity(PanelActivity.class).setup().get()));
	}

	private static Dialog prompt(PanelActivity panel) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView title = d.findViewById(R.id.dialog_title);
			// Dialogs are matched by title text, since other dialogs may have been shown too.
			if (title != null && panel.getString(R.string.create_short_cut_title).equals(title.getText().toString())) {
				return d;
			}
		}
		return null;
	}
}
