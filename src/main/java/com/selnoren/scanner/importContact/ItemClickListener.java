package com.selnoren.scanner.importContact;

import android.view.View;

/**
 * A listener for responding to a click on a item
 */
class ItemClickListener implements View.OnClickListener {
/**
 * With the checkbox unclickable, a row click is the only way to toggle one item.
 */
final ContactListAdapter adapter;

private final ViewHolder holder;

private final int position;

ItemClickListener(ContactListAdapter adapter, ViewHolder holder, int position) {
    this.adapter = adapter;
    this.holder = holder;
    this.position = position;
}

@Override
public void onClick(View v) {
    // change checkbox state
    holder.checkBox.setChecked(!holder.checkBox.isChecked());

    // modify the contacts to record the chosen
    // contacts information
    ContactItem contact = adapter.getContact(position);
    // The item's flag, not the checkbox, is what saveSelectedContacts reads.
    contact.setChecked(!contact.isChecked());
}
}
