/*
 * Dispatches task messages on the handler's thread: 1 finishes with the single result, 2 delivers
 * progress values, 3 reports cancellation; other codes are ignored.
 */
package com.selnoren.scanner.async;

import android.os.Handler;
import android.os.Message;

class InternalHandler extends Handler
{

	@Override
	public void handleMessage(Message msg)
	{
		@SuppressWarnings(
		{ "unchecked", "rawtypes" })
		TaskResult result = (TaskResult) msg.obj;
		switch (msg.what)
		{
			case 1:
				// finish
				result.owner.finish(result.data[0]);
				break;
			case 2:
				// onProgressUpdate
				result.owner.onProgressUpdate(result.data);
				break;
			case 3:
				// onCancelled
				result.owner.onCancelled();
				break;
		}
	}
}
