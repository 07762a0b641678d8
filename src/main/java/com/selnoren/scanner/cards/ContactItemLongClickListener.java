/*
 * Starts a drag when a contact row is long-pressed. It snapshots the row into a bitmap and places
 * that image as a floating ImageView in the owner's wrapper layout, at the row's offset. It then
 * plays a slight grow animation and attaches an ItemDragTouchListener carrying the adapter index.
 * It also fills owner fields the drag code reads later: placeholderView, lastFirstVisible,
 * lastChildCount and lastPosition. Returning true for header views, section headers or a failed
 * snapshot consumes the long press without a drag; false is returned once the floating image is
 * set up.
 */
package com.selnoren.scanner.cards;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.util.ImageTool;

class ContactItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final ContactsFragment owner;

    ContactItemLongClickListener(ContactsFragment contactsFragment) {
        owner = contactsFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        int i = position - owner.contactsListView.getHeaderViewsCount();
        if (i < 0) {
            return true;
        }
        /**
         * Section headers cannot be dragged
         */
        boolean result = false;
        if (owner.contactsAdapter.isSectionHeader(i)) {
            result = true;
        } else {
            owner.placeholderView = view;
            owner.wrapperLayout.setVisibility(View.VISIBLE);
            int top = view.getTop();
            // The background is cleared so the snapshot is taken without it, and the list selector
            // is put back right after.
            view.setBackgroundColor(Color.TRANSPARENT);
            Bitmap bitmap = ImageTool.loadBitmapFromView(view);

            view.setBackgroundResource(R.drawable.contact_fragment_list_item_selector);
            if (bitmap != null) {
                owner.touchView = new ImageView(owner.getActivity());
                owner.touchView.setImageBitmap(bitmap);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());

                // lastFirstVisible and lastChildCount are filled only while zero, so they keep the
                // first values seen: the list view's top and the side bar's width.
                if (owner.lastFirstVisible == 0) {
                    owner.lastFirstVisible = owner.contactsListView.getTop();
                }

                if (owner.lastChildCount == 0) {
                    owner.lastChildCount = owner.sideBar.getWidth();
                }

                // The image's top margin is the row's top plus the list's top, capped so the image
                // stays on screen; e.g. row top 400, list top 120, screenLongSide 1280 and bitmap
                // height 100 give min(520, 1180) = 520. The drop animation slides back to this
                // stored value.
                owner.lastPosition = Math.min(top + owner.lastFirstVisible, App.screenLongSide - bitmap.getHeight());
                params.setMargins(0, owner.lastPosition, 0, 0);
                owner.touchView.setLayoutParams(params);

                owner.wrapperLayout.addView(owner.touchView);

                // Scales from 100% to 110% around a point 45% across and 50% down over 200 ms, and
                // fillAfter keeps the enlarged size after it ends.
                Animation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.45f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(200);
                scaleAnimation.setFillAfter(true);
                owner.touchView.startAnimation(scaleAnimation);
                owner.touchView.setOnTouchListener(new ItemDragTouchListener(this, i));
            } else {
                result = true;
            }
        }
        return result;
    }


}
