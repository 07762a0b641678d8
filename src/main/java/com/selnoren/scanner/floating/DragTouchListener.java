/*
 * Handles touches on the floating edge handle: it moves the window vertically, saves the new
 * position, and opens the menu on a long press. A down event records the start and enables
 * dragging after 100 ms via EnableDragTask; moves within the allowed vertical band track travel,
 * may fire the long press, and reposition the window; a release saves the position and disables
 * dragging 100 ms later via DisableDragTask. All gesture state lives in fields of the owning
 * FloatWindow.
 */
package com.selnoren.scanner.floating;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.selnoren.scanner.monitor.util.AppUtil;
import com.selnoren.scanner.monitor.util.Display2;

class DragTouchListener implements View.OnTouchListener{
	final FloatWindow owner;
	
	/**
	 * Read once at construction, so later changes to the screen height are not picked up.
	 */
	DisplayMetrics metrics;
	int screenHeight;
	DragTouchListener(final FloatWindow owner)
	{
		this.owner = owner;
		
		metrics = Display2.getDisplayMetrics(FloatWindow.appContext);
		screenHeight = metrics.heightPixels;
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		int rawY = (int)(event.getRawY());
		
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				owner.downRawX = event.getRawX();
				owner.downRawY = event.getRawY();
				owner.moveDistance = 0;
				owner.localDownY = event.getY();
				owner.pressTime = System.currentTimeMillis();// start keep looking for long-press
				// A drag starts only if the finger is still down 100 ms later; a quick tap never
				// moves the window.
				new Handler().postDelayed(new EnableDragTask(DragTouchListener.this), 100);
				break;
			case MotionEvent.ACTION_UP:
				owner.pressTime = 0; // stop watch for long press
				// The last tracked y is saved only if a drag happened and it lies inside the band
				// between the top and bottom margins.
				if(owner.dragging && owner.rawY <= screenHeight - Display2.dpToPx(FloatWindow.appContext, owner.edgeMarginDp) && owner.rawY >= Display2.dpToPx(FloatWindow.appContext, owner.edgeMarginDp))
				{
					AppUtil.saveFloatPosition(FloatWindow.appContext, 0, (int)owner.rawY);
				}
				new Handler().postDelayed(new DisableDragTask(DragTouchListener.this), 100);
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves within edgeMarginDp (65 dp) of the top or bottom are ignored. At density 2
				// on a 1920 px screen, that allows y from 130 to 1790.
				if(rawY <= screenHeight - Display2.dpToPx(FloatWindow.appContext, owner.edgeMarginDp) && rawY >= Display2.dpToPx(FloatWindow.appContext, owner.edgeMarginDp)){
					if(Math.abs(event.getY() - owner.localDownY) > owner.moveDistance)
						owner.moveDistance = Math.abs(event.getY() - owner.localDownY);
					
					// A long press means held over longPressMs (1000 ms) with the largest vertical
					// travel under 10 px.
					if(owner.pressTime != 0 && (System.currentTimeMillis() - owner.pressTime > owner.longPressMs && owner.moveDistance < 10)) // this is a long-press
						owner.showMenu();
					owner.rawX = event.getRawX();
					owner.rawY = event.getRawY();
					int diffX = (int) (owner.rawX - owner.downRawX);
					int diffY = (int) (owner.rawY - owner.downRawY);
					
					if(owner.dragging)
					{
						int intMinimumY;
							// The window is positioned relative to the vertical centre, so y is
							// offset by half the screen height. A raw y of 1200 on a 1920 px
							// screen gives 240.
							intMinimumY = screenHeight / 2;
	
						owner.windowParams.y = (int) (owner.rawY - intMinimumY);
						
						// The layout is updated only after more than 10 px of vertical movement,
						// which keeps small jitters from moving the window.
						if(FloatWindow.windowLayout != null && Math.abs(diffY) > 10)
						{
							try
							{FloatWindow.windowManager.updateViewLayout(FloatWindow.windowLayout, owner.windowParams);
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
					}
				}
				break;
			default:
				break;
		}
		
		// Returns false so the view still handles the click itself and FloatClickListener sees
		// taps.
		return false;
	}
}
