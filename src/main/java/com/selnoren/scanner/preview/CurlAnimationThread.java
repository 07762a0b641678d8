package com.selnoren.scanner.preview;

/**
 * Each pass advances the curl, requests a redraw, then sleeps frameDelay ms: 20 during a curl and
 * 3000 after a flip.
 */
public class CurlAnimationThread extends Thread {
	
	/** Current page curl view */
	final PageCurlView owner;
	/** Running state */
	private boolean running = false;

	/**
	 * C'tor
	 */
	public CurlAnimationThread(final PageCurlView view) {
		super();
		owner = view;
	}

	/**
	 * Set running state
	 */
	public void setRunning(final boolean set) {
		running = set;
	}

	/**
	 * Main runnable for this thread.
	 */
	public void run() {

		// Only setRunning(false) ends the loop. An interrupt during sleep is printed and the loop
		// goes on.
		while (running) {

			try {

				owner.advanceAnimation();

				owner.postInvalidate(); // NOTE! : Use never invalidate() from
				// this thread, only postInvalidate()

				Thread.sleep(owner.frameDelay);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		super.run();
	}
}
