package com.selnoren.scanner.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.user.LoginActivity;
import com.selnoren.scanner.util.EncryptUtil;
import com.slidingmenu.lib.view.ExpandableTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import server.CardAppServer;

/** Search others' e-cards by company and open a hit (ECardSearchActivity, then ECardActivity). */
@RunWith(RobolectricTestRunner.class)
public class ECardSearchActivityTest {
	private CardAppServer server;

	@Before
	public void startServer() throws Exception {
		server = CardAppServer.start(80);
	}

	@After
	public void stopServer() {
		server.stop();
		App.debugMode = false; // the login sets the app-wide "sync shown" flags; later tests start clean
		App.initialScale = 0;
	}

	/** A request as another user's device sends it. */
	static String call(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;)
			text.write(b);
		return text.toString("UTF-8");
	}

	static boolean waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 4000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(5);
		}
		return done.call();
	}

	@Test
	public void aSearchByCompanyFindsAnotherUsersCardAndOpensIt() throws Exception {
		String pwd = EncryptUtil.SHA1("secret1");
		call("http://api.cardapp.example/user/register", "email=dan@mail.example&pwd=" + pwd);
		String token = JsonParser.parseString(call("http://api.cardapp.example/user/login", "email=dan@mail.example&pwd=" + pwd))
				.getAsJsonObject().get("token").getAsString();
		call("http://i.cardapp.example/profile/updateInfo?token=" + token, "{\"name\":\"Dan\",\"company\":\"Acme Ltd\",\"title\":\"Engineer\"}");
		call("http://api.cardapp.example/user/register", "email=fay@mail.example&pwd=" + pwd);

		Robolectric.buildActivity(PanelActivity.class).setup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_email)).setText("fay@mail.example");
		((EditText) login.findViewById(R.id.et_pwd)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> App.getInstance().isLoggedIn()));

		// as the e-card screen's search menu opens it, with the user's own (empty) profile
		Intent open = new Intent(App.getInstance(), ECardSearchActivity.class).putExtra("user_profile_data", new EcardProfile());
		ECardSearchActivity search = Robolectric.buildActivity(ECardSearchActivity.class, open).setup().get();
		assertTrue(waitFor(() -> !search.loadingDialog.isShowing()));
		((EditText) search.findViewById(R.id.ecard_search_bar_content)).setText("Acme");
		search.findViewById(R.id.ecard_search_btn).performClick();
		assertTrue(waitFor(() -> !search.loadingDialog.isShowing() && search.adapter.getCount() == 1));
		assertEquals("Dan", search.results.get(0).name);

		search.resultList.getRefreshableView().performItemClick(null, 0, search.adapter.getItemId(0));
		assertTrue(waitFor(() -> shadowOf(search).peekNextStartedActivity() != null));
		Intent card = shadowOf(search).getNextStartedActivity();
		assertEquals(ECardActivity.class.getName(), card.getComponent().getClassName());
		ECardActivity other = Robolectric.buildActivity(ECardActivity.class, card).setup().get();
		assertEquals("Dan", ((TextView) other.findViewById(R.id.ecard_name)).getText().toString());
		assertEquals("Acme Ltd", ((ExpandableTextView) other.findViewById(R.id.ecard_item_company_content)).getTextView().getText().toString());
	}
}
