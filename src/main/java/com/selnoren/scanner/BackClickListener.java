/*
 * Click handler for the action bar's home button. If the activity behind the weak reference still
 * exists, a PanelActivity gets handleBackRequest and any other activity is finished; once it has
 * been collected, clicks do nothing.
 */
package com.selnoren.scanner;

import android.app.Activity;
import android.view.View;

class BackClickListener implements android.view.View.OnClickListener
{
	final ActionBarView actionBar;

	BackClickListener(ActionBarView actionBar)
	{
		this.actionBar = actionBar;
	}

	@Override
	public void onClick(View view)
	{
		if (this.actionBar.activityRef.get() != null)
			if (this.actionBar.activityRef.get() instanceof PanelActivity)
				((PanelActivity)this.actionBar.activityRef.get()).handleBackRequest();
			else
				((Activity) this.actionBar.activityRef.get()).finish();
	}
}
