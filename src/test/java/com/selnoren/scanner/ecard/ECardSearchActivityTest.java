/*
 * Drives the e-card search screen against an in-process CardAppServer that TestStore starts before
 * each test and stops after it. Other users are registered and given profiles through direct HTTP
 * calls, mirroring what a second device would do. The search screen is then opened with the
 * searching user's own profile. The first test searches by keyword and opens a hit in
 * ECardActivity. The second uses the profile filters and pull-to-load paging, on a screen tall
 * enough to show every row. Each wait goes through TestStore.waitFor, because results arrive from
 * background requests.
 */
package com.selnoren.scanner.ecard;

import com.selnoren.scanner.TestStore;
import static com.selnoren.scanner.TestStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.EncryptUtil;
import com.slidingmenu.lib.view.ExpandableTextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.CardAppServer;

/** Search others' e-cards by company and open a hit (ECardSearchActivity, then ECardActivity). */
@RunWith(RobolectricTestRunner.class)
public class ECardSearchActivityTest {
	/**
	 * The server is per test, so every test starts with only the users it registers itself.
	 */
	private CardAppServer server;

	@Before
	public void startServer() throws Exception {
		server = TestStore.startServer();
	}

	@After
	public void stopServer() {
		TestStore.stopServer(server);
	}

	@Test
	public void aSearchByCompanyFindsAnotherUsersCardAndOpensIt() throws Exception {
		// Dan and Eli match different keywords, so each search below returns exactly one row.
		user("dan@mail.example", "{\"name\":\"Dan\",\"company\":\"Acme Ltd\",\"title\":\"Engineer\"}");
		user("eli@mail.example", "{\"name\":\"Eli\",\"company\":\"Beta\"}");
		TestStore.register("fay@mail.example", "secret1");

		// Logging in needs the panel activity to exist first; login completes asynchronously, so
		// the test waits for isLoggedIn.
		Robolectric.buildActivity(PanelActivity.class).setup();
		TestStore.submitLogin("fay@mail.example", "secret1");
		assertTrue(waitFor(() -> App.getInstance().isLoggedIn()));

		// as the e-card screen's search menu opens it, with the user's own (empty) profile
		Intent open = new Intent(App.getInstance(), ECardSearchActivity.class).putExtra("user_profile_data", new EcardProfile());
		// The activity starts a request as soon as it opens, so the test waits for its loading
		// dialog to close before typing.
		ECardSearchActivity search = Robolectric.buildActivity(ECardSearchActivity.class, open).setup().get();
		assertTrue(waitFor(() -> !search.loadingDialog.isShowing()));
		((EditText) search.findViewById(R.id.ecard_search_bar_content)).setText("Acme");
		search.findViewById(R.id.ecard_search_btn).performClick();
		// The wait needs both conditions, because the dialog can close before the adapter has been
		// refilled.
		assertTrue(waitFor(() -> !search.loadingDialog.isShowing() && search.adapter.getCount() == 1));
		assertEquals("Dan", search.results.get(0).name);

		// Tapping the first row should start ECardActivity; since Robolectric only records the
		// intent, the test builds that activity itself from the recorded intent.
		search.resultList.getRefreshableView().performItemClick(null, 0, search.adapter.getItemId(0));
		assertTrue(waitFor(() -> shadowOf(search).peekNextStartedActivity() != null));
		Intent card = shadowOf(search).getNextStartedActivity();
		assertEquals(ECardActivity.class.getName(), card.getComponent().getClassName());
		ECardActivity other = Robolectric.buildActivity(ECardActivity.class, card).setup().get();
		assertEquals("Dan", ((TextView) other.findViewById(R.id.ecard_name)).getText().toString());
		assertEquals("Acme Ltd", ((ExpandableTextView) other.findViewById(R.id.ecard_item_company_content)).getTextView().getText().toString());

		// the next search's card, with no title, shows none in the row Dan's card used
		((EditText) search.findViewById(R.id.ecard_search_bar_content)).setText("Beta");
		search.findViewById(R.id.ecard_search_btn).performClick();
		assertTrue(waitFor(() -> !search.loadingDialog.isShowing() && search.adapter.getCount() == 1 && "Eli".equals(search.results.get(0).name)));
		// Idling the main looper for 100 ms lets the list rebind the reused row. Without it, the
		// title view could still hold Dan's "Engineer".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list lays its rows out again
		ListView rows = search.resultList.getRefreshableView();
		// Eli's profile has no title field, so the row's title view must end up empty rather than
		// keeping the earlier value.
		assertEquals("", ((TextView) rows.findViewById(R.id.ecard_search_item_title)).getText().toString());
	}

	/** Registers a user with this profile (as another device does) and returns the token. */
	private static String user(String email, String profile) throws Exception {
		TestStore.register(email, "secret1");
		// Logs the new user in with the SHA1 of the password, as the app sends it, and pulls the
		// token out of the JSON reply.
		String token = JsonParser.parseString(TestStore.call("POST", "http://api.cardapp.example/user/login",
				"email=" + email + "&pwd=" + EncryptUtil.SHA1("secret1"))).getAsJsonObject().get("token").getAsString();
		// The profile JSON goes as the request body, with the token in the query string.
		TestStore.call("POST", "http://i.cardapp.example/profile/updateInfo?token=" + token, profile);
		return token;
	}

	/** Pulls the result list up from its end (all of it shows on the tall screen), as a finger does. */
	private static void pullAtTheEnd(ECardSearchActivity search) throws Exception {
		// Waits for the list to scroll back to 0, because a pull that starts while the previous
		// footer is still showing would begin from an offset.
		assertTrue(waitFor(() -> search.resultList.getScrollY() == 0)); // the last pull's footer has slid away
		// Starts 10 px above the list's bottom edge so that the whole 400 px drag stays inside the
		// list.
		int y = search.resultList.getHeight() - 10;
		search.resultList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Ten moves of 40 px at 10 ms steps, so the finger travels 400 px upward before it is
		// lifted at 120 ms.
		for (int step = 1; step <= 10; step++)
			search.resultList.dispatchTouchEvent(MotionEvent.obtain(0, 10 * step, MotionEvent.ACTION_MOVE, 50, y - 40 * step, 0));
		search.resultList.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, 50, y - 400, 0));
	}

	private static void filter(ECardSearchActivity search, int row) {
		search.findViewById(R.id.ecard_search_filter_btn).performClick();
		// The filter rows live in the most recent popup window, not in the activity's view tree.
		shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
	}

	@Test
	@Config(qualifiers = "w360dp-h1600dp")
	public void theProfileFiltersFindWorkmatesSchoolmatesAndNeighboursAndPullingLoadsTheNextPage() throws Exception {
		// Eleven users share Me's company, so the workmate filter fills one page of 10 and leaves
		// exactly one result for the next pull.
		for (int i = 0; i < 11; i++)
			user("w" + i + "@mail.example", "{\"name\":\"W" + i + "\",\"company\":\"Acme Ltd\"}");
		user("sam@mail.example", "{\"name\":\"Sam\",\"company\":\"Beta\",\"school\":\"Tsinghua\"}");
		user("nia@mail.example", "{\"name\":\"Nia\",\"company\":\"Gamma\",\"location\":\"Beijing\"}");
		// Stores the token returned for Me under login_token, in place of logging in through the
		// UI as the first test does.
		Common.editPreference("login_token", user("me@mail.example", "{\"name\":\"Me\"}"));
		// The filters use this profile's company, school and location, not the server-side profile
		// registered for Me.
		EcardProfile me = new EcardProfile();
		me.company = "Acme Ltd";
		me.school = "Tsinghua";
		me.location = "Beijing";
		ECardSearchActivity search = Robolectric.buildActivity(ECardSearchActivity.class,
				new Intent(App.getInstance(), ECardSearchActivity.class).putExtra("user_profile_data", me)).setup().get();
		assertTrue(waitFor(() -> !search.loadingDialog.isShowing()));

		filter(search, R.id.workmate_tv);
		assertTrue(waitFor(() -> !search.loadingDialog.isShowing() && search.adapter.getCount() == 10));
		pullAtTheEnd(search);
		// The second page appends the eleventh card, so the count is 11 once the refresh footer
		// stops.
		assertTrue(waitFor(() -> search.adapter.getCount() == 11 && !search.resultList.isRefreshing()));
		for (EcardProfile p : search.results)
			assertEquals("Acme Ltd", p.company);
		pullAtTheEnd(search);
		// A further pull finds no more results and shows the already_bottom toast, while the count
		// stays at 11.
		assertTrue(waitFor(() -> App.getInstance().getString(R.string.already_bottom).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(11, search.adapter.getCount());

		// Switching filters replaces the list rather than appending to it, hence a count of 1.
		filter(search, R.id.schoolmate_tv);
		assertTrue(waitFor(() -> !search.loadingDialog.isShowing() && search.adapter.getCount() == 1));
		assertEquals("Sam", search.results.get(0).name);
		filter(search, R.id.nearby_tv);
		// This wait checks results directly for Nia, because a count of 1 alone would also match
		// Sam's list from the previous filter.
		assertTrue(waitFor(() -> !search.loadingDialog.isShowing() && search.results.size() == 1 && "Nia".equals(search.results.get(0).name)));
	}
}
