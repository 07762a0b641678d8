/*
 * Caches one search row's icon and three text views, kept in the row's tag, so recycled rows skip
 * findViewById.
 */
package com.selnoren.scanner.ecard;

import android.widget.ImageView;
import android.widget.TextView;

class SearchItemViewHolder {
    final SearchResultAdapter adapter;
    ImageView icon;
    TextView nameView;
    TextView titleView;
    TextView locationView;


    SearchItemViewHolder(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

}
