/*
 * List adapter over the search activity's results list: the count, the items and the ids all come
 * straight from activity.results. getView fills a row with name, title, location and portrait, and
 * reuses views through a SearchItemViewHolder kept in the row's tag. Portraits go through the
 * activity's imageLoader with its shared display options and bitmap cache.
 */
package com.selnoren.scanner.ecard;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.sync.SyncApi;

class SearchResultAdapter extends BaseAdapter {
    final ECardSearchActivity activity;

    SearchResultAdapter(ECardSearchActivity activity) {
        this.activity = activity;
    }

    public EcardProfile getItemAt(int position) {
        return activity.results.get(position);
    }

    @Override
    public int getCount() {
        return activity.results.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the profiles' _id values, which the list hands to item click listeners as
        // the id argument.
        return getItemAt(position)._id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its children
        // are looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new SearchItemViewHolder(this);
            convertView = activity.inflater.inflate(R.layout.ecard_search_item,
                    null);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.ecard_search_item_icon);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.ecard_search_item_name);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.ecard_search_item_title);
            holder.locationView = (TextView) convertView
                    .findViewById(R.id.ecard_search_item_location);
            convertView.setTag(holder);

        } else {
            holder = (SearchItemViewHolder) convertView.getTag();
        }

        EcardProfile item = activity.results.get(position);

        // 设置姓名，为空时显示默认文字
        if (!TextUtils.isEmpty(item.name)) {
            holder.nameView.setText(item.name);
        } else {
            holder.nameView.setText(R.string.no_name);
        }

        // 设置职位
        if (!TextUtils.isEmpty(item.title)) {
            holder.titleView.setText(item.title);
        } else {
            // Clears explicitly because a recycled row would otherwise keep the previous item's
            // text.
            holder.titleView.setText("");
        }

        // 设置所在地
        if (!TextUtils.isEmpty(item.location)) {
            holder.locationView.setText(item.location);
        } else {
            holder.locationView.setText("");
        }

        // 设置头像
        if (!TextUtils.isEmpty(item.head)) {
            // Builds the portrait url from head plus ".jpg" with type "type_ecard_head"; for
            // example, head "abc" is passed as "abc.jpg".
            String url = SyncApi.buildUrl(getItemAt(position).head + ".jpg",
                    "type_ecard_head");
            activity.imageLoader.displayImage(url, holder.icon,
                    activity.displayOptions, activity.bitmapCache);

        } else {
            // Resetting to the default drawable stops a recycled row from showing another person's
            // portrait.
            holder.icon.setImageResource(R.drawable.portrait_default);

        }

        return convertView;
    }

}
