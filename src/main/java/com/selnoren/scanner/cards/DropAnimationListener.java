/*
 * Cleans up after the drop animation. It empties and hides the wrapper layout that holds the
 * floating image, and it resets the side bar's selection with getGroupIdAt(-1). It then sends the
 * list a cancel event built from the saved lastTouchEvent and clears the pressed state of the
 * dragged row.
 */
package com.selnoren.scanner.cards;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

class DropAnimationListener implements Animation.AnimationListener
{
    final DragTouchListener owner;

    DropAnimationListener(DragTouchListener dragTouchListener) {
        owner = dragTouchListener;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.fragment.wrapperLayout.removeAllViews();
        owner.fragment.wrapperLayout.setVisibility(View.GONE);
        //clean and reinitiate the selected group contact
        owner.fragment.sideBar.getGroupIdAt(-1);
        if (owner.fragment.contactsListView != null && owner.fragment.lastTouchEvent != null) {
            // The saved event is moved far outside the list and turned into ACTION_CANCEL so the
            // list drops the gesture it was tracking; nulling it afterwards ensures it is
            // dispatched only once.
            owner.fragment.lastTouchEvent.setLocation(-99999, -99999);
            owner.fragment.lastTouchEvent.setAction(MotionEvent.ACTION_CANCEL);
            owner.fragment.contactsListView.dispatchTouchEvent(owner.fragment.lastTouchEvent);
            owner.fragment.lastTouchEvent = null;
        }
        if (owner.fragment.placeholderView != null) {
            owner.fragment.placeholderView.setPressed(false);
        }
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
