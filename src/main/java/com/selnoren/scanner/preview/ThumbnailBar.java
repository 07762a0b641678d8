package com.selnoren.scanner.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selnoren.scanner.apps.util.AppUtils;
import com.selnoren.scanner.apps.util.BitmapDrawables;

import java.util.List;

/**
 * Row of image buttons, one per bitmap. Each button's tag is its list index, which a click passes
 * to the select listener.
 */
public class ThumbnailBar extends LinearLayout {
	private Context context;
	ImageButton thumbnailButton;
	/**
	 * Static, so it is shared by every bar. Once ThumbnailLayoutTask stores a non-zero height, it
	 * is never recomputed.
	 */
	public static int thumbnailHeight = 0;

	ThumbnailSelectListener selectListener=null;

	public ThumbnailBar(Context context) {
		super(context);
		this.context=context;
		setBackgroundColor(0xFFECECEC);

		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

	}

	/**
	 * index must name an existing child. A null bitmap leaves the button as it was.
	 */
	public void setThumbnailAt(Bitmap b,int index){
		if(b!=null){
			ImageButton button = (ImageButton)getChildAt(index);
			button.setBackgroundDrawable(BitmapDrawables.toDrawable(context,b));
		}
		
	}



	public void setSelectListener(ThumbnailSelectListener listener){
		selectListener = listener;
	}

	/**
	 * Appends to any existing children. Every element must be a non-null Bitmap, because its
	 * height is read even where the background is skipped.
	 */
	public void setThumbnails(List thumbnailList){
		for(int index = 0; index<thumbnailList.size(); index++){


			// When the loop ends, this field holds the last button added, and ThumbnailLayoutTask
			// reads its width.
			thumbnailButton = new ImageButton(context);

			Bitmap b = (Bitmap)thumbnailList.get(index);
			if(b!=null){
				thumbnailButton.setBackgroundDrawable(BitmapDrawables.toDrawable(context,b));
			}

			thumbnailButton.setTag(index);

			LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ((Bitmap)thumbnailList.get(index)).getHeight());

			int margin = AppUtils.dpToPx(context,3);
			params.weight=1;
			params.topMargin=margin;
			params.bottomMargin=margin;
			params.leftMargin=margin;
			params.rightMargin=margin;
			addView(thumbnailButton,params);

			thumbnailButton.setOnClickListener(new ThumbnailButtonClickListener(this));

			if(thumbnailList.size()>0){
				// Posted so the task runs after layout, when the button has a real width.
				thumbnailButton.post(new ThumbnailLayoutTask(this, thumbnailList, params));
			}
		}
	}


}
