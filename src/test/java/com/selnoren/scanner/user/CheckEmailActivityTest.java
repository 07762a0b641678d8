/*
 * Robolectric test of the forgot-password flow against a server started for each test.
 * ForgetActivity submits the address and starts CheckEmailActivity, whose resend button stays
 * disabled while a countdown runs on the main looper's clock; the test advances that clock with
 * idleFor instead of sleeping.
 */
package com.selnoren.scanner.user;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.CardAppServer;

/** Forgot password: the mail is asked for, then CheckEmailActivity resends it once its countdown ends. */
@RunWith(RobolectricTestRunner.class)
public class CheckEmailActivityTest {
	private CardAppServer server;

	@Before
	public void startServer() throws Exception {
		server = TestStore.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs up to 4000 rounds of a main-looper idle plus a 5 ms sleep, about 20 seconds, and
	 * returns the condition's last value so callers can assert on it.
	 */
	static boolean waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 4000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return done.call();
	}

	@Test
	public void aForgottenPasswordMailIsResentAfterTheCountdown() throws Exception {
		TestStore.register("gus@mail.example", "secret1");
		// The email extra is empty, so the field starts blank and the test fills it in.
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, new Intent().putExtra("email", "")).setup().get();
		((EditText) forget.findViewById(R.id.forget_email)).setText("gus@mail.example");
		forget.findViewById(R.id.forget_send_email).performClick();
		assertTrue(waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null));
		Intent check = shadowOf(forget).getNextStartedActivity();
		// The started intent carries this action flag, and it is then used as is to build
		// CheckEmailActivity.
		assertEquals(12, check.getIntExtra("intent_flag_action", 0));

		CheckEmailActivity activity = Robolectric.buildActivity(CheckEmailActivity.class, check).setup().get();
		Button resend = (Button) activity.findViewById(R.id.send_email_again);
		assertFalse(resend.isEnabled());
		// 61 seconds of looper time carry the first countdown past its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(resend.isEnabled());

		resend.performClick();
		// A click disables the button at once and starts the countdown again.
		assertFalse(resend.isEnabled());
		String sent = App.getInstance().getString(R.string.email_send_tip);
		assertTrue(waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast())));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Thirty seconds into the new countdown, the label ends with the remaining count in
		// brackets.
		assertTrue(resend.getText().toString().endsWith("(30)"));
	}
}
