/*
 * Posted 100 ms after a release to turn off the floating window's dragging flag.
 */
package com.selnoren.scanner.floating;

class DisableDragTask implements Runnable{
	final DragTouchListener owner;
	DisableDragTask(final DragTouchListener owner){
		this.owner = owner;
	}
	
	public void run(){
		owner.owner.dragging = false;
	}
	
}
