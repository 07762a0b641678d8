/*
 * Collapses the menu when run, but only if the first button still reports expanded, so a menu a
 * click already closed is left alone. It disables clicks first and then drops any pending posts of
 * itself.
 */
package com.selnoren.scanner.animationbutton;

class AutoCollapseRunnable implements Runnable {
    final AnimationButtonMenu menu;

    AutoCollapseRunnable(AnimationButtonMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        if (menu.buttons != null &&
                menu.buttons.get(0).getCurrentState() == 1/* STATE_BEGINNING_CLOSE */) {
            for (AnimationButton mb : menu.buttons) {
                mb.setClickable(false);
            }
            menu.collapse();
            if (menu.collapseRunnable != null && menu.getHandler() != null) {
                menu.getHandler().removeCallbacks(menu.collapseRunnable);
            }
        }
    }
}
