/*
 * Shows the contact edit screen's bottom buttons when its resize-listening layout grows and hides
 * them when it shrinks. INVISIBLE keeps their space reserved while hidden.
 */
package com.selnoren.scanner.settings;

import android.view.View;

import com.selnoren.scanner.util.ListenResizeRelativeLayout;

class KeyboardVisibilityListener implements ListenResizeRelativeLayout.onSizeChanged {
    final ContactEditFragment owner;

    KeyboardVisibilityListener(final ContactEditFragment contactEditFragment) {
        this.owner = contactEditFragment;
    }

    @Override
    public void onLarger() {
        owner.bottomButtons.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSmaller() {
        owner.bottomButtons.setVisibility(View.INVISIBLE);

    }

}
