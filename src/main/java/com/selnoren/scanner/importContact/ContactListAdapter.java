/*
 * Presents the import screen's contact items as rows with a portrait, a name and a check box. It
 * holds the very list it was given, so items appended elsewhere appear once notifyDataSetChanged
 * is called. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.selnoren.scanner.importContact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mpdesigner.android.R;

import java.util.List;

/**
 * This is the adapter for the data of contact load from the system address
 * book.
 */
public class ContactListAdapter extends BaseAdapter {

    // LayoutInflater, which inflate from xml
    private LayoutInflater inflater;

    private List<ContactItem> contacts;

    public ContactListAdapter(Context context, List<ContactItem> contacts) {
        this.contacts = contacts;
        inflater = LayoutInflater.from(context);
    }

    public ContactItem getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row position, not the contact.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.import_from_system_item,
                    null);
            holder = new ViewHolder(this);
            convertView.setTag(holder);
            holder.portrait = (ImageView) convertView
                    .findViewById(R.id.import_from_system_portrait);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.import_from_system_name);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.import_from_system_check);
            holder.rowLayout = (RelativeLayout) convertView
                    .findViewById(R.id.import_from_system_layout);
        } else {
            // A recycled view already carries its child references in the tag, so no lookups are
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(getContact(position).getDisplayName());
        // The check box only mirrors the item's state. Taps on it are disabled, so the row
        // listener is the one place that flips both the box and the item.
        holder.checkBox.setChecked(getContact(position).isChecked());
        // A fresh listener is installed on each bind so that a recycled row toggles the item at
        // its current position, not the item it showed before.
        holder.rowLayout.setOnClickListener(new ItemClickListener(this, holder, position));
        // setting the checkbox unclickable
        holder.checkBox.setClickable(false);

        byte[] photoBuf = getContact(position).getPhoto();
        // The photo is decoded again on every bind, and a null buffer shows the default portrait.
        if (photoBuf != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(photoBuf, 0,
                    photoBuf.length);
            holder.portrait.setImageBitmap(bitmap);
        } else {
            holder.portrait.setImageResource(R.drawable.def_portrait);
        }

        return convertView;
    }
}
