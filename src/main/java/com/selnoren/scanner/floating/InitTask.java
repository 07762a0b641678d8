/*
 * Background job started by FloatWindow that fills the shared IconCache.
 */
package com.selnoren.scanner.floating;

import android.content.Context;

import com.selnoren.scanner.monitor.util.IconCache;

class InitTask implements Runnable{
	final FloatWindow owner;

	final Context context;
	InitTask(final FloatWindow owner, final Context context){
		this.owner = owner;
		this.context = context;
	}

	
	public void run() {

		// Loads the cache only while it is still empty, so repeated windows do not load it again.
		if(IconCache.data == null)
			IconCache.load(context);

	}
}
