package com.selnoren.scanner.cardcase;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.handmark.pulltorefresh.library.SectionAdapter;
import com.selnoren.scanner.contact.ContactSummary;

/**
 * Flattens sections into one list in which each section is a header row followed by its items. For
 * section sizes [2, 0, 3], position 0 is header 0, 1–2 are its items, 3 is header 1, 4 is header
 * 2, 5–7 are its items, and getCount() is 8.
 */
public abstract class SectionedContactAdapter extends BaseAdapter
        implements SectionIndexer, SectionAdapter {

    /**
     * Static, so these values are shared by every instance.
     */
    private static int defaultItemViewType = 0;
    private static int defaultChildViewType = 0;

    public abstract int getSectionItemCountTotal();

    // view type of a section header
    @Override
    public int getSectionHeaderViewType(int section) {
        return defaultItemViewType;
    }

    public int getSectionViewTypeCount() {
        return 1;
    }

    // view of a section header
    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract int getSectionItemCount(int section);

    public abstract long getChildItemId(int section, int position);

    public int getChildViewType(int section, int position) {
        return defaultChildViewType;
    }

    public int getChildViewTypeCount() {
        return 1;
    }

    public abstract View getChildView(int section, int position, View convertView,
            ViewGroup parent);

    public abstract ContactSummary getChildItem(int section, int itemIndex);

    /*
     * Cache this wherever you define this so you do not have to recompute it every time you read it
     */
    private SparseArray<Integer> sectionPositionCache = new SparseArray<Integer>();

    private SparseArray<Integer> itemPositionCache = new SparseArray<Integer>();

    private SparseArray<Integer> sectionSizeCache = new SparseArray<Integer>();

    private int cachedCount = -1;

    private int cachedSectionCount = -1;

    /**
     * @return --> returns whether or not a particular position in a list is a section header
     */
    @Override
    public final boolean isSectionHeader(int position) {
        boolean isSectionHeader = false;

        int sectionCount = getSectionCount();
        for (int sectionStart = 0, sectionManager = 0; sectionManager < sectionCount;
                sectionManager++) {
            if (position == sectionStart) {
                isSectionHeader = true;
                break;
            } else if (position < sectionStart) {
                break;
            }
            sectionStart += getSectionSize(sectionManager) + 1;
        }
        return isSectionHeader;
    }

    /**
     * @return --> returns the item (section and child) of the specified index in the contained
     *         lists
     */
    public final ContactSummary getItemAtPosition(int position) {
        return getChildItem(getSectionForPosition(position), getItemIndexInSection(position));
    }

    /**
     * @return --> returns the child index of the section & item the specified position of the main
     *         list corresponds to
     */

    public int getItemIndexInSection(int position) {
        int index = 0;
        Integer res = itemPositionCache.get(position);
        if (res == null) {
            int sectionStart = 0;
            for (int sectionManager = 0, sectionCount = getSectionCount(); sectionManager
                    < sectionCount;
                    sectionManager++) {
                int sectionEnd = sectionStart + getSectionSize(sectionManager) + 1;
                if (position >= sectionStart && position < sectionEnd) {
                    index = position - sectionStart - 1;
                    itemPositionCache.put(position, index);
                    break;
                }
                sectionStart = sectionEnd;
            }
        } else {
            index = res;
        }
        return index;
    }

    /**
     * @return --> returns the number of total items in all the sections including their headers
     */
    public final int getCount() {
        // A negative value means the count is not cached.
        if (cachedCount < 0) {
            int count = 0;
            for (int sectionManager = 0, sectionCount = getSectionCount();
                    sectionManager < sectionCount;
                    sectionManager++) {
                count += getSectionSize(sectionManager) + 1;
            }
            cachedCount = count;
        }
        return cachedCount;
    }

    /**
     * @return --> returns the number of sections in this adapter
     */
    private int getSectionCount() {
        if (cachedSectionCount >= 0) {
            return cachedSectionCount;
        } else {
            cachedSectionCount = getSectionItemCountTotal();
            return cachedSectionCount;
        }
    }

    /**
     * @return --> returns the size of the section not including the header
     */
    private int getSectionSize(int sectionIndex) {
        Integer res = sectionSizeCache.get(sectionIndex);
        if (res != null) {
            return res;
        }
        int ret = getSectionItemCount(sectionIndex);
        sectionSizeCache.put(sectionIndex, ret);
        return ret;
    }

    @Override
    public Object getItem(int position) {
        return getItemAtPosition(position);
    }

    /**
     * @return --> returns the item id of whatever is at the specified position
     */
    @Override
    public final long getItemId(int position) {
        return getChildItemId(getSectionForPosition(position), getItemIndexInSection(position));
    }

    /**
     * @return --> returns the integer representing the view type at the specified position
     */
    @Override
    public final int getItemViewType(int position) {
        // Header types are shifted by getSectionViewTypeCount(). With the defaults, headers get
        // type 1 and children type 0, both below getViewTypeCount()'s 2.
        return isSectionHeader(position) ? getSectionViewTypeCount() +
                getSectionHeaderViewType(getSectionForPosition(position)) :
                getChildViewType(getSectionForPosition(position), getItemIndexInSection(position));
    }

    /**
     * @return --> returns the view at the specified position whether it is a section view or a
     *         child item's view
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // getChildView receives the flat list position, not the index within the section.
        return isSectionHeader(position) ?
                getSectionHeaderView(getSectionForPosition(position), convertView, parent) :
                getChildView(getSectionForPosition(position), position, convertView, parent);
    }

    /**
     * @return --> returns the total number of view types the main section adapter contains
     */
    @Override
    public final int getViewTypeCount() {
        return getSectionViewTypeCount() + getChildViewTypeCount();
    }

    /**
     * Returns the flat position of the section's header. With sizes [2, 0, 3], section 2 gives 3 +
     * 1 = 4. This result is not cached.
     */
    @Override
    public int getPositionForSection(int section) {
        int position = 0;
        for (int sectionManager = 0; sectionManager < section; sectionManager++) {
            position += 1; // 1 for the header
            // all of the items
            position += getSectionItemCount(sectionManager);
        }

        return position;
    }

    /**
     * @return --> returns the section index of the specified position
     */
    @Override
    public final int getSectionForPosition(int position) {
        Integer res = sectionPositionCache.get(position);
        if (res == null) {
            int sectionStart = 0;

            for (int sectionManager = 0, sectionCount = getSectionCount(); sectionManager
                    < sectionCount; ++sectionManager) {
                int sectionEnd = sectionStart + getSectionSize(sectionManager) + 1;
                if (position >= sectionStart && position < sectionEnd) {
                    sectionPositionCache.put(position, sectionManager);
                    return sectionManager;
                }
                sectionStart = sectionEnd;
            }
            // Error condition such as position higher than the number of items
            return 0;
        }

        return res;
    }

    @Override
    public void notifyDataSetChanged() {
        // The caches are cleared before super notifies observers, so their re-queries recompute
        // from the new data.
        sectionPositionCache.clear();
        itemPositionCache.clear();
        sectionSizeCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        sectionPositionCache.clear();
        itemPositionCache.clear();
        sectionSizeCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetInvalidated();
    }
}
