package com.selnoren.scanner.preview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnoren.scanner.apps.FloatingWindow;
import com.selnoren.scanner.model.ScanResult;
import com.selnoren.scanner.apps.util.AppUtils;
import com.selnoren.scanner.apps.util.BitmapDrawables;

/**
 * Overlay holding a page-curl preview and a close button. The button appears config.limit seconds
 * after startCountdown is called.
 */
public class TimedHintView extends RelativeLayout {

	private FloatingWindow manager;
	private FrameLayout container,curlFrame;
	ImageView closeButton;
	private FrameLayout.LayoutParams buttonParams;
	private Context context;
	private PageCurlView curlView;
	private int pageIndex;
	/**
	 * Static, so every instance shares it. getInstance replaces it even when it returns an
	 * existing view, and startCountdown and showPage read the latest value.
	 */
	private static ScanResult config = null;
	/**
	 * Static, so one touch listener serves all instances.
	 */
	public static PageTouchListener touchListener = null;

	public static TimedHintView cachedInstance = null;

	public static TimedHintView instance = null;

	/**
	 * Hosts a page-curl preview with a close button in the top-right corner,
	 * hidden until {@link #startCountdown()} has finished.
	 */
	public TimedHintView(Context context, ScanResult config ,int position) {
		super(context);
		this.context = context;
		AppUtils.dpToPx(this.context,1);
		int margin=3;
		margin = AppUtils.dpToPx(this.context,margin);
		// At the default density of 160 dpi, the padding is a fixed 23 px instead of 3 dp.
		if(AppUtils.getDensityDpi(context)==DisplayMetrics.DENSITY_DEFAULT){
			margin=23;
		}

		this.config = config;
		pageIndex = position;

		manager = new FloatingWindow(context);
		container = new FrameLayout(context);
		curlFrame = new FrameLayout(context);
		curlFrame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

		closeButton = new ImageView(context);

		buttonParams =
			new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.gravity=Gravity.TOP | Gravity.RIGHT;   
		// A failure to load the close image is swallowed, and the button is left without a
		// background.
		try {
			closeButton.setBackgroundDrawable(BitmapDrawables.loadDrawable(this.context,16));
		}
		catch(Exception e){}

		curlView = new PageCurlView(context,config);
		FrameLayout.LayoutParams curlParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		curlFrame.addView(curlView,curlParams);
		// Top and right padding leave room for the close button in that corner.
		curlFrame.setPadding(0,margin,margin,0);
		addView(container);
		container.addView(curlFrame);
		// Added after curlFrame so it draws above the page.
		container.addView(closeButton,buttonParams);
		closeButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(new HintClickListener(this, context, position));



	}

	/**
	 * Context and position take effect only on the first call, when the view is created. Later
	 * calls return the same view.
	 */
	public static TimedHintView getInstance(Context context, ScanResult config ,int position){
		TimedHintView.config = config;
		if(instance == null){
			instance = new TimedHintView(context, config,position);
		}
		return instance;
	}
	public void startCountdown(){
		closeButton.setVisibility(View.GONE);
		// Runs limit seconds, for example limit 5 gives 5000 ms. The one-second ticks do nothing.
		new HintCountdownTimer(this, config.limit * 1000, 1000L).start();
	}

	/**
	 * Replaces the curl view with one built from the current config. Only side 1 adds it back,
	 * with margins.
	 */
	public void showPage(int side){
	    if(curlView != null){
	    	
	        curlFrame.removeView(curlView);
	        curlView = new PageCurlView(context,config);
	        switch(side){
	        case 1:
	            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

	            params.rightMargin = AppUtils.dpToPx(context,23);
	            params.topMargin = AppUtils.dpToPx(context,20);
	            curlFrame.addView(curlView,params);
	            break;
	        }
	        
	        // Raised again because the newly added curl view would otherwise cover it.
	        closeButton.bringToFront();
	    }
	}

	public void setTouchListener(PageTouchListener listener){
		touchListener = listener;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener set, every touch is consumed.
		return (touchListener!=null) ? touchListener.onPageTouch(event,pageIndex) : true;
	}
}
