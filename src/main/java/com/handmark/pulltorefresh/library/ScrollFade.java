/*
 * Fades the fast-scroll thumb of a CustomFastScrollView over 200 ms. The first run starts the
 * clock, and each later run redraws only the thumb's strip until the alpha reaches 0, then hides
 * the thumb and resets.
 */
package com.handmark.pulltorefresh.library;

import android.os.SystemClock;

/**
 * Fades the fast-scroll thumb of a CustomFastScrollView out once scrolling has stopped.
 */
public class ScrollFade implements Runnable
{
	static final int ALPHA_MAX = 255;
	static final long FADE_DURATION = 200;

	private final CustomFastScrollView view;
	long startTime;
	long fadeDuration;
	boolean fading;

	public ScrollFade(CustomFastScrollView view)
	{
		this.view = view;
	}

	void startFade()
	{
		fadeDuration = FADE_DURATION;
		startTime = SystemClock.uptimeMillis();
		fading = true;
	}

	int getAlpha()
	{
		if (!fading)
		{
			return ALPHA_MAX;
		}
		long now = SystemClock.uptimeMillis();
		if (now > startTime + fadeDuration)
		{
			return 0;
		}
		// The alpha falls linearly; 100 ms into a 200 ms fade it is 255 - 25500/200 = 255 - 127 =
		// 128.
		return (int) (ALPHA_MAX - ((now - startTime) * ALPHA_MAX) / fadeDuration);
	}

	@Override
	public void run()
	{
		if (!fading)
		{
			startFade();
			view.invalidate();
		}
		if (getAlpha() > 0)
		{
			int width = view.getWidth();
			// Only the thumb's rectangle at the right edge is redrawn, using the view's thumb
			// fields.
			view.invalidate(width - view.thumbWidth, view.thumbTop, width, view.thumbTop + view.thumbHeight);
		}
		else
		{
			fading = false;
			view.hideThumb();
		}
	}
}
