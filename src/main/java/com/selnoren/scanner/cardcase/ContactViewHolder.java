/*
 * Caches the child views of one contact list row for reuse, together with a reference back to the
 * ContactsAdapter that owns it.
 */
package com.selnoren.scanner.cardcase;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContactViewHolder {
    public ContactViewHolder(ContactsAdapter parent) {
        super();
        this.owner = parent;
    }

    public ImageView photoView;
    public TextView nameView;
    public TextView companyView;
    public TextView titleView;
    public CheckBox  checkBox;
    public RelativeLayout contentView;
    final ContactsAdapter owner;
}
