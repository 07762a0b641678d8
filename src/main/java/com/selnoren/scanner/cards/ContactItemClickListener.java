/*
 * Handles taps on contact list rows. It turns the list position into an adapter index by
 * subtracting header views, and it ignores taps on headers and section headers. What a tap does
 * depends on state. An intent_flag_action extra of 9 on the host activity's intent hands the row
 * to the owner's share method. A checkable adapter toggles the row's selection and refreshes the
 * batch buttons, action bar and count text. Otherwise the contact detail screen opens with the
 * tapped contact's sync id and the adapter's full id list.
 */
package com.selnoren.scanner.cards;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.cardcase.ContactDetailActivity;
import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.util.Common;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactsFragment owner;

    ContactItemClickListener(ContactsFragment contactsFragment) {
        owner = contactsFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views come before adapter rows in the list's position space, so with one header a
        // tap at position 3 maps to adapter row 2; a negative result means a header view itself
        // was tapped.
        int realPosition = position - owner.contactsListView.getHeaderViewsCount();
        if (realPosition < 0) {
            return;
        }
        /**
         * Section headers do not respond to clicks
         */
        if (owner.contactsAdapter.isSectionHeader(realPosition)) {
            return;
        } else {
            Intent last = owner.getActivity().getIntent();
            int intentFlag = last.getIntExtra("intent_flag_action", 0);
            if (9 == intentFlag) {
                owner.shareToWeixin(realPosition);
            } else {
                if (owner.contactsAdapter.isCheckable()) {
                    ContactSummary contact = owner.contactsAdapter.getItemAtPosition(realPosition);
                    if (contact != null) {
                        // selectedCount is read before the toggle, so the new count is this value
                        // plus or minus one; e.g. 2 selected and this row becoming checked gives
                        // 3.
                        int selectedCount = owner.contactsAdapter.getSelectedCount();
                        int totalCount = owner.contactsAdapter.getHeaderCount();
                        contact.checked = !contact.checked;
                        owner.contactsAdapter.setViewChecked(view, contact.checked);
                        // The batch buttons receive true only when the new selection count reaches
                        // zero.
                        owner.setBatchButtonsSelected(selectedCount + (contact.checked ? 1 : -1) == 0);
                        owner.actionBar.setCustomView(new ActionBarView(owner.getActivity(), R.drawable.select_all_sel));
                        owner.positionText.setText(owner.getString(R.string.current_contact_position, selectedCount + (contact.checked ? 1 : -1), totalCount));
                    }
                } else {
                    Common.hideInputSoftWindow(owner.contactsListView);
                    Intent intent = new Intent(owner.getActivity(), ContactDetailActivity.class);
                    intent.putExtra("contact_scid", owner.contactsAdapter.getItemAtPosition(realPosition).syncId);
                    intent.putExtra("contact_scid_list", owner.contactsAdapter.getAllIds());
                    owner.startActivity(intent);
                }
            }
        }
    }
}
