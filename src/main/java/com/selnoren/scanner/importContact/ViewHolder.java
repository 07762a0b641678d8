package com.selnoren.scanner.importContact;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Use for contact item of the ListView, using this class may improve
 * performance
 */
class ViewHolder {
/**
 * Child views of one row, kept as the row's tag so recycled rows skip findViewById.
 */
final ContactListAdapter adapter;

ViewHolder(ContactListAdapter adapter) {
    this.adapter = adapter;
}

ImageView portrait;

TextView nameView;

CheckBox checkBox;

RelativeLayout rowLayout;
}
