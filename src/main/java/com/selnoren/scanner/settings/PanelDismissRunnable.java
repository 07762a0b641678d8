/*
 * Runnable that asks the contact edit fragment's PanelActivity to handle a back request; the cast
 * assumes the fragment is hosted by a PanelActivity.
 */
package com.selnoren.scanner.settings;

import com.selnoren.scanner.PanelActivity;

class PanelDismissRunnable implements Runnable {
    final ContactEditFragment owner;

    PanelDismissRunnable(final ContactEditFragment contactEditFragment) {
        this.owner = contactEditFragment;
    }

    @Override
    public void run() {
        PanelActivity panelActivity = (PanelActivity) owner.getSherlockActivity();
        panelActivity.handleBackRequest();
    }
}
