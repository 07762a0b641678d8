/*
 * Robolectric tests that drive SyncService the way the app starts it. A login or a sync button
 * queues the service intent. runStartedSync then takes that intent from the application's
 * started-service queue, runs onStartCommand, and polls App's static flags until the task stops at
 * progress 100 or -1. Each test starts a fresh server and first clears the App sync flags and the
 * contact store, because those are static and outlive a test. Cards are checked through the
 * server's HTTP sync endpoints and in the local ContactDataManager after logging out and back in.
 */
package com.selnoren.scanner.sync;

import com.selnoren.scanner.TestStore;
import static com.selnoren.scanner.TestStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonParser;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.CardImageData;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.settings.SettingFragment;
import com.selnoren.scanner.settings.SyncFragment;
import com.selnoren.scanner.user.LoginActivity;
import com.selnoren.scanner.util.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.CardAppServer;

/** Cards going up to and coming down from the stand-in server, through SyncService as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
	private CardAppServer server;

	@Before
	public void startServer() throws Exception {
		server = TestStore.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both flags are static, so a sync left running by an earlier test would carry over;
		// runStartedSync's wait depends on syncTaskRunning being cleared.
		App.syncTaskRunning = false;
		App.syncInProgress = false;
		ContactDataManager.getInstance().clearContacts();
	}

	@After
	public void stopServer() {
		TestStore.stopServer(server);
		ContactDataManager.getInstance().clearContacts();
	}

	/** Runs the SyncService that the app last started, to its end. */
	static void runStartedSync() throws Exception {
		Intent started;
		// The queue can hold other services that were started first, so entries are taken off
		// until one names SyncService; each call consumes what it skips.
		do {
			started = shadowOf(App.getInstance()).getNextStartedService();
		} while (!SyncService.class.getName().equals(started.getComponent().getClassName()));
		// not create(): its idle() would never end under the sync screen's endless spinner
		Robolectric.buildService(SyncService.class, started).get().onStartCommand(started, 0, 1);
		// In these tests 100 marks a finished sync and -1 a failed one; the task flag must also be
		// clear, so both the task's end and its final progress are required.
		assertTrue(waitFor(() -> !App.syncTaskRunning && (App.syncProgress == 100f || App.syncProgress == -1f)));
	}

	/** The settings account row's LoginActivity (over the main screen), confirmed; the sync it starts is run. */
	static void logIn(String email, String pwd) throws Exception {
		LoginActivity login = TestStore.submitLogin(email, pwd);
		// The logged-in state and the finishing LoginActivity are both awaited before the queued
		// sync is looked for.
		assertTrue(waitFor(() -> App.getInstance().isLoggedIn() && login.isFinishing()));
		runStartedSync();
		assertEquals(100f, App.syncProgress, 0f);
	}

	static Contact card(String name, String phone) {
		Contact c = new Contact();
		c.setName(new NameData(name));
		c.addPhone(new PhoneData(phone, 2, "Mobile"));
		// The contact returned by saveContact is handed back, so callers can use its id and sync
		// id.
		return ContactDataManager.getInstance().saveContact(c, false);
	}

	@Test
	public void savedCardsReachTheServerAndComeBackAfterTheLocalStoreIsCleared() throws Exception {
		TestStore.register("sync@mail.example", "secret1");
		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		logIn("sync@mail.example", "secret1");
		Contact zhang = new Contact();
		zhang.setName(new NameData("张三"));
		// The front image is written at the contact's default path with three bytes, so the upload
		// carries a real image file.
		File front = new File(zhang.getDefaultFrontPicPath());
		front.getParentFile().mkdirs();
		FileOutputStream image = new FileOutputStream(front);
		image.write(new byte[] { 1, 2, 3 });
		image.close();
		zhang.addNameCard(new CardImageData("", front.getPath(), ""));
		zhang.setSyncExtraState(2);
		ContactDataManager.getInstance().saveContact(zhang, false);
		Contact li = card("李四", "13900005678");
		ContactDataManager.getInstance().addRelationship(li.getId(), ContactDataManager.getInstance().addGroupByName("朋友"));

		// SyncFragment, as the menu's sync row shows it; once the login's sync shows done, its button syncs
		SyncFragment sync = new SyncFragment();
		panel.switchFragment(sync);
		String tip = panel.getString(R.string.sync_tip);
		// Waiting for the tip text means the button is pressed only after the login's sync has
		// settled.
		assertTrue(waitFor(() -> sync.getView() != null && tip.equals(((android.widget.TextView) sync.getView().findViewById(R.id.main_progress)).getText().toString())));
		sync.getView().findViewById(R.id.main_back_up).performClick();
		// The button queues a second SyncService intent, which runStartedSync takes and runs.
		runStartedSync();
		assertEquals(100f, App.syncProgress, 0f);
		assertTrue(waitFor(() -> tip.equals(((android.widget.TextView) sync.getView().findViewById(R.id.main_progress)).getText().toString())));

		String token = Common.getPreference("login_token", null);
		// client_revision=0 asks for every change since the start, so the answer lists all cards
		// this account uploaded: here a JSON array of two.
		String up = TestStore.call("GET", "http://api.cardapp.example/sync/batch_update?token=" + token + "&asset=c&client_revision=0", null);
		assertEquals(2, JsonParser.parseString(up).getAsJsonArray().size());
		assertTrue(up.contains("张三") && up.contains("李四"));

		// settings: a long press on the account row logs out, deleting the local cards; then log in again
		SettingFragment settings = new SettingFragment();
		panel.switchFragment(settings);
		assertTrue(waitFor(() -> settings.getView() != null));
		settings.getView().findViewById(R.id.setting_account).performLongClick();
		// Confirms the logout dialog; the local store empties asynchronously, hence the wait for a
		// count of zero.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> ContactDataManager.getInstance().getContactCount() == 0));
		assertFalse(App.getInstance().isLoggedIn());
		// The image is removed locally, so its existence after the next login can only come from
		// the download.
		front.delete();
		logIn("sync@mail.example", "secret1");

		assertEquals(2, ContactDataManager.getInstance().getContactCount());
		// Cards are re-created from the server with new local ids, so lookups go by sync id; the
		// relationship check also reads the group id by name and uses the card's new local id.
		assertNotNull(ContactDataManager.getInstance().getContactBySyncId(zhang.getSyncId()));
		assertTrue(front.exists());
		long friends = ContactDataManager.getInstance().getGroupIdByName("朋友");
		assertTrue(friends > 0);
		assertTrue(ContactDataManager.getInstance().hasRelationship(ContactDataManager.getInstance().getContactBySyncId(li.getSyncId()).getId(), friends));
	}

	@Test
	public void aCardDeletedOnTheServerIsDeletedByTheNextSync() throws Exception {
		TestStore.register("del@mail.example", "secret1");
		Robolectric.buildActivity(PanelActivity.class).setup();
		logIn("del@mail.example", "secret1");
		Contact wang = card("王五", "13700001111");
		App.getInstance().startService(SyncService.getStartIntent(App.getInstance()));
		// The previous sync left progress at 100, which would let runStartedSync's wait end before
		// this sync runs; resetting it to 0 prevents that.
		App.syncProgress = 0;
		runStartedSync();
		assertEquals(100f, App.syncProgress, 0f);
		assertNotNull(ContactDataManager.getInstance().getContactBySyncId(wang.getSyncId()));

		// another device deletes it
		String token = Common.getPreference("login_token", null);
		// The commit is posted under a different client id, as another device would, with a later
		// revision number for the card's sync id; the next sync pulls it and the local card is
		// gone.
		TestStore.call("POST", "http://api.cardapp.example/sync/batch_commit?token=" + token + "&asset=card&client_revision=1&client_id=other",
				"[{\"syncCid\":\"" + wang.getSyncId() + "\",\"syncStatus\":2,\"revisionNumber\":2}]");

		App.getInstance().startService(SyncService.getStartIntent(App.getInstance()));
		App.syncProgress = 0;
		runStartedSync();
		assertEquals(100f, App.syncProgress, 0f);
		assertNull(ContactDataManager.getInstance().getContactBySyncId(wang.getSyncId()));
	}

	@Test
	public void aSyncThatCannotReachTheServerEndsFailed() throws Exception {
		TestStore.register("off@mail.example", "secret1");
		Robolectric.buildActivity(PanelActivity.class).setup();
		logIn("off@mail.example", "secret1");
		// With the server stopped, the sync cannot connect and must end with progress -1 and the
		// task flag cleared.
		server.stop();
		App.getInstance().startService(SyncService.getStartIntent(App.getInstance()));
		App.syncProgress = 0;
		runStartedSync();
		assertEquals(-1f, App.syncProgress, 0f);

		assertFalse(App.syncTaskRunning);
		// A new server on port 80 is started so that stopServer in @After has one to stop.
		server = CardAppServer.start(80);
	}
}
