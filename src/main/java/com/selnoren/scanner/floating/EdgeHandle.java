/*
 * Draws the floating edge tab: a bitmap chosen by side (1 left, 2 right), scaled to 40x80, drawn
 * with an alpha that pulses up and down. Every draw changes the alpha and schedules another draw,
 * so the view keeps animating while it is attached.
 */
package com.selnoren.scanner.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.selnoren.scanner.monitor.util.BitmapUtils;
import com.selnoren.scanner.monitor.util.Display2;

public class EdgeHandle extends View {
	
	Bitmap icon;
	/**
	 * Pulse direction; true while alpha is falling.
	 */
	boolean fadingOut = true;
	
	public int offsetX = 0;
	public int offsetY = 0;
	
	private Context context;
	private int side;
	
	private int alphaStep = 5;
	private int alpha = 255;
	
	public EdgeHandle(Context context, int side){
		super(context);
		this.context = context;
		this.side = side;
		
		if(side == 1){
			try{
				icon = BitmapUtils.loadImage(context, 1);
				}
			catch(Exception ex){
					ex.printStackTrace();
			}
		}
		else if(side == 2){
			try{
				icon = BitmapUtils.loadImage(context, 5);
				}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		icon = Display2.scaleBitmap(icon, context, 40, 80);
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {	
		super.onDraw(canvas);
		Paint paint = new Paint();
		
		// this code is for pulsing effect
		if(alpha > 250)
			fadingOut = true;
		 else if(alpha < 100) 
			 fadingOut = false;
		if(fadingOut)
			alpha -= alphaStep;
		else
			alpha += alphaStep;

		paint.setAlpha(alpha);
		
		if(icon != null)
			if(side == 1)
				canvas.drawBitmap(icon, Display2.dpToPx(context, -3.0F), offsetY, paint);
			else if(side == 2)
				canvas.drawBitmap(icon, Display2.dpToPx(context, 3.0F), offsetY, paint);
		
		// Requests the next frame at once, which is what drives the pulse.
		this.postInvalidate();
	}
}
