/*
 * Captures the finger-down point on the floating image so DragTouchListener can move it. It also
 * records the dragged row's adapter id in lastMode.
 */
package com.selnoren.scanner.cards;

import android.view.MotionEvent;
import android.view.View;

import com.selnoren.scanner.App;

class ItemDragTouchListener implements View.OnTouchListener {
    private final int position;
    final ContactItemLongClickListener owner;

    ItemDragTouchListener(ContactItemLongClickListener contactItemLongClickListener, int pos) {
        owner = contactItemLongClickListener;
        position = pos;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                owner.owner.lastTouchX = event.getX();
                // Subtracting the image's top and the action bar height here makes
                // DragTouchListener's later top equal lastPosition plus the finger's travel.
                owner.owner.lastTouchY = event.getY() - owner.owner.lastPosition - App.getInstance().getActionBarHeight();
                owner.owner.lastMode = (int)owner.owner.contactsAdapter.getItemId(position);
                break;
        }
        // Returning false leaves the event unconsumed by this listener.
        return false;
    }
}
