/*
 * Posted 100 ms after a touch down to turn on the floating window's dragging flag.
 */
package com.selnoren.scanner.floating;

class EnableDragTask implements Runnable{
	final DragTouchListener owner;
	EnableDragTask(final DragTouchListener owner){
		this.owner = owner;
	}
	
	public void run(){
		owner.owner.dragging = true;
	}
}
