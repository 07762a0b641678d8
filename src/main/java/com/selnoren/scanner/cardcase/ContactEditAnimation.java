/*
 * A layout holding a ZoomingImageView that shows a contact's card image, with slide and zoom
 * transitions. expand zooms the image to fit, collapse slides the view in from one full width to
 * the right, and zoomTo zooms to a given rect. Zoom and layout events come back through
 * ZoomAnimationCallback and AnimationLayoutListener, both of which receive this layout.
 * setCardImage recycles the bitmap it replaces.
 */
package com.selnoren.scanner.cardcase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.mpdesigner.android.R;
import com.selnoren.scanner.util.ZoomingImageView;

public class ContactEditAnimation extends RelativeLayout {

	public ContactEditAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		editView = inflate(context, R.layout.contact_edit_animation, this);
		zoomImage = (ZoomingImageView) editView
				.findViewById(R.id.contact_edit_zoom_image);
		zoomImage
				.setLayoutListener(new AnimationLayoutListener(this));
		setupAnimationListener();
	}

	View editView;
	ZoomingImageView zoomImage;
	private Bitmap cardBitmap;
	boolean expanded = false;
	boolean zoomed = false;
	EnableStateListener animationListener;
	SimpleCallback zoomListener;

	/**
	 * A horizontal slide measured in multiples of the view's own width, with no vertical movement.
	 * Fill-after is off, so the view returns to its laid-out position when the animation ends.
	 */
	final Animation createSlideAnimation(float fromX, float toX, long duration) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f
				);

		animation.setDuration(duration);
		animation.setFillAfter(false);
		return animation;
	}

	private void setupAnimationListener() {
		zoomImage.setAnimationListener(new ZoomAnimationCallback(this));
	}

	/**
	 * Needs cardBitmap to be set and editView to be laid out. It centres a band of the bitmap with
	 * the view's aspect ratio; for a 1000x1000 bitmap in a 500x250 view, the ratio is 2 and the
	 * top is (1000 - 1000/2)/2 = 250.
	 */
	final RectF getDefaultRectF() {
		float scale = editView.getWidth()
				/ zoomImage.getScaledContentWidth();
		float scaledEditViewRatio = (float) editView.getWidth()
				/ (float) editView.getHeight();
		float scaledBitmapTop = (cardBitmap.getHeight() - cardBitmap
				.getWidth() / scaledEditViewRatio) / 2;
		float scaledBitmapHeight = cardBitmap.getHeight() / scale;
		RectF rect = new RectF(0, scaledBitmapTop, cardBitmap.getWidth()
				/ scale, scaledBitmapHeight + scaledBitmapTop);
		return rect;
	}

	public void collapse() {
		expanded = false;
		if (animationListener != null) {
			animationListener.disable();
		}
		Animation animation = createSlideAnimation(1f, 0f, 500);
		animation.setAnimationListener(new ZoomInAnimationListener(this));
		editView.startAnimation(animation);
	}

	/**
	 * A null rect fits the image now and runs ZoomToDefaultRunnable 500 ms later.
	 */
	public void zoomTo(RectF rect) {
		if (rect != null) {
			zoomImage.zoomToRect(rect, 0, 0);
		} else {
			// default size
			zoomImage.zoomToFit();
			new Handler().postDelayed(new ZoomToDefaultRunnable(this), 500);
		}
	}

	public void expand() {
		if (animationListener != null) {
			animationListener.disable();
		}
		expanded = true;
		zoomImage.zoomToFit(true, 0, 0.3f);
	}

	public boolean isZoomed() {
		return zoomed;
	}

	public RectF getCardRect() {
		return zoomImage.getVisibleRect();
	}

	/**
	 * The new bitmap reaches the view before the old one is recycled, so the view is never left
	 * showing a recycled bitmap.
	 */
	public void setCardImage(Bitmap img) {
		zoomImage.setImageBitmap(img);
		if (cardBitmap != null && !cardBitmap.isRecycled()) {
			cardBitmap.recycle();
		}
		zoomImage.setMaxZoom(1.0f);
		cardBitmap = img;
	}

	public void setOnAnimationListener(EnableStateListener listener) {
		this.animationListener = listener;
	}

	public void setOnZoomingLayoutListener(SimpleCallback listener) {
		this.zoomListener = listener;
	}

}
