/*
 * Receives results from icon downloads for an AppListAdapter. A String in the message is recorded
 * as a loaded icon URL, and what == 1 makes the list redraw.
 */
package com.selnoren.scanner.floating;

import android.os.Handler;
import android.os.Message;

class IconHandler extends Handler{
    final AppListAdapter adapter; 

    IconHandler(final AppListAdapter adapter){
    		super();
    		this.adapter = adapter;
    }
        
	@Override
	public void handleMessage(Message message){
    	if(message != null && message.obj != null && message.obj instanceof String)
    		adapter.loadedIcons.put(((String)message.obj), 1);
			// Runs whether or not the message carried a URL, since the if above guards only the
			// put.
			if(message.what == 1)
				adapter.notifyDataSetChanged();
	}
}
