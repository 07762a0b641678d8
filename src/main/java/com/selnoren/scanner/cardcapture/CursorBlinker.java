/*
 * A background loop flips the surface's showCorners flag every 500 ms and requests a redraw, until
 * something clears surface.running.
 */
package com.selnoren.scanner.cardcapture;

class CursorBlinker implements Runnable {

	CursorBlinker(PreviewSurface previewsurface) {
		surface = previewsurface;
	}

	public void run() {
		surface.running = true;
		while(surface.running){
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			surface.showCorners = !surface.showCorners;
			// postInvalidate is used instead of invalidate because this loop runs off the UI
			// thread.
			surface.postInvalidate();
		}
	}

	final PreviewSurface surface;
}
