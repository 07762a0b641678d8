/*
 * Robolectric test of a password change. An account is registered through RegisterActivity and
 * logged in, its password is changed in ResetPwdActivity, and logins with the old and the new
 * password are then compared. The main screen is built before each test. logIn reports whether a
 * login through LoginActivity succeeded instead of asserting it, so a refused login can be checked
 * too.
 */
package com.selnoren.scanner.user;

import com.selnoren.scanner.TestStore;
import static com.selnoren.scanner.TestStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.util.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CardAppServer;

/** Change the password in settings' ResetPwdActivity, then log in from the settings account row (LoginActivity). */
@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {
	private CardAppServer server;

	@Before
	public void startServer() throws Exception {
		server = TestStore.startServer();
		// LoginActivity opens over the main screen, so the panel is built before any login.
		Robolectric.buildActivity(PanelActivity.class).setup();
	}

	@After
	public void stopServer() {
		TestStore.stopServer(server);
	}

	/**
	 * Toasts are counted before the wait so that only a refusal toast shown after this submit
	 * counts; either that toast or a finishing LoginActivity ends the wait, and the logged-in
	 * state is the answer.
	 */
	static boolean logIn(String email, String pwd) throws Exception {
		LoginActivity login = TestStore.submitLogin(email, pwd);
		String refused = App.getInstance().getString(R.string.wrong_email_or_pwd);
		int toasts = ShadowToast.shownToastCount();
		assertTrue(waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts && refused.equals(ShadowToast.getTextOfLatestToast())));
		return App.getInstance().isLoggedIn();
	}

	@Test
	public void aChangedPasswordWorksForTheNextLoginAndTheOldOneNoLonger() throws Exception {
		// Registration goes through the screen here rather than TestStore.register; the policy box
		// is ticked before sending, and the wait is for RegisterActivity to finish.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.reg_email)).setText("cat@mail.example");
		((EditText) register.findViewById(R.id.reg_pwd)).setText("oldpwd1");
		((CheckBox) register.findViewById(R.id.reg_agree_policy)).setChecked(true);
		register.findViewById(R.id.send_reg).performClick();
		assertTrue(waitFor(() -> register.isFinishing()));
		assertTrue(logIn("cat@mail.example", "oldpwd1"));

		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
		((EditText) reset.findViewById(R.id.reset_old_pwd)).setText("oldpwd1");
		((EditText) reset.findViewById(R.id.reset_new_pwd)).setText("newpwd2");
		reset.findViewById(R.id.reset_confirm).performClick();
		assertTrue(waitFor(() -> reset.isFinishing()));
		// The success toast is read as soon as the reset screen finishes.
		assertEquals(App.getInstance().getString(R.string.reset_pwd_success), ShadowToast.getTextOfLatestToast());

		App.getInstance().getDataStore().clearGroups(); // log out (settings' long press, keep cards)
		// After logout the old password must be refused and the new one accepted; the stored
		// account name then shows which account logged in.
		assertFalse(logIn("cat@mail.example", "oldpwd1"));
		assertTrue(logIn("cat@mail.example", "newpwd2"));
		assertEquals("cat@mail.example", Common.getPreference("login_account_name", null));
	}
}
