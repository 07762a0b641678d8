/*
 * Hosts a ContactEditFragment in the nav_frame layout, under an action bar whose custom view is a
 * back button handled by ContactEditCloseListener. An ACTION_INSERT_OR_EDIT intent passes its
 * "phone" extra to the fragment as an initial value. On recreation the fragment built here is not
 * added, so that phone value applies only on first creation.
 */
package com.selnoren.scanner.carddeal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.settings.ContactEditFragment;
import com.selnoren.scanner.util.L;

public class NewContactEditActivity extends SherlockFragmentActivity {
	private static final String TAG = "NewContactEditActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.nav_frame);
		ContactEditFragment fragment = new ContactEditFragment();
		Intent intent = getIntent();
		L.d(TAG, "intent: " + intent);
		if (intent != null) {
			String action = intent.getAction();
			if (Intent.ACTION_INSERT_OR_EDIT.equals(action)) {
				String phone = intent.getStringExtra("phone");
				fragment.setInitialPhone(phone);
			}
		}
		ActionBar actionbar = getSupportActionBar();
		L.d(TAG, "actionBar: " + actionbar);
		// Up navigation is on, the title is hidden and the custom back view is shown.
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowCustomEnabled(true);
		ActionBarView abv = new ActionBarView(this, R.drawable.btn_back_selector);
		actionbar.setCustomView(abv);
		abv.setButtonOnClickListener(new ContactEditCloseListener(this));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		L.d(TAG, "FragmentTransaction: " + ft);
		// The edit fragment goes into the nav_frame container inflated above, unless a recreated
		// activity has restored it there.
		if (savedInstanceState == null) {
			ft.add(R.id.nav_frame, fragment);
			ft.commit();
		}
	}
}
