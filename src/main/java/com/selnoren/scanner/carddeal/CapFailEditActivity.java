/*
 * Shows a ContactEditFragment inside the nav_frame layout, under an action bar whose title is
 * hidden and replaced by an ActionBarView with a back button wired to FinishClickListener.
 */
package com.selnoren.scanner.carddeal;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.settings.ContactEditFragment;

public class CapFailEditActivity extends SherlockFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nav_frame);
		ActionBar actionbar=getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowCustomEnabled(true);
		
		ActionBarView abv=new ActionBarView(CapFailEditActivity.this, R.drawable.btn_back_selector);
		actionbar.setCustomView(abv);
		abv.setButtonOnClickListener(new FinishClickListener(this));

		// Only on a fresh start: after recreation the fragment manager restores the fragment that
		// was already added, and adding another would stack a second copy.
		if (savedInstanceState == null) {
			FragmentManager fm=this.getSupportFragmentManager();
			FragmentTransaction ft=fm.beginTransaction();
			ft.add(R.id.nav_frame, new ContactEditFragment());
			ft.commit();
		}
	}
}
