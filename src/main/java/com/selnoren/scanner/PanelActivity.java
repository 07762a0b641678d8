/*
 * Main screen that hosts a left sliding navigation menu and one content fragment. currentFragment
 * records what is shown so back, home, touch and menu events can be routed to it. onCreate builds
 * the nav fragment, sliding menu and custom action bar, restores or creates the content fragment
 * (a ContactsFragment by default), installs a new ContactRepository on App, and may offer a
 * home-screen shortcut. menuPending is set when back or home pops a fragment or toggles the menu,
 * and switchFragment clears it; onKeyDown reads it. MsgService is started in onResume and stopped
 * in onDestroy.
 */
package com.selnoren.scanner;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mpdesigner.android.R;
import com.selnoren.scanner.contact.ContactRepository;
import com.selnoren.scanner.sync.MsgService;
import com.selnoren.scanner.cards.ContactsFragment;
import com.selnoren.scanner.settings.nav.NavFragment;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.P;
import com.selnoren.scanner.util.UmengUpdataStats;
import com.selnoren.scanner.widget.DialogHelper;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

public class PanelActivity extends SlidingFragmentActivity {
	private int titleRes;
	protected NavFragment leftMenuFragment;
	protected Fragment currentFragment;
	SlidingMenu slidingMenu;
	/**
	 * Time of the last back press that showed the exit tip.
	 */
	private long lastBackPressTime;
	private boolean menuPending;

	public PanelActivity() {
		this(R.string.app_name);
	}

	public PanelActivity(int titleRes) {
		this.titleRes = titleRes;
	}

	private void putSetting(String value, String key) {
		// The arguments are value then key, the reverse order of the SharedPreferences call.
		getSharedPreferences("selnoren_setting", 0).edit().putString(key, value)
				.commit();
	}

	private void toggleOrPop() {
		FragmentManager fManager = getSupportFragmentManager();
		menuPending = true;
		// Pops one back-stack entry if any exist; only an empty stack opens or closes the sliding
		// menu.
		if (fManager.getBackStackEntryCount() > 0) {
			fManager.popBackStack();
		} else {
			toggle();
		}
	}

	final void addShortcut() {
		// Broadcasts the launcher install-shortcut intent with the app name, the launcher icon and
		// an intent that starts WelcomeActivity. duplicate=false asks the launcher not to add a
		// second copy.
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra("android.intent.extra.shortcut.NAME",
				getString(R.string.app_name));
		Intent.ShortcutIconResource iconRef = Intent.ShortcutIconResource.fromContext(
				this, R.drawable.ic_launcher);
		shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				iconRef);

		// 设置关联程序
		Intent launcherIntent = new Intent(this, WelcomeActivity.class).setAction(
				Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

		shortcut.putExtra("android.intent.extra.shortcut.INTENT",
				launcherIntent);

		// 发送广播
		sendBroadcast(shortcut);
	}

	private boolean hasShortcut() {
		boolean issetAutoHide = false;
		// The launcher favorites authority differs before API level 8. A null cursor, for example
		// from a missing provider, yields false.
		String uri = Build.VERSION.SDK_INT < 8 ? "content://com.android.launcher.settings/favorites?notify=true"
				: "content://com.android.launcher2.settings/favorites?notify=true";

		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(
				Uri.parse(uri),
				null,
				"title=?",
				new String[] { getString(R.string.app_name) }, null);
		if (cursor != null) {
			// moveToFirst is true only if at least one row has the app's title.
			issetAutoHide = cursor.moveToFirst();
			cursor.close();
		}
		return issetAutoHide;
	}

	public void handleBackRequest() {
		// A ContactsFragment gets the first chance: if toggleSelectAll reports that it handled the
		// request, nothing else runs.
		if (currentFragment instanceof ContactsFragment) {
			if (((ContactsFragment) currentFragment).toggleSelectAll())
				return;
		}
		toggleOrPop();
	}

	public void setCurrentFragment(Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	public NavFragment getLeftMenuFragment() {
		return leftMenuFragment;
	}

	public void switchFragment(Fragment newFragment) {
		FragmentManager manager = getSupportFragmentManager();
		if (manager != null && manager.getBackStackEntryCount() > 0) {
			// Flag 1 is POP_BACK_STACK_INCLUSIVE, so if an entry named content exists, it and
			// everything above it are popped before the replace.
			manager.popBackStack("content", 1);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, newFragment)
				.commit();
		// ShowContentRunnable runs 50 ms later, after the asynchronously committed replace has had
		// a chance to execute.
		new Handler().postDelayed(new ShowContentRunnable(this), 50L);
		currentFragment = newFragment;
		menuPending = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a ContactsFragment's wrapper view is shown and it has a touch view, every touch
		// goes to the fragment and super's dispatch, including the sliding menu's, is skipped.
		if (currentFragment instanceof ContactsFragment) {
			ContactsFragment cardsFragment = (ContactsFragment) currentFragment;
			View wrapperView = cardsFragment.getWrapperView();
			if (wrapperView != null && wrapperView.isShown()) {
				View touchView = cardsFragment.getTouchView();
				if (touchView != null) {
					return ((ContactsFragment) currentFragment)
							.dispatchTouch(ev);
				}
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		if (currentFragment instanceof ContactsFragment) {
			if (((ContactsFragment) currentFragment).isSelectionMode()) {
				((ContactsFragment) currentFragment).exitSelectionMode();
			} else {
				// Outside selection mode it takes two presses within 2000 ms to exit. Presses at 0
				// and 1500 ms exit; presses at 0 and 2500 ms only show the tip again.
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					Common.shortToast(R.string.exit_tip);
					lastBackPressTime = System.currentTimeMillis();
				} else {
					super.onBackPressed();
				}
			}
		} else {
			toggleOrPop();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Analytics, the update check and feedback notifications are set up before super.onCreate.
		MobclickAgent.onError(this);
		MobclickAgent.updateOnlineConfig(this);
		new UmengUpdataStats(this).umengUpdata();
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.NotificationBar);
		super.onCreate(savedInstanceState);
		setTitle(titleRes);
		setBehindContentView(R.layout.nav_frame);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		leftMenuFragment = new NavFragment();
		transaction.replace(R.id.nav_frame, leftMenuFragment);
		transaction.commit();

		slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35F);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setOnOpenListener(new SlidingMenuOpenListener(this));
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		final ActionBarView abView = new ActionBarView(this,
				R.drawable.nav_menu_selector);
		actionBar.setCustomView(abView);
		// The action bar may not be laid out yet at this point, so the stored height can be 0.
		App.getInstance().setActionBarHeight(actionBar.getHeight());
		setSlidingActionBarEnabled(true);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setBehindScrollScale(0.0F);
		Intent initIntent = getIntent();
		int frontFragment = initIntent.getIntExtra("intent_flag_action", 0);
		setContentView(R.layout.content_frame);
		// On recreation, the fragment saved under mContent in onSaveInstanceState is reused
		// instead of adding a new ContactsFragment.
		if (savedInstanceState != null) {
			currentFragment = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		if (currentFragment == null) {
			currentFragment = new ContactsFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,
					currentFragment).commit();
		}
		// Each creation of this activity replaces App's repository with a new instance.
		App.getInstance().setDataStore(new ContactRepository());
		if (App.getInstance().getLoginState() == null) {
			// Stores login_state_out under login_state when no login state is found.
			putSetting("login_state_out", "login_state");
		}
		// created_short_cut defaults to true and is set false before the check, so later launches
		// skip this block. The dialog appears only when no shortcut with the app name is found.
		if (P.getBoolean("created_short_cut", true)) {
			P.putBoolean("created_short_cut", false);
			if (!hasShortcut()) {
				DialogHelper.createMessageDialog(this,
						getString(R.string.create_short_cut_title),
						getString(R.string.create_short_cut_content),
						new PanelDialogListener(this)).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		L.d("PannelActivity", "onDestory");
		// Stops the service started in onResume.
		stopService(MsgService.getStartIntent(this));
		App.getInstance().onActivityDestroyed(this);
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		try {
			// An IllegalStateException on detach is reported to analytics instead of crashing the
			// app.
			super.onDetachedFromWindow();
		} catch (IllegalStateException ex) {
			MobclickAgent.reportError(this,
					"android onDetachedFromWindow IllegalStateException catched!");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back outside the contacts screen after a pop or menu toggle selects the default nav item
		// (or sets a ContactsFragment as current) and skips super.onKeyDown by returning false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && menuPending
				&& !(currentFragment instanceof ContactsFragment)) {
			if (leftMenuFragment != null) {
				leftMenuFragment.selectDefaultItem();
			} else {
				setCurrentFragment(new ContactsFragment());
			}

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home first lets a ContactsFragment handle select-all; otherwise it pops or toggles
			// the menu. Either way the item counts as handled.
			if (!((currentFragment instanceof ContactsFragment) && ((ContactsFragment) currentFragment)
					.toggleSelectAll())) {
				toggleOrPop();
			}
			handled = true;
			break;
		default:
			// Other items go to the current fragment when it is one of these two types, and count
			// as handled whatever the fragment returns.
			if (currentFragment instanceof SherlockFragment) {
				((SherlockFragment) currentFragment).onOptionsItemSelected(item);
				handled = true;
			} else if (currentFragment instanceof SherlockListFragment) {
				((SherlockListFragment) currentFragment)
						.onOptionsItemSelected(item);
				handled = true;
			} else {
				handled = super.onOptionsItemSelected(item);
			}

		}

		return handled;
	}

	@Override
	protected void onPause() {
		App.getInstance().onEnterBackground(this);
		super.onPause();
		L.d("PannelActivity", "onPause");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clears the menu before each display, so only what super adds remains.
		menu.clear();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().onEnterForeground(this);
		L.d("PannelActivity", "onResume");
		startService(MsgService.getStartIntent(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment is called only for an added fragment; otherwise nothing is saved and
		// onCreate builds a new ContactsFragment.
		if (currentFragment != null && currentFragment.isAdded()) {
			getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);
		}
	}
}
