/*
 * Holds a row's child views, looked up once in getChildView and stored as the row's tag, so
 * recycled rows skip findViewById.
 */
package com.selnoren.scanner.export;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ContactViewHolder {
    public CheckBox checkBox;
    public TextView nameView;
    public TextView titleView;
    public TextView companyView;
    public ImageView imageView;
    public RelativeLayout contentLayout;
    final ContactListAdapter adapter;

    ContactViewHolder(ContactListAdapter adapter) {
        this.adapter = adapter;
    }
}
