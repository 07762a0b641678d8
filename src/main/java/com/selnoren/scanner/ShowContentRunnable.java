/*
 * Runnable that switches PanelActivity's sliding menu back to its content view when it runs.
 */
package com.selnoren.scanner;

class ShowContentRunnable implements Runnable
{
	final PanelActivity panelActivity;

	ShowContentRunnable(PanelActivity panelActivity)
	{
		this.panelActivity = panelActivity;
	}

	@Override
	public void run()
	{
		this.panelActivity.getSlidingMenu().showContent();
	}
}
