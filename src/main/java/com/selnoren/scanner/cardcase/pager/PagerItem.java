/*
 * Wraps one GestureImageView, which fills the layout and is centred, with a small horizontal
 * padding. Card data, side changes, listeners and recycling are all forwarded to that view. The
 * CardData set on the view decides which side is shown. setFront and setBack change that data's
 * picture paths, not the displayed image directly.
 */
package com.selnoren.scanner.cardcase.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnoren.scanner.cardcase.gestureImage.GestureImageListener;
import com.selnoren.scanner.cardcase.gestureImage.GestureImageView;

public class PagerItem extends RelativeLayout{

	private GestureImageView imageView;

	public PagerItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public PagerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public PagerItem(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		imageView=new GestureImageView(getContext());
		RelativeLayout.LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		imageView.setLayoutParams(params);
		addView(imageView);
		setPadding(5, 0, 5, 0);
	}

	public void showCardSide(){
		CardData data=imageView.getData();
		// The front needs a bitmap front with active set, and the back needs a bitmap back with
		// active cleared. For example, an inactive card with no bitmap back shows the default
		// image. setData must run first, since the data is read without a null check.
		if(data.isFrontBitmap() && data.isActive()){
			imageView.showFront();
		}else if(data.isBackBitmap() && !data.isActive()){
			imageView.showBack();
		}else{
			imageView.showDefault();
		}
	}
	
	public void setPageIndex(int index){
		imageView.setPageIndex(index);
	}
	
	public void recycle(){
		imageView.recycle();
		imageView.setImageBitmap(null);
	}
	
	public void showFront(){
		imageView.showFront();
	}
	
	public void showBack(){
		imageView.showBack();
	}
	
	public boolean isFrontShown(){
		return imageView.getData().isActive();
	}
	
	public void setBack(String file){
		imageView.getData().setBackPicture(file);
	}
	
	public void setData(CardData data){
		imageView.setData(data);
	}
	
	public void setFront(String file){
		imageView.getData().setFrontPicture(file);
	}
	
	public void setGestureImageListener(GestureImageListener l){
		imageView.setGestureImageViewListener(l);
	}
	
	public void setImageLongClickListener(View.OnLongClickListener listener){
		imageView.setOnLongClickListener(listener);
	}
}
