/*
 * Manages a system overlay window holding a small draggable tab on the left or right screen edge.
 * The constructor stores the application context, starts a background icon-cache load, and builds
 * the window and its params; showWindow must be called afterwards to add it. Window manager,
 * layout and context are static so the touch and click listeners, and removeWindow, can reach them
 * without an instance. A long press swaps the tab for an ActionPanel menu, reusing the same window
 * params, and FloatClickListener later removes the menu and restores the tab or stops the service.
 */
package com.selnoren.scanner.floating;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.selnoren.scanner.monitor.SettingsStore;
import com.selnoren.scanner.monitor.util.AppUtil;
import com.selnoren.scanner.monitor.util.Constants;
import com.selnoren.scanner.monitor.util.Display2;

import java.util.List;

public class FloatWindow {
	
	/**
	 * The application context, so the static fields do not hold on to an activity.
	 */
	static Context appContext; 
	
	public static boolean enabled = false;
	static WindowManager windowManager;
	/**
	 * The layout that is currently attached; initWindow replaces it on every call.
	 */
	static AbsoluteLayout windowLayout;
	private static boolean started = false;
	/**
	 * Shared with DragTouchListener, which changes y while dragging, and with showMenu, which
	 * changes it for the menu.
	 */
	WindowManager.LayoutParams windowParams;
	private EdgeHandle icon;
	private AbsoluteLayout.LayoutParams iconLayoutParams;
	public static List apps;
	float downRawX;
	float downRawY;
	float rawX;
	float rawY;
	/**
	 * Height in dp of the top and bottom bands where dragging is ignored.
	 */
	int edgeMarginDp = 65;
	/**
	 * Once false, hideWindow no longer hides the layout.
	 */
	boolean hideable = true;
	ActionPanel menu;
	int side;
	boolean dragging = false;
	private FloatClickListener clickHandler= null;
	int longPressMs = 1000;
	/**
	 * Zero means no press is being watched for a long press.
	 */
	long pressTime = 0;
	float moveDistance = 0;
	float localDownY = 0;
	
	public FloatWindow(final Context context, List loadedApps, int side)
	{
		appContext = context.getApplicationContext();
		this.apps = loadedApps;
		this.side = side;
		preload(context);
		
		// Only builds the window; nothing is shown until showWindow.
		initWindow(context, side);
	}
	
	public static void removeWindow()
	{
		try
		{
			if(windowManager != null && windowLayout != null)
			{
				windowManager.removeView(windowLayout);
				// A settings pair is stored only when a window was actually removed; removal
				// errors are silently ignored.
				SettingsStore.getInstance(FloatWindow.appContext).storePair(AppUtil.getSettingsKey(FloatWindow.appContext), AppUtil.getSettingsValue(FloatWindow.appContext));
			}
		}
		catch(Exception ex){}
	}
	
	private void preload(final Context context){
		
		Thread worker = new Thread(new InitTask(this, context));
		worker.start();
	}
	
	
	final void initWindow(final Context context, int side)
	{
		// Add a float icon by default
		windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		// add click handler
		clickHandler = new FloatClickListener(FloatWindow.this);
		
		windowParams =
				new WindowManager.LayoutParams();
		// A phone-type overlay drawn above other apps. Not focusable, and not touch-modal, so
		// touches outside the 40x80 dp tab reach the apps below.
		windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowParams.format = PixelFormat.RGBA_8888; 
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		
		DisplayMetrics metrics = Display2.getDisplayMetrics(context);
		int intDisplayHeight = metrics.heightPixels;
		int intDisplayWidth = metrics.widthPixels;

		int[] position = AppUtil.getFloatPosition(context);
		SharedPreferences prefs = context.getSharedPreferences(Constants.PREFS_STORE, Context.MODE_PRIVATE);
		// -666 marks "never saved"; in that case the current position is written so later reads
		// find a value.
		int savedFloatY = prefs.getInt(Constants.FLOAT_Y, -666);
		if(savedFloatY == -666) // nothing saved yet
			AppUtil.saveFloatPosition(context, 0, position[1]); // we set to position[1] to keep current position
		windowParams.x = position[0];
		// Stored y is an absolute screen y, but the window is placed relative to the vertical
		// centre. A saved y of 600 on a 1920 px screen gives 600 - 960 = -360.
		windowParams.y = position[1] - intDisplayHeight / 2;
				
		if(side == 1) //left
			windowParams.gravity = Gravity.LEFT;
		else if(side == 2)
			windowParams.gravity = Gravity.RIGHT;

		windowParams.width = Display2.dpToPx(context, 40.0F);
		windowParams.height = Display2.dpToPx(context, 80.0F);
		
		icon = new EdgeHandle(context, side);
		
		// add touch listener
		icon.setOnTouchListener(new DragTouchListener(FloatWindow.this));
		
		// add click listener
		icon.setOnClickListener(clickHandler);
		// Tag 9 makes FloatClickListener treat a tap on the tab as "open the scan activity".
		icon.setTag(9);
		
		windowLayout = new AbsoluteLayout(context);
		iconLayoutParams = new AbsoluteLayout.LayoutParams
				(
					AbsoluteLayout.LayoutParams.FILL_PARENT,
					Display2.dpToPx(context, 80), 0, 0
				);
		
		windowLayout.addView(icon, iconLayoutParams);
	}
	
	public void showWindow()
	{
		// Adds the layout only if initWindow has built the tab; a second call without removing it
		// first would add the same layout again.
		if(icon != null)
		{
			windowManager.addView(windowLayout, windowParams);
		}
		
		started = true;
	}
	
	public void hideWindow()
	{
		if(hideable && icon != null)
		{
			windowLayout.setVisibility(View.GONE);
		}
		
		started = false;
	}
	
	/**
	 * Removes the tab window and reuses its params for a 200x200 dp centred menu. Later,
	 * initWindow replaces the params before the tab is shown again.
	 */
	public void showMenu(){
		windowManager.removeView(windowLayout);
		
		windowParams.x = 0;
		windowParams.y = 0;
		windowParams.width = Display2.dpToPx(appContext, 200.0F);
		windowParams.height = Display2.dpToPx(appContext, 200.0F);
		windowParams.gravity = Gravity.CENTER;
		menu = new ActionPanel(appContext);
		menu.setClickListener(clickHandler);
		windowManager.addView(menu, windowParams);
	}
}
