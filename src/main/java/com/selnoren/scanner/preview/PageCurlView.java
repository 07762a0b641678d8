package com.selnoren.scanner.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.selnoren.scanner.apps.FloatingWindow;
import com.selnoren.scanner.model.ScanResult;
import com.selnoren.scanner.apps.util.AppUtils;
import com.selnoren.scanner.apps.util.Constants;

/**
 * Animates a corner curl between front and back page bitmaps. Each frame is drawn into an
 * offscreen buffer, then copied to the view canvas.
 */
public class PageCurlView extends View {

	GradientDrawable foldShadowBottomUp,foldShadowLeftRight,foldShadowRightLeft,
	foldShadowTopDown,frontShadowLeft,frontShadowRight,backShadowLeft,backShadowRight;


	boolean cornerOnLeft;
	float mainCornerX,mainCornerY,offset,startAngle,midX,midY;

	private Path foldPath,frontPath;

	int[] frontColors;
	int[] foldColors;
	Matrix matrix;
	private Bitmap buffer;
	private Canvas bufferCanvas;
	private Paint bitmapPaint;


	Paint shadowPaint,fillPaint;

	ColorMatrixColorFilter darkFilter;

	private int screenWidth = 0;
	private int screenHeight = 0;


	Bitmap frontPage=null,backPage=null;
	Rect pageBounds = null;


	PointF cornerPoint = new PointF();
	PointF touchPoint = new PointF();
	PointF endPointRight = new PointF();
	private int cornerX = 0;
	private int cornerY = 0;

	PointF midPointTop = new PointF();
	PointF controlBottom = new PointF();
	PointF midPointRight = new PointF();
	PointF controlTop = new PointF();
	PointF cornerBottom = new PointF();
	PointF controlRight = new PointF();


	float[] matrixValues = new float[]{
			0,0,0,
			0,0,0,
			0,0,1
	};
	float foldLength = 0;
	/**
	 * Set in the constructor once the screen size is known.
	 */
	float diagonal = (float) Math.hypot(screenWidth, screenHeight);

	private int pageWidth;
	private int pageHeight;

	private CurlAnimationThread animThread = null;
	private int frontSide = 0;

	int frameDelay = 20;

	private Context context;


	public PageCurlView(Context context,ScanResult config) {
		super(context);
		this.context = context;
		frontPage = BitmapLoader.loadFrontPage(context,AppUtils.getFile(context,Constants.FRONT_PAGE,config.count).getAbsolutePath());
		backPage = BitmapLoader.loadBackPage(context,AppUtils.getFile(context,Constants.BACK_PAGE,config.count).getAbsolutePath());


		// Both pages must load. The size is taken from the front page only.
		pageWidth = frontPage.getWidth();
		pageHeight = frontPage.getHeight();

		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		diagonal = (float) Math.hypot(screenWidth, screenHeight);

		// A page larger than the screen on either axis is stretched or shrunk into full-screen
		// bounds, and the buffer is sized to match.
		if(pageWidth>screenWidth || pageHeight>screenHeight){
			pageWidth = screenWidth;
			pageHeight = screenHeight;
			pageBounds = new Rect(0,0,screenWidth,screenHeight);
			// The curl corner is the top-right. Placing the touch point on it starts with a flat
			// page.
			cornerX = pageWidth;
			cornerY = 0;
			touchPoint.x=pageWidth;
			touchPoint.y=0;
		}else if(pageWidth<=screenWidth && pageHeight<=screenHeight){
			pageBounds = new Rect(0,0,pageWidth,pageHeight);
			cornerX = pageWidth;
			cornerY = 0;
			touchPoint.x=pageWidth;
			touchPoint.y=0;
		}


		animThread = new CurlAnimationThread(this);



		frontPath = new Path();
		foldPath = new Path();


		initShadows();


		buffer = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(buffer);
		bitmapPaint = new Paint(Paint.DITHER_FLAG);


		shadowPaint = new Paint();
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);

		ColorMatrix cm = new ColorMatrix();
		float scale=0.55f;
		float shift=80;
		// Each RGB channel becomes 0.55*c + 80, so 255 gives 220.25 and 0 gives 80. Alpha is
		// scaled by 0.2.
		float values[]={scale,0,0,0,shift,
				0,scale,0,0,shift,
				0,0,scale,0,shift,
				0, 0, 0, .2f, 0};
				cm.set(values);
				darkFilter = new ColorMatrixColorFilter(cm);

				matrix = new Matrix();

				// From here the animation thread calls advanceAnimation until setRunning(false) is
				// called on it.
				animThread.setRunning(true);
				animThread.start();

	}

	private void updateCornerSide(float x, float y){
		// True only when the corner equals (0, screenHeight) or (screenWidth, 0).
		if((cornerX==0 && cornerY==screenHeight) || (cornerX==screenWidth && cornerY==0)){
			cornerOnLeft=true;
		}else{
			cornerOnLeft=false;
		}
	}
	

	private void drawFoldShadow(Canvas canvas,Bitmap foldPage){

		
		foldPath.reset();

		foldPath.moveTo(cornerPoint.x, cornerPoint.y);
		foldPath.lineTo(controlTop.x, controlTop.y);
		foldPath.lineTo(controlRight.x, controlRight.y);
		foldPath.lineTo(cornerBottom.x, cornerBottom.y);
		foldPath.lineTo(cornerX, cornerY);
		foldPath.close();

		// Fold angle in degrees, computed from the corner's offsets to midPointTop and
		// midPointRight. The shadow is rotated by it about cornerPoint.
		startAngle = (float) Math.toDegrees(Math.atan2(midPointTop.x - cornerX, midPointRight.y - cornerY));

		int left,right;
		GradientDrawable shadowDrawable;

		// The shadow strip is a quarter of foldLength wide, for example 50 px when foldLength is
		// 200.
		if(cornerOnLeft){
			left = (int) (cornerPoint.x);
			right = (int) (cornerPoint.x + foldLength / 4);
			shadowDrawable = frontShadowLeft;
		}else{
			left = (int) (cornerPoint.x - foldLength / 4);
			right = (int) cornerPoint.x;
			shadowDrawable = frontShadowRight;
		}

		// save and restore keep the rotation from reaching later drawing on the shared buffer
		// canvas.
		canvas.save();

		canvas.clipPath(foldPath);
		canvas.drawBitmap(foldPage, null, pageBounds, null);

		canvas.rotate(startAngle,cornerPoint.x ,cornerPoint.y);

		shadowDrawable.setBounds(left, (int)cornerPoint.y, right, (int)(cornerPoint.y + diagonal));
		shadowDrawable.draw(canvas);
		canvas.restore();

	}

	/**
	 * Rebuilds the front outline, then draws the whole bitmap into pageBounds.
	 */
	private void drawFrontPage(Canvas canvas,Bitmap bitmap,Path path){

		frontPath.reset();

		frontPath.moveTo(cornerPoint.x, cornerPoint.y);
		frontPath.quadTo(midPointTop.x, midPointTop.y, controlBottom.x, controlBottom.y);
		frontPath.lineTo(touchPoint.x, touchPoint.y);
		frontPath.lineTo(endPointRight.x, endPointRight.y);
		frontPath.quadTo(midPointRight.x, midPointRight.y, cornerBottom.x, cornerBottom.y);
		frontPath.lineTo(cornerX, cornerY);
		frontPath.close();
		canvas.save();

		canvas.drawBitmap(bitmap, null, pageBounds, null);


		canvas.restore();
	}


	/**
	 * Divides by cornerX-midX and cornerY-midY, so touchPoint must differ from the corner on both
	 * axes. If it does not, the points become infinite or NaN without any exception.
	 */
	private void calcPoints(){
		midX = (touchPoint.x + cornerX) / 2;
		midY = (touchPoint.y + cornerY) / 2;
		// midPointTop and midPointRight are where the perpendicular bisector of touch to corner
		// meets the corner's edges. For corner (400,0) and touch (300,20), mid is (350,10),
		// midPointTop is (348,0) and midPointRight is (400,260).
		midPointTop.x = midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX);
		midPointTop.y = cornerY;
		midPointRight.x = cornerX;
		midPointRight.y = midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY);

		// In that example, cornerPoint.x is 348-26 = 322 and cornerBottom.y is 260+130 = 390.
		cornerPoint.x = midPointTop.x - (cornerX - midPointTop.x) / 2;
		cornerPoint.y = cornerY;

		cornerBottom.x = cornerX;
		cornerBottom.y = midPointRight.y - (cornerY - midPointRight.y) / 2;

		foldLength = (float) Math.hypot(touchPoint.x - cornerX, touchPoint.y - cornerY);

		// Each result is the meeting point of line AB with line cornerPoint to cornerBottom.
		controlBottom = getIntersection(touchPoint, midPointTop, cornerPoint, cornerBottom);
		endPointRight = getIntersection(touchPoint, midPointRight, cornerPoint, cornerBottom);

		// (P0 + 2*P1 + P2)/4 is the quadratic Bezier point at t = 0.5.
		controlTop.x = (cornerPoint.x + midPointTop.x * 2 + controlBottom.x) / 4;
		controlTop.y = (cornerPoint.y + midPointTop.y * 2 + controlBottom.y) / 4;

		controlRight.x = (cornerBottom.x + midPointRight.x * 2 + endPointRight.x) / 4;
		controlRight.y = (cornerBottom.y + midPointRight.y * 2 + endPointRight.y) / 4;

	}

	private void initShadows() {
		
		int[]shadowColors = new int[] { 0x333333, 0xB0333333 };

		backShadowRight = new GradientDrawable (GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
		backShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		backShadowLeft = new GradientDrawable (GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
		backShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// Front shadows fade from opaque to transparent, and fold shadows from half alpha to
		// transparent.
		frontColors = new int[] { 0xFF111111, 0x00111111};

		frontShadowRight = new GradientDrawable (GradientDrawable.Orientation.RIGHT_LEFT, frontColors);
		frontShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		frontShadowLeft = new GradientDrawable (GradientDrawable.Orientation.LEFT_RIGHT, frontColors);
		frontShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		foldColors = new int[] { 0x80111111, 0x00111111};

		foldShadowLeftRight = new GradientDrawable (GradientDrawable.Orientation.LEFT_RIGHT, foldColors);
		foldShadowLeftRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		foldShadowRightLeft =  new GradientDrawable (GradientDrawable.Orientation.RIGHT_LEFT, foldColors);
		foldShadowRightLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);


		foldShadowTopDown = new GradientDrawable (GradientDrawable.Orientation.TOP_BOTTOM, foldColors);
		foldShadowTopDown.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		foldShadowBottomUp = new GradientDrawable (GradientDrawable.Orientation.BOTTOM_TOP, foldColors);
		foldShadowBottomUp.setGradientType(GradientDrawable.LINEAR_GRADIENT);


	}

	/**
	 * Uses slope-intercept form. A vertical or parallel line yields infinite or NaN coordinates.
	 */
	public PointF getIntersection(PointF pointA,PointF pointB,PointF pointC,PointF pointD)
	{
		PointF point = new PointF();

		float k1 = (float) ((pointB.y - pointA.y) / (pointB.x - pointA.x)); // k1 = y1-y0/x1-x0
		float b1 = (float) ((pointA.x * pointB.y - pointB.x * pointA.y) / (pointA.x - pointB.x));    // b1 = (x0y1-x1y0)/(x0-x1)
		float k2 = (float) ((pointD.y - pointC.y) / (pointD.x - pointC.x));
		float b2 = (float) ((pointC.x * pointD.y - pointD.x * pointC.y) / (pointC.x - pointD.x));
		point.x = (float) ((b2 - b1) / (k1 - k2));
		point.y = k1 * point.x + b1;

		return point;
	}


	/**
	 * frontSide chooses which bitmap curls and which lies under the fold. It is swapped after each
	 * curl.
	 */
	public void renderPages(){
		if(frontSide==0){
			drawFrontPage(bufferCanvas, frontPage, frontPath);
			drawFoldShadow(bufferCanvas,backPage);
		}else{
			drawFrontPage(bufferCanvas,backPage,frontPath);
			drawFoldShadow(bufferCanvas,frontPage);
		}
	}

	/**
	 * Runs on the animation thread while onDraw reads the same fields on the UI thread. For
	 * pageWidth 400, the curl takes 60 frames of 20 ms, then the page resets flat and pauses 3000
	 * ms.
	 */
	public synchronized void advanceAnimation(){
		if(touchPoint.x>-pageWidth/2){
			frameDelay=20;
			touchPoint.x-=10;
			touchPoint.y+=2;	
		}else{
			touchPoint.x = pageWidth;
			touchPoint.y = 0;
			if(frontSide==0){
				frameDelay=3000;
				frontSide = 1;
			}else{   
				frameDelay=3000;
				frontSide = 0;
			}
		}


		updateCornerSide(touchPoint.x, touchPoint.y);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The buffer is cleared every frame so no earlier curl remains.
		canvas.drawColor(0xE0000000);
		bufferCanvas.drawColor(0xffaaaaaa);

		// Points must be computed before renderPages, which reads them.
		if(touchPoint.x!=cornerX && touchPoint.y!=cornerY){
			calcPoints();
			renderPages();
		}else{
			bufferCanvas.drawBitmap(frontSide==0?frontPage:backPage, null, pageBounds, null);
		}

		if(FloatingWindow.getInstance(context).getLayoutParams()==null){
			canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
		}else if(FloatingWindow.getInstance(context).getLayoutParams().width>=screenWidth &&
				FloatingWindow.getInstance(context).getLayoutParams().height>=screenHeight){
			// The buffer is centred using the page size. For example, a 480x800 screen
			// and a 300x400 page give (90,200).
			canvas.drawBitmap(buffer, screenWidth/2-pageWidth/2, screenHeight/2-pageHeight/2, bitmapPaint);
		}else if(FloatingWindow.getInstance(context).getLayoutParams().width<screenWidth &&
				FloatingWindow.getInstance(context).getLayoutParams().height<screenHeight){
			canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
		}else{
			canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
		}


	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Always measures to the page size, which is capped at the screen, whatever the parent
		// asks.
		setMeasuredDimension(pageWidth,pageHeight);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		animThread.setRunning(false);
		animThread = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (animThread == null) {
			animThread = new CurlAnimationThread(this);
			animThread.setRunning(true);
			animThread.start();
		}
	}





}
