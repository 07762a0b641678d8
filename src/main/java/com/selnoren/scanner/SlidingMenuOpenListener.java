/*
 * Listener that hides the soft keyboard each time PanelActivity's sliding menu opens, passing the
 * sliding menu as the view to hide it from.
 */
package com.selnoren.scanner;

import com.selnoren.scanner.util.Common;
import com.slidingmenu.lib.SlidingMenu.OnOpenListener;

class SlidingMenuOpenListener implements OnOpenListener
{
	final PanelActivity panelActivity;

	SlidingMenuOpenListener(PanelActivity panelActivity)
	{
		this.panelActivity = panelActivity;
	}

	@Override
	public void onOpen()
	{
		Common.hideInputSoftWindow(this.panelActivity.slidingMenu);
	}
}
