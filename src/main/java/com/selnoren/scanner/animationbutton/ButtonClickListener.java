/*
 * Handles a click on any menu button, treating the first button's state as the menu's state and
 * copying it to every button first. Collapsed, a click disables clicks, expands and schedules an
 * auto-collapse after 5 seconds. Expanded, the clicked button's tag becomes the selection, the
 * menu collapses, the pending auto-collapse is cancelled and the listener is told.
 */
package com.selnoren.scanner.animationbutton;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final AnimationButtonMenu menu;

    ButtonClickListener(AnimationButtonMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        for (AnimationButton mb : menu.buttons) {
            mb.setCurrentState(menu.buttons.get(0).getCurrentState());
        }

        if (menu.buttons.get(0).getCurrentState() == /* STATE_BEGINNING_OPEN */0) {
            for (AnimationButton mb : menu.buttons) {
                mb.setClickable(false);
            }
            menu.expand();
            menu.postDelayed(menu.collapseRunnable, 5000L);

        } else if (menu.buttons.get(0).getCurrentState() == /* STATE_BEGINNING_CLOSE */1) {
            AnimationButton clickedButton = (AnimationButton) view;
            menu.selectedIndex = (Integer) clickedButton.getTag();
            for (AnimationButton mb : menu.buttons) {
                mb.setClickable(false);
            }

            menu.collapse();
            menu.getHandler().removeCallbacks(menu.collapseRunnable);

            menu.listener.onButtonSelected(clickedButton, menu.selectedIndex);

        }
    }
}
