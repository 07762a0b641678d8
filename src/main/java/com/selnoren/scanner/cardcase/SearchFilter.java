/*
 * Holds the contact list's search settings: the keyword, the group id and name, and the sort
 * order. loadFromPreferences rebuilds a filter from saved preferences and keeps the saved group
 * only when it passes the check below. The copy constructor duplicates another filter field by
 * field.
 */
package com.selnoren.scanner.cardcase;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.SearchSortOrder;
import com.selnoren.scanner.util.Common;

public class SearchFilter {
    private String groupName;
    private String keyword;
    private long groupId;
    private SearchSortOrder orderType;

    // Load the filter condition from preferences.
    public static SearchFilter loadFromPreferences() {
        SearchFilter filter = new SearchFilter();

        // Ids 0 and 2147483647 are accepted without a database check. Any other id must still
        // exist as a group; otherwise the constructor's default of 0 stays.
        long selectedGroupId = Common.getPreference("search_filter_group_id", 0L);
        if (selectedGroupId == 0L ||
                selectedGroupId == 2147483647L ||
                ContactDataManager.getInstance().groupExists(selectedGroupId)) {
            filter.groupId = selectedGroupId;
        }

        // The saved order name is matched case-insensitively against each enum value's toString,
        // and an unknown or missing value falls back to ByTime.
        String byType = Common.getPreference("search_filter_order_type",
                SearchSortOrder.ByTime.toString());

        if (byType.equalsIgnoreCase(SearchSortOrder.ByCallerLoc.toString())) {
            filter.orderType = SearchSortOrder.ByCallerLoc;
        } else if (byType.equalsIgnoreCase(SearchSortOrder.ByCompany.toString())) {
            filter.orderType = SearchSortOrder.ByCompany;
        } else if(byType.equalsIgnoreCase(SearchSortOrder.ByName.toString())) {
            filter.orderType = SearchSortOrder.ByName;
        } else {
            filter.orderType = SearchSortOrder.ByTime;
        }

        return filter;
    }

    // default setting, group is 'ALL', order is 'BY_TIME'
    public SearchFilter() {
        keyword = "";
        groupId = 0L;
        groupName = App.getInstance().getString(R.string.group_name_all);
        orderType = SearchSortOrder.ByTime;
    }

    /**
     * Null is rejected with IllegalArgumentException. The String fields are shared references,
     * which is harmless because Java strings are immutable.
     */
    public SearchFilter(SearchFilter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null");
        }
        this.keyword = filter.keyword;
        this.groupId = filter.groupId;
        this.groupName = filter.groupName;
        this.orderType = filter.orderType;
    }

    public long getGroupId() {
        return groupId;
    }

    public SearchSortOrder getOrderType() {
        return orderType;
    }

    public void setGroupId(long id) {
        groupId = id;
    }

    public void setGroupName(String name) {
        groupName = name;
    }

    public void setOrderType(SearchSortOrder type) {
        orderType = type;
    }
}
