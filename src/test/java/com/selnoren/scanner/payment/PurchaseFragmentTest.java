/*
 * Drives the purchase screen reached from the panel's side menu, using a Robolectric
 * PausedExecutorService in place of AsyncTask's executor. This lets each test choose when
 * background payment, activation and binding tasks run. MobileSecurePayer.paid selects whether the
 * payment step reports success. Panels and their buttons are found by ids set at run time. A
 * test's preferences choose which panel opens first: logged out, activated on the device, logged
 * in, or paying. The tests cover failed payment, refusal by the licence server and the bind flow,
 * copying device info, and a network drop while activation is pending.
 */
package com.selnoren.scanner.payment;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.alipay.MobileSecurePayer;
import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.PanelActivity;
import com.selnoren.scanner.settings.SettingFragmentTest;
import com.selnoren.scanner.user.LoginActivity;
import com.selnoren.scanner.util.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseFragmentTest {
	/**
	 * Queued AsyncTask work stays here until worker.runAll, so a test can change state between a
	 * tap and its background step.
	 */
	private final PausedExecutorService worker = new PausedExecutorService();
	private PanelActivity panel;

	@Before
	public void setUp() {
		TestStore.reset();
		ShadowPausedAsyncTask.overrideExecutor(worker);
	}

	@After
	public void tearDown() {
		// paid is static, so it is reset after each test; otherwise a test that sets it would make
		// later tests pay.
		MobileSecurePayer.paid = false;
		worker.shutdownNow();
	}

	/** Opens the menu's buy row, as NavFragment does, and returns the fragment's view. */
	private View openBuy() {
		panel = Robolectric.buildActivity(PanelActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		SettingFragmentTest.openRow(panel, R.drawable.nav_buy_selector);
		// rootView belongs to the fragment that now sits in content_frame after the menu row is
		// opened.
		return ((PurchaseFragment) panel.getSupportFragmentManager().findFragmentById(R.id.content_frame)).rootView;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Button ids are set at run time by the panels (1-9); taps one and lets the app run. */
	private void tap(View root, int runtimeId) {
		// The order matters. The first idle runs the click's main-thread work and queues the task,
		// runAll runs the background part, and the second idle delivers its result to the UI.
		root.findViewById(runtimeId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		worker.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String latestDialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void buyingThroughAlipayEndsUnpaid() {
		View root = openBuy();
		assertEquals(panel.getString(R.string.purchase_why_title), text(root, R.id.txt_purchase_title));
		tap(root, 2); // logged out: the Pro (device licence) panel
		assertEquals(panel.getString(R.string.purchase_pro), text(root, R.id.txt_purchase_title));
		tap(root, 7); // Alipay
		// The failure dialog's message is pay_fail followed by the code 6001. The test then checks
		// that neither VIP nor activation state has changed.
		assertEquals(panel.getString(R.string.pay_fail) + "6001", latestDialogMessage());
		assertFalse(App.getInstance().isVip());
		assertFalse(ActivateUtil.isActivated());
	}

	@Test
	public void paidOrderIsStillRefusedByTheLicenceServer() {
		MobileSecurePayer.paid = true;
		View root = openBuy();
		tap(root, 2);
		// A paid order logged out goes to activation, which the test server refuses, so the title
		// stays on the Pro panel.
		tap(root, 7); // paid, logged out: ActivateTask asks the activation server
		assertEquals(panel.getString(R.string.activate_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(panel.getString(R.string.purchase_pro), text(root, R.id.txt_purchase_title));
		assertFalse(ActivateUtil.isActivated());

		// Writing the login preferences directly makes the next openBuy show the VIP panel.
		Common.editPreference("login_state", "login_state_in");
		Common.editPreference("login_account_name", "ann@example.com");
		root = openBuy();
		tap(root, 1); // logged in: the VIP panel
		assertEquals(panel.getString(R.string.purchase_vip_title), text(root, R.id.txt_purchase_title));
		tap(root, 5); // paid, logged in: BindTask binds the account by e-mail
		android.view.ViewGroup content = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_view);
		// The bind failure text is the first child of the custom dialog's content view, not an
		// AlertDialog message.
		assertEquals(panel.getString(R.string.bind_fail), ((TextView) content.getChildAt(0)).getText().toString());
		assertFalse(App.getInstance().isVip());
		// The default -1 coming back shows that login_pay_state was never written by the failed
		// bind.
		assertEquals(-1, Common.getPreference("login_pay_state", -1));

		// Clicks without running the worker, navigates to settings, and only then lets the bind
		// task finish. The test checks that its result arriving after the fragment has gone leaves
		// the account non-VIP.
		root.findViewById(5).performClick(); // bind again and leave the screen while it runs
		shadowOf(Looper.getMainLooper()).idle();
		SettingFragmentTest.openRow(panel, R.drawable.nav_setting_selector);
		worker.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(App.getInstance().isVip());
	}

	@Test
	public void deviceInfoLongPressCopiesImeiAndMac() {
		shadowOf(App.getInstance()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		// Reading the device id requires READ_PHONE_STATE, which is granted just above.
		shadowOf((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		View root = openBuy();
		tap(root, 2);
		TextView info = (TextView) root.findViewById(R.id.txt_purchase_deviceInfo);
		info.performLongClick();
		String copied = ((ClipboardManager) panel.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		// The copied text shows the id in groups of four, so 860000000000001 appears as "8600 0000
		// 0000 001", followed by the device's MAC address.
		assertTrue(copied, copied.contains("8600 0000 0000 001"));
		assertTrue(copied, copied.contains(App.getInstance().getMacAddress()));
		assertEquals(panel.getString(R.string.purchase_copied), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void panelsFollowTheLicenceAndAccountState() {
		// A stored activation code makes openBuy show the bind panel instead of the buy panels.
		Common.editPreference("com.selnoren.scanner.activate_code", "md5;0;1;860000000000001");
		View root = openBuy(); // activated on this device, no account bound
		assertEquals(panel.getString(R.string.purchase_bind_title), text(root, R.id.txt_purchase_title));
		// From the bind panel, button 3 starts LoginActivity, which the test reads from the
		// recorded intent.
		tap(root, 3);
		Intent login = shadowOf(panel).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		Common.editPreference("login_state", "login_state_in");
		// login_pay_state 1 together with a logged-in state selects the contact-us panel.
		Common.editPreference("login_pay_state", 1);
		root = openBuy(); // a paying account
		assertEquals(panel.getString(R.string.purchase_contact_us_title), text(root, R.id.txt_purchase_title));
	}

	@Test
	public void activateTaskToastsFromTheMainThreadWhenTheNetworkDrops() {
		MobileSecurePayer.paid = true;
		View root = openBuy();
		tap(root, 2);
		root.findViewById(7).performClick(); // the order is paid; the result waits in the main looper
		// The network is removed after payment succeeds but before the activation task runs. The
		// task must therefore fail offline and report that through a main-thread toast.
		shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(Looper.getMainLooper()).idle();
		worker.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(panel.getString(R.string.activate_fail), ShadowToast.getTextOfLatestToast());
		// Exactly two toasts are expected in this flow, with activate_fail shown last and no
		// activation code written.
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(Common.getPreference("com.selnoren.scanner.activate_code", null));
	}
}
