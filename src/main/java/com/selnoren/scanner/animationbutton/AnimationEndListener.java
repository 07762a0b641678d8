/*
 * Finishes one button's expand or collapse animation, with the state captured at creation telling
 * which way it ran. On start it shows the button and hides its label. On end it moves the button's
 * real layout to where the animation finished, clears the animation, re-enables clicks, flips the
 * button's state and updates the menu's phase.
 */
package com.selnoren.scanner.animationbutton;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

class AnimationEndListener implements Animation.AnimationListener {
    final AnimationButtonMenu menu;
    AnimationButton button;
    private final int position;
    TextView label;
    private final int state;

    AnimationEndListener(AnimationButtonMenu menu, int position, int state) {
        this.menu = menu;
        this.position = position;
        this.state = state;
        button = menu.buttons.get(position);
        label = menu.labels.get(position);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After closing, the button rests at its collapsed spot for the possibly new selection,
        // and every button but the selected one is hidden.
        if (state == 1) {
            button.setLayoutParams(menu.createLayoutParams(menu.buttonWidth, menu.buttonHeight,
                    menu.getPointFor(position)));
            button.clearAnimation();
            button.setClickable(true);
            if (position != menu.selectedIndex) button.setVisibility(View.GONE);
            button.setCurrentState(0);
            menu.state = /* STATE_FULLY_CLOSE */0;

        } else if (state == 0) {
            // After opening, the button sits in its own cell and its label strip becomes visible.
            button.setLayoutParams(menu.createLayoutParams(menu.buttonWidth, menu.buttonHeight,
                    button.getEndPoint()));
            button.clearAnimation();
            button.setClickable(true);
            button.setCurrentState(1);

            label.setVisibility(View.VISIBLE);

            menu.state = /* STATE_FULLY_OPEN*/1;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        button.setVisibility(View.VISIBLE);
        label.setVisibility(View.GONE);

        if (state == 0) {
            menu.state = /* STATE_BEGIN_OPEN */2;
        }
        if (state == 1) {
            menu.state = /* STATE_SETTLE_CLOSE */3;
        }
    }
}
