/*
 * A button that records where it rests when the menu is collapsed, where it sits when expanded,
 * and which of the two it is in. The menu sets all three values, and getShiftedPoint works out the
 * exact collapsed spot from the current selection.
 */
package com.selnoren.scanner.animationbutton;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.Button;

public class AnimationButton extends Button {

    /**
     * 0 means collapsed and 1 expanded; the menu's click and animation listeners flip it.
     */
    private int currentState;// 0 collapsed, 1 expanded
    private Point endPoint;
    private Point startPoint;

    public AnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public Point getShiftedPoint(int selectedIndex, int buttonWidth) {
        Point shifted = new Point(startPoint);
        // The tag is the button's index, and buttons after the selected one rest one button width
        // right of the start; e.g. start x 40 and width 60 give x 100.
        if ((Integer) this.getTag() > selectedIndex) {
            shifted.x += buttonWidth;
        }
        return shifted;
    }

    public int getCurrentState() {
        return currentState;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public Point getStartPoint() {
        return startPoint;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public void setEndPoint(Point endPoint) {
        this.endPoint = endPoint;
    }

    public void setStartPoint(Point startPoint) {
        this.startPoint = startPoint;
    }

}
