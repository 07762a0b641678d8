/*
 * Posted by NavFragment with a delay to call selectDefaultItem, re-selecting row 1 after an
 * activity result.
 */
package com.selnoren.scanner.settings.nav;

class SelectDefaultRunnable implements Runnable {
    final NavFragment owner;

    SelectDefaultRunnable(NavFragment navFragment) {
        owner = navFragment;
    }

    @Override
    public void run() {
        owner.selectDefaultItem();
    }
}
