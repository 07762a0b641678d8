/*
 * Thread that calls L.d and then ActivateUtil.activateByDevice, so the activation call runs off
 * the thread that starts it.
 */
package com.selnoren.scanner;

import com.selnoren.scanner.payment.ActivateUtil;
import com.selnoren.scanner.util.L;

class CheckInThread extends Thread
{
	final WelcomeActivity welcomeActivity;

	CheckInThread(WelcomeActivity welcomeActivity)
	{
		super();
		this.welcomeActivity = welcomeActivity;
	}

	@Override
	public void run()
	{
		L.d("WelcomeActivity", "check in welcome!");
		ActivateUtil.activateByDevice();
	}
}
