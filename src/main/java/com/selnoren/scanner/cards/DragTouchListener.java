/*
 * Moves the floating contact image during a drag and decides what a release does. ACTION_MOVE
 * repositions the image from the finger's travel, using offsets stored by ItemDragTouchListener.
 * Once the image's right edge passes into the side bar area, it also asks the side bar which group
 * lies under the image's vertical center. ACTION_UP either moves the contact held in lastMode to
 * the target group or, for an Integer.MAX_VALUE target, opens a dialog listing its groups; then it
 * shrinks the image toward the side bar. With no valid target, it slides and scales the image back
 * over its original row. DropAnimationListener cleans up when either animation ends.
 */
package com.selnoren.scanner.cards;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.db.accessor.ArrayPair;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.util.L;

class DragTouchListener implements View.OnTouchListener
{
    /**
     * Group id found under the image on the latest move. It is 0 until the first move and is
     * replaced by getGroupIdAt(-1) whenever the image is outside the side bar area.
     */
    private long targetGroupId;
    final ContactsFragment fragment;

    DragTouchListener(ContactsFragment contactsFragment) {
        fragment = contactsFragment;
        targetGroupId = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (fragment.touchView != null) {
                    final AnimationSet anims = new AnimationSet(false);
                    // A group change happens only when expanded is set, a positive target was
                    // found, a contact id was recorded, a group manager exists and the target
                    // differs from the current group.
                    if (fragment.expanded && targetGroupId > 0 && fragment.lastMode != 0 && fragment.groupManager != null && targetGroupId != fragment.groupManager.getGroupId()) {
                        L.d("Group", ContactDataManager.getInstance().getGroupsOfContact(fragment.lastMode).first.length);
                        int groupCount = ContactDataManager.getInstance().getGroupsOfContact(fragment.lastMode).first.length;

                        // The dialog opens for the MAX_VALUE target only if the contact has more
                        // than one group, or if the current group id is 0 and it has at least one;
                        // otherwise the direct move below runs.
                        if (targetGroupId == Integer.MAX_VALUE && (groupCount > 1 || (fragment.groupManager.getGroupId() == 0 && groupCount > 0))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                            builder.setTitle(R.string.drag_out_from_following_groups);
                            ArrayPair res = ContactDataManager.getInstance().getGroupsOfContact(fragment.lastMode);
                            final Integer[] groupIds = (Integer[]) res.first;
                            String[] groupNames = (String[]) res.second;
                            final boolean[] checkedItems = new boolean[groupNames.length];

                            // With current group id 0 every listed group starts checked; otherwise
                            // only the entry matching the current group does.
                            for (int i = 0; i < checkedItems.length; i++) {
                                if (fragment.groupManager.getGroupId() == 0) {
                                    checkedItems[i] = true;
                                } else {
                                    if (groupIds[i] == fragment.groupManager.getGroupId()) {
                                        checkedItems[i] = true;
                                    }
                                }
                            }
                            // Both dialog listeners hold the same checkedItems array, so the
                            // toggles made in the dialog are exactly what the confirm listener
                            // reads.
                            builder.setMultiChoiceItems(groupNames, checkedItems, new GroupChoiceListener(this, checkedItems));
                            builder.setPositiveButton(R.string.ok, new GroupConfirmListener(this, checkedItems, groupIds));
                            builder.setNegativeButton(R.string.cancel, null);
                            builder.create().show();
                        } else {
                            // The contact is unlinked from the current group and linked to the
                            // target, then the sync service is started.
                            ContactDataManager.getInstance().removeRelationship(fragment.lastMode, fragment.groupManager.getGroupId());
                            ContactDataManager.getInstance().addRelationship(fragment.lastMode, targetGroupId);
                            // synchronize contact
                            fragment.getActivity().startService(SyncService.getStartIntent(fragment.getActivity()));
                            // Only when a non-zero group is shown is the row removed from the
                            // adapter; with group 0 it stays listed.
                            if (fragment.groupManager.getGroupId() != 0) {
                                fragment.contactsAdapter.removeItem(fragment.lastMode);
                            }
                        }

                        float touchOffsetY;

                        // The finger's vertical offset within the image, plus half the image
                        // height.
                        touchOffsetY = event.getY() - fragment.lastTouchY + fragment.touchView.getHeight() / 2;

                        float pivotX;
                        float pivotY;
                        float viewHeight = fragment.touchView.getMeasuredHeight();
                        float viewWidth = fragment.touchView.getMeasuredWidth();

                        // A zero measured size falls back to a pivot of 1, which also avoids
                        // dividing by zero.
                        if (viewWidth > 0) {
                            // pivotX is the fraction of the image width where a point half the
                            // side bar's width in from the screen's right edge falls, so the
                            // shrink converges toward the side bar; e.g. screenShortSide 720,
                            // lastChildCount 80, left 500 and width 400 give (720 - 40 - 500) /
                            // 400 = 0.45.
                            pivotX = (App.screenShortSide - fragment.lastChildCount / 2 - fragment.touchView.getLeft()) / (float) viewWidth;
                        } else {
                            pivotX = 1;
                        }
                        if (viewHeight > 0) {
                            // pivotY puts the shrink's vertical center touchOffsetY above the
                            // image's bottom edge, relative to the image height.
                            pivotY = (fragment.touchView.getTop() + viewHeight - touchOffsetY) / (float) viewHeight;
                        } else {
                            pivotY = 1;
                        }
                        Animation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
                        animation.setDuration(250);
                        anims.addAnimation(animation);

                    } else {
                        // Slides the image from where it was dropped back to left 0 and top
                        // lastPosition, the spot the long press placed it.
                        Animation animation = new TranslateAnimation(0, 0 - fragment.touchView.getLeft(), 0, fragment.lastPosition - fragment.touchView.getTop());
                        animation.setDuration(300);
                        anims.addAnimation(animation);

                        int viewWidth = fragment.touchView.getWidth();
                        int viewHeight = fragment.touchView.getHeight();
                        float ratioX = 1;
                        float ratioY = 1;
                        // The ratios resize the image to the placeholder row; a zero width or
                        // height leaves that ratio at 1.
                        if (viewWidth != 0) {
                            ratioX = fragment.placeholderView.getWidth() / (float) viewWidth;
                        }
                        if (viewHeight != 0) {
                            ratioY = fragment.placeholderView.getHeight() / (float) viewHeight;
                        }
                        // This 50 ms scale is added to the same set as the 300 ms slide, so both
                        // start together and the scale finishes first.
                        Animation scaleAnimation = new ScaleAnimation(1.0f, ratioX, 1.0f, ratioY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(50);
                        anims.addAnimation(scaleAnimation);
                    }

                    anims.setAnimationListener(new DropAnimationListener(this));
                    fragment.touchView.startAnimation(anims);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (fragment.touchView != null) {
                    int left = (int) (event.getX() - fragment.lastTouchX);
                    // Because lastTouchY already subtracted lastPosition and the action bar
                    // height, top works out to lastPosition plus finger travel; e.g. a touch down
                    // at y 600 over an image at 520, followed by a move to y 650, gives top 570.
                    int top = (int) (event.getY() - fragment.lastTouchY) - App.getInstance().getActionBarHeight();

                    // Caps keep the image's bottom on screen and its left within the image width
                    // plus the screen width minus the side bar width.
                    top = Math.min(top, App.screenLongSide - fragment.touchView.getHeight());

                    left = Math.min(left, App.screenShortSide + fragment.touchView.getWidth() - fragment.lastChildCount);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.touchView.getLayoutParams();
                    params.setMargins(left, top, 0, 0);
                    fragment.touchView.setLayoutParams(params);

                    int xPos = left + fragment.touchView.getWidth();

                    // screenShortSide minus lastChildCount is where the side bar begins. The
                    // lookup point is the image's vertical center measured from the list's top.
                    if (xPos > App.screenShortSide - fragment.lastChildCount) {
                        targetGroupId = fragment.sideBar.getGroupIdAt(top + fragment.touchView.getHeight() / 2 - fragment.lastFirstVisible);
                    } else {
                        targetGroupId = fragment.sideBar.getGroupIdAt(-1);
                    }
                }
        }
        // Every event is consumed, so the view keeps receiving the gesture's later events.
        return true;
    }
}
