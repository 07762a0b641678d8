/*
 * EditText drawn as ruled notepaper: after the text, it draws two thin vertical margin lines near
 * the left edge and horizontal rules spaced one line height apart, starting at a top offset taken
 * from a dimension resource. At least 40 rules are drawn even for short text, and the padding is
 * reset on each draw so the text starts right of the margins and at the first rule.
 */
package com.selnoren.scanner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.util.Common;

public class LineEditText extends EditText {

	/**
	 * Static, so it is read once when the class loads; the App instance must already exist at that
	 * point.
	 */
	private static final int firstLineOffset = App.getInstance().getResources().getDimensionPixelSize(R.dimen.height_note_mic);
	private Paint linePaint;

	public LineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public LineEditText(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.rgb(0xc9, 0x9a, 0x1a));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Three lines of text still give 40 rules below the first one; 50 lines give 50.
		int count = Math.max(getLineCount(), 40);
		int h = getLineHeight();
		int y = firstLineOffset;
		// The left padding of 20dp clears the margin lines at 15 and 18dp. The top padding equals
		// the first rule's y, so text lines begin at that rule and each following rule lies one
		// line height lower.
		setPadding(Common.dip2px(App.getInstance(), 20), firstLineOffset, 0, 0);

		// double vertical margin line
		linePaint.setStrokeWidth(1);
		canvas.drawLine(Common.dip2px(App.getInstance(), 15), 0, Common.dip2px(App.getInstance(), 15), count * getLineHeight(), linePaint);
		canvas.drawLine(Common.dip2px(App.getInstance(), 18), 0, Common.dip2px(App.getInstance(), 18), count * getLineHeight(), linePaint);
		linePaint.setStrokeWidth(2);
		// The first rule runs to getRight(); the rules in the loop stop 3 pixels short of it.
		canvas.drawLine(3, y, getRight(), y, linePaint);
		y += h;
		linePaint.setStrokeWidth(2);
		for (int i = 0; i < count; i++) {
			canvas.drawLine(3, y, getRight() - 3, y, linePaint);
			y += h;
		}
	}
}
