// A stand-in for jfeinstein's SlidingMenu library (ActionBarSherlock build):
// com.slidingmenu.lib.app.SlidingFragmentActivity, with the members this app calls.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;
	private View viewAbove;
	private View viewBehind;
	private boolean slidingActionBarEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	/**
	 * Unlike the library, this activity saves and restores no open state, so after re-creation the
	 * content always shows first.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (viewBehind == null || viewAbove == null) {
			throw new IllegalStateException(
					"Both setBehindContentView must be called in onCreate in addition to setContentView.");
		}
		slidingMenu.attachToActivity(this,
				slidingActionBarEnabled ? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT);
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v == null && slidingMenu != null) {
			// the menu is not in the window until onPostCreate
			v = slidingMenu.findViewById(id);
		}
		return v;
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, LayoutParams params) {
		super.setContentView(v, params);
		viewAbove = v;
	}

	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v) {
		viewBehind = v;
		slidingMenu.setMenu(v);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void setSlidingActionBarEnabled(boolean enabled) {
		slidingActionBarEnabled = enabled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
