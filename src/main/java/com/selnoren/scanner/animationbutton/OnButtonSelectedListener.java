/*
 * Receives the button picked from an expanded menu along with its index.
 */
package com.selnoren.scanner.animationbutton;

public interface OnButtonSelectedListener {

    void onButtonSelected(AnimationButton button, int tag);
}
