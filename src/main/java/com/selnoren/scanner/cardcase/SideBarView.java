/*
 * Draws a vertical index of strings and maps touches to them. The view height is split into equal
 * slots, and the listener hears the string of each newly entered slot. While touched, the view
 * shades its background and highlights the chosen entry; lifting the finger clears both.
 */
package com.selnoren.scanner.cardcase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mpdesigner.android.R;

public class SideBarView extends View {

	/**
	 * Empty by default, so the view draws nothing and swallows touches until setAlphabet is
	 * called.
	 */
	public String[] alphabet = {};
	Paint paint = new Paint();

	StringCallback touchListener;

	public SideBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBarView(Context context) {
		super(context);
	}

	/**
	 * Slot currently highlighted, or -1 for none; comparing against it keeps a move within one
	 * slot from repeating the callback.
	 */
	int selectedIndex = -1;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (alphabet.length < 1) {
			return true;
		}
		float y = event.getY();
		int oldSelect = selectedIndex;
		StringCallback l = touchListener;
		// Example: with a height of 260 and 26 entries, y = 105 gives 105 / 260 × 26 = 10.5,
		// truncated to slot 10.
		final int c = (int) (y / getHeight() * alphabet.length);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			if (oldSelect != c && l != null) {
				if (c >= 0 && c < alphabet.length) {
					l.onResult(alphabet[c]);
					selectedIndex = c;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			selectedIndex = -1;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelect != c && l != null) {
				if (c >= 0 && c < alphabet.length) {
					l.onResult(alphabet[c]);
					selectedIndex = c;
					invalidate();
				}
			}
			break;
		}
		// Every event is consumed, so the sidebar keeps the whole gesture.
		return true;
	}

	private boolean touching = false;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (alphabet.length < 1) {
			return;
		}
		if (touching) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		final int height = getHeight();
		final int width = getWidth();
		// Integer division: with 260 pixels and 26 entries each slot is 10 pixels, so entry 3 has
		// its baseline at 35.
		final int unit = height / alphabet.length;
		// Draw unmarked letters
		for (int i = 0; i < alphabet.length; i++) {
			paint.setColor(getResources().getColor(R.color.txt_color));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(20);
			// Draw marked letters
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}

			final float xPos = width / 2 - paint.measureText(alphabet[i]) / 2;
			final float yPos = (i + 0.5f) * unit;
			canvas.drawText(alphabet[i], xPos, yPos, paint);
			// The reset stops the highlight colour and bold from carrying into the next entry.
			paint.reset();
		}
	}

	/**
	 * Set sidebar content letters
	 */
	public void setAlphabet(String[] letters) {
		alphabet = letters;
	}

	public void setOnTouchingLetterChangedListener(StringCallback listener) {
		touchListener = listener;
	}

}
