package com.selnoren.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mpdesigner.android.R;

import com.selnoren.scanner.db.ContactDbHelper;
import com.selnoren.scanner.db.ContactProvider;
import com.selnoren.scanner.db.accessor.AccountStore;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.settings.LoginFragment;
import com.selnoren.scanner.user.LoginActivity;
import com.selnoren.scanner.util.EncryptUtil;
import com.selnoren.scanner.util.P;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import server.CardAppServer;

/**
 * The app's store singletons (and util.P) outlive the App of an earlier test in the same JVM: each
 * test's @Before points them at this test's App, so every test starts with an empty card store.
 * Also the steps that several tests share: the stand-in server, waiting on the main looper, logging in.
 */
public final class TestStore {
	public static void reset() {
		// App.onCreate's UploadThread (usc.VoiceDataUploader) may still be opening the store: it ends first.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals("com.selnoren.scanner.usc.UploadThread")) {
				try {
					t.join();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		for (Class<?> c : new Class<?>[] { ContactDbHelper.class, ContactDataManager.class, AccountStore.class,
				ReflectionHelpers.loadClass(TestStore.class.getClassLoader(), "com.selnoren.scanner.db.accessor.SearchIndexStore") }) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
		ReflectionHelpers.setStaticField(ContactProvider.class, "dbHelper", ContactDbHelper.getInstance(App.getInstance()));
		ReflectionHelpers.setStaticField(P.class, "mPreferences", App.getInstance().getSharedPreferences("selnoren_setting", 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** An empty store (reset()) and the stand-in server on port 80. */
	public static CardAppServer startServer() throws Exception {
		reset();
		return CardAppServer.start(80);
	}

	/** Stops the server; the login sets the app-wide "sync shown" flags, so later tests start clean. */
	public static void stopServer(CardAppServer server) {
		server.stop();
		App.syncInProgress = false;
		App.syncProgress = 0;
	}

	/** Runs the main looper one task at a time (the sync screen's spinner never idles) until done or about 20 s. */
	public static boolean waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 4000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(5);
		}
		return done.call();
	}

	/** A request as another client of the server sends it (a body starting with { or [ goes as JSON); returns the answer. */
	public static String call(String method, String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json" : "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;)
			text.write(b);
		return text.toString("UTF-8");
	}

	/** Registers the user on the server, as another device does. */
	public static void register(String email, String pwd) throws Exception {
		call("POST", "http://api.cardapp.example/user/register", "email=" + email + "&pwd=" + EncryptUtil.SHA1(pwd));
	}

	/** The settings account row's LoginActivity, filled in, sent and confirmed; the caller waits for its end. */
	public static LoginActivity submitLogin(String email, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_email)).setText(email);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return login;
	}

	/** The menu's row with this icon while logged out (a LoginFragment), then the login form filled in and confirmed. */
	public static PanelActivity logInFromMenuRow(int icon, String email, String pwd) {
		PanelActivity panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		ListView menu = panel.getLeftMenuFragment().getListView();
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (menu.getAdapter().getItemId(i) == icon)
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, icon);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment login = panel.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(login instanceof LoginFragment);
		View form = login.getView();
		((EditText) form.findViewById(R.id.et_email)).setText(email);
		((EditText) form.findViewById(R.id.et_pwd)).setText(pwd);
		form.findViewById(R.id.btn_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		return panel;
	}
}
