/*
 * Runnable that makes the left menu of the contact edit fragment's PanelActivity select its
 * default item; the cast assumes a PanelActivity host.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.PanelActivity;

class PanelRefreshRunnable implements Runnable {
    final ContactEditFragment owner;

    PanelRefreshRunnable(final ContactEditFragment contactEditFragment) {
        this.owner = contactEditFragment;
    }

    @Override
    public void run() {
        PanelActivity activity = (PanelActivity) owner.getSherlockActivity();
        activity.getLeftMenuFragment().selectDefaultItem();
    }
}
