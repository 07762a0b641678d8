/*
 * Checks registration and login through the app's own screens, against a CardAppServer that
 * TestStore starts before and stops after each test. Accounts are created by driving
 * RegisterActivity directly. Logins go through TestStore.logInFromMenuRow on the sync row.
 * Outcomes are read from App's login state, the stored preferences, the latest toast and the
 * fragment left in the panel's content frame. Outcomes that depend on server replies are polled
 * with TestStore.waitFor.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.TestStore;
import static com.selnoren.scanner.TestStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.user.CheckEmailActivity;
import com.selnoren.scanner.user.RegisterActivity;
import com.selnoren.scanner.util.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CardAppServer;

/** Register and log in from the menu's sync row, against the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
	private CardAppServer server;

	@Before
	public void startServer() throws Exception {
		server = TestStore.startServer();
	}

	@After
	public void stopServer() {
		TestStore.stopServer(server);
	}

	/** RegisterActivity as the login form opens it (extras email and pwd), policy accepted, sent. */
	static RegisterActivity register(String email, String pwd) throws Exception {
		// The extras are the ones the login form passes along, so RegisterActivity starts with the
		// fields already filled.
		Intent intent = new Intent(App.getInstance(), RegisterActivity.class).putExtra("email", email).putExtra("pwd", pwd);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		((CheckBox) register.findViewById(R.id.reg_agree_policy)).setChecked(true);
		register.findViewById(R.id.send_reg).performClick();
		// Finishing marks a completed registration. The activity is returned so that callers can
		// read the activity it started next.
		assertTrue(waitFor(() -> register.isFinishing()));
		return register;
	}

	@Test
	public void registerThenLogInStoresTokenAndOpensSync() throws Exception {
		Intent check = shadowOf(register("ann@mail.example", "secret1")).getNextStartedActivity();
		assertEquals(CheckEmailActivity.class.getName(), check.getComponent().getClassName());
		// The check screen must be started with intent_flag_action 11, and 0 is the default used
		// if the extra is missing.
		assertEquals(11, check.getIntExtra("intent_flag_action", 0));

		// The sync row asks for a login. After success the panel is expected to swap its content
		// frame to SyncFragment, which is polled below.
		PanelActivity panel = TestStore.logInFromMenuRow(R.drawable.nav_sync_selector, "ann@mail.example", "secret1");
		assertTrue(waitFor(() -> App.getInstance().isLoggedIn()));
		assertNotNull(Common.getPreference("login_token", null));
		assertEquals("ann@mail.example", App.getInstance().getLoginAccountName());
		// A fresh account stores pay state 0. The -1 default shows that the key was written, and
		// App reports the account as not paying.
		assertEquals(0, Common.getPreference("login_pay_state", -1));
		assertFalse(App.getInstance().isPayingUser());
		assertTrue(waitFor(() -> panel.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SyncFragment));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		register("bob@mail.example", "secret1");
		// The same account with a different password: the refusal shows as the wrong-credentials
		// toast, and no login state is kept.
		TestStore.logInFromMenuRow(R.drawable.nav_sync_selector, "bob@mail.example", "secret2");
		assertTrue(waitFor(() -> App.getInstance().getString(R.string.wrong_email_or_pwd).equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(App.getInstance().isLoggedIn());
	}

	@Test
	public void aLoginCanceledWhileWaitingLetsTheNextOneComplete() throws Exception {
		register("cy@mail.example", "secret1");
		PanelActivity panel = TestStore.logInFromMenuRow(R.drawable.nav_sync_selector, "cy@mail.example", "secret1");
		// Cancels the dialog shown while the first login is outstanding. Idling the main looper
		// lets the cancel handling show its toast.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(App.getInstance().getString(R.string.login_canceled), ShadowToast.getTextOfLatestToast());

		// The login form stays in the content frame, so its button starts a second attempt, which
		// must still finish although the first was abandoned.
		View form = panel.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		form.findViewById(R.id.btn_login).performClick();
		// The dialog this attempt opens is answered with OK, after which the login is expected to
		// complete.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertTrue(waitFor(() -> App.getInstance().isLoggedIn()));
	}
}
