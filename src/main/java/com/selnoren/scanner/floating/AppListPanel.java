/*
 * Builds the slide-out panel that sits against the left (side 1) or right (side 2) edge of the
 * screen: a 100 dp wide column with a hidden app list, a thin green divider and a scan button.
 * setApps wraps a list in a new AppListAdapter and only then makes the list visible. Tapping the
 * scan button, when a network is available, starts a spin animation and posts message 0 to the
 * restart handler given at construction; SpinListener keeps restarting the spin while the spinning
 * flag stays true.
 */
package com.selnoren.scanner.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnoren.scanner.monitor.util.BitmapUtils;
import com.selnoren.scanner.monitor.util.Display2;

import java.util.List;

public class AppListPanel extends LinearLayout {
	
	private Context context;
	/**
	 * Static and replaced on every setApps call, so it always refers to the adapter of the most
	 * recently filled panel.
	 */
	public static AppListAdapter  appAdapter; 
	private AppListView listView;
	private ImageView divider;
	private ImageView scanButton;
	private List apps;
	private RotateAnimation spinAnimation;
	/**
	 * Read by SpinListener after each 1 s rotation to decide whether to spin again.
	 */
	boolean spinning = true;
	private Animation.AnimationListener animationListener = new SpinListener(this);
	/**
	 * Applied to the list only inside setApps.
	 */
	public AdapterView.OnItemClickListener itemClickListener = null;
	
	/**
	 * side selects the edge: 1 for left, 2 for right; any other value gets no background and no
	 * edge margin.
	 */
	public AppListPanel(final Context context, int side, final Handler restartHandler){
		super(context);
		
		this.context = context;
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		LinearLayout panel = new LinearLayout(context);
		LinearLayout.LayoutParams panelP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	    	if(side == 1){
	    		Bitmap b = null;
	    		b = BitmapUtils.loadImage(context, 3);
	    		if(b != null)
	    			panel.setBackgroundDrawable(new BitmapDrawable(b));
				// Leaves a 100 dp column on the left. For example, 1080 px wide at density 3 gives
				// a right margin of 1080 - 300 = 780 px.
				panelP.rightMargin = Display2.getDisplayMetrics(context).widthPixels - Display2.dpToPx(context, 100.0F);
				panelP.gravity = Gravity.LEFT;
			}
			else if(side == 2){
				Bitmap b = null;
				b = BitmapUtils.loadImage(context, 6);
				if(b != null)
					panel.setBackgroundDrawable(new BitmapDrawable(b));
				panelP.leftMargin = Display2.getDisplayMetrics(context).widthPixels - Display2.dpToPx(context, 100.0F);
				panelP.gravity = Gravity.RIGHT;
			}
		addView(panel, panelP);
		
		LinearLayout appPanel = new LinearLayout(context);
		appPanel.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams appPanelP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		appPanelP.topMargin = Display2.dpToPx(context, 15.0F);
		// A 10 dp gap on the screen-facing side of the column.
		if(side == 1)appPanelP.rightMargin = Display2.dpToPx(context, 10.0F);
		else if(side == 2)appPanelP.leftMargin = Display2.dpToPx(context, 10.0F);
		panel.addView(appPanel, appPanelP);
		
		listView = new AppListView(context);
		// Hidden until setApps gives it data.
		listView.setVisibility(View.GONE);
		listView.setDivider(null);
		listView.setDividerHeight(10);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(Color.TRANSPARENT);
		DisplayMetrics metrics = Display2.getDisplayMetrics(context);
		int pixelW = Display2.pxToDp(context, metrics.widthPixels);
		// pixelH is the screen height in dp; the list is that height minus 100 dp, converted back
		// to pixels. A 640 dp tall screen gives a 540 dp list.
		int pixelH = Display2.pxToDp(context, metrics.heightPixels);
		LinearLayout.LayoutParams listViewP = new LinearLayout.LayoutParams(Display2.dpToPx(context, 80.0F), Display2.dpToPx(context, pixelH - 100));
		listViewP.gravity = Gravity.CENTER_HORIZONTAL;
		appPanel.addView(listView, listViewP);
		
		divider = new ImageView(context);
		divider.setBackgroundColor(Color.GREEN);
		LinearLayout.LayoutParams dividerP = new LinearLayout.LayoutParams(Display2.dpToPx(context, 90.0F), Display2.dpToPx(context, 1.0F));
		appPanel.addView(divider, dividerP);
		
        scanButton = new ImageView(context);
    	Bitmap i = null;
    	try{
			i = BitmapUtils.loadImage(context, 7);
            scanButton.setImageBitmap(i);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
    	LinearLayout.LayoutParams scanButtonP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, Display2.dpToPx(context, 50.0F));
    	scanButtonP.gravity = Gravity.CENTER_HORIZONTAL;
    	
    	// The restart handler is passed through so a tap can ask the owner to rescan.
    	scanButton.setOnClickListener(new ScanClickListener(AppListPanel.this, context, restartHandler));
    	appPanel.addView(scanButton, scanButtonP);
		
		ImageView background = new ImageView(context);
		// Added after the panel as a second child of this horizontal layout, filling what the
		// panel leaves.
		background.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.loadImage(context, 2)));
		LinearLayout.LayoutParams backgroundP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(background, backgroundP);
	}
	
	/**
	 * Rotates the button twice around its centre in 1 s. The centre comes from the current width
	 * and height, so before layout both are 0 and the pivot is the top-left corner.
	 */
	public void startSpin(){
		spinning = true;
		spinAnimation = new RotateAnimation(0f, 720f,
		        scanButton.getWidth()/2, scanButton.getHeight()/2);
		spinAnimation.setDuration(1000);
		spinAnimation.setAnimationListener(animationListener);
		scanButton.startAnimation(spinAnimation);
	}
	
	/**
	 * Each call creates a fresh adapter, which also reloads apps when no downloads are pending.
	 */
	public void setApps(Context context, List loadedApps) {
		this.apps = loadedApps;
		appAdapter = new AppListAdapter(context, apps);
		listView.setAdapter(appAdapter);
		if(itemClickListener != null)
			listView.setOnItemClickListener(itemClickListener);
		// Set unconditionally, so a null listener clears any previous one.
		listView.setOnItemClickListener(itemClickListener);
		appAdapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Only stored; it reaches the list on the next setApps call.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Clearing the flag lets the current rotation finish and stops SpinListener from starting
	 * another.
	 */
	public void setSpinning(boolean spinning) {
		this.spinning = spinning;
	}
	
}
