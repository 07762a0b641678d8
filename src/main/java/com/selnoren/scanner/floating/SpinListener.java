/*
 * Keeps AppListPanel's scan button spinning: each time a rotation ends, it starts another while
 * the panel's spinning flag is set.
 */
package com.selnoren.scanner.floating;

import android.view.animation.Animation;

class SpinListener implements Animation.AnimationListener{
	
	final AppListPanel appListPanel;
	
	SpinListener(final AppListPanel appListPanel){
		this.appListPanel = appListPanel;
	}
	
	/**
	 * Chains a new 1 s rotation at the end of each one, so clearing the flag lets the current spin
	 * finish.
	 */
	public void onAnimationEnd(Animation animation) {
		if(appListPanel.spinning)
			appListPanel.startSpin();
	}

	/**
	 * Required by the interface; repeats and starts need no action.
	 */
	public void onAnimationRepeat(Animation animation){
		
	}
	
	public void onAnimationStart(Animation animation){
		
	}
}
