/*
 * Handler that, on any message, finishes each non-null activity in app.activityStack and then
 * clears the stack, but only when more than 1800000 ms have passed since app.backgroundSince.
 */
package com.selnoren.scanner;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

import com.selnoren.scanner.util.L;

class SessionTimeoutHandler extends Handler
{
	final App app;

	SessionTimeoutHandler(App app)
	{
		super();
		this.app = app;
	}

	@Override
	public void handleMessage(Message message)
	{
		L.d("App", "handleMessage");
		// Finish all tracked activities after 30 minutes in the background
		if (System.currentTimeMillis() - this.app.backgroundSince <= 1800000)
			return;
		// An empty stack means nothing happens; otherwise the loop runs until hasNext is false,
		// then clears the stack and returns.
		if (!this.app.activityStack.isEmpty())
		{
			Iterator iterator = this.app.activityStack.iterator();
			while (true)
			{
				if (!iterator.hasNext())
				{
					this.app.activityStack.clear();
					return;
				}
				Activity activity = (Activity) iterator.next();
				// Null entries are skipped here but are still removed by the final clear.
				if (activity == null)
					continue;
				L.d("App", new Object[]
				{ activity });
				activity.finish();
			}
		}
	}
}
