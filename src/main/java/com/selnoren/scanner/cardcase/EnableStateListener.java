/*
 * Callback with paired disable and enable signals, taking no arguments.
 */
package com.selnoren.scanner.cardcase;

public interface EnableStateListener {

	public void disable();

	public void enable();
}
