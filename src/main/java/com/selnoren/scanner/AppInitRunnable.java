/*
 * Runnable that calls the app's copyDataFile on whichever thread runs it.
 */
package com.selnoren.scanner;

class AppInitRunnable implements Runnable
{
	final App app;

	AppInitRunnable(App app)
	{
		this.app = app;
	}

	@Override
	public void run()
	{
		this.app.copyDataFile();
	}
}
