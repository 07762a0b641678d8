/*
 * Backs a sectioned contact list: contacts are grouped into titled sections by name initial,
 * company, province or time, following the fragment's current order type, and served to the list
 * view as section headers and contact rows. Two section lists are kept: allSections holds every
 * loaded contact, and displayedSections holds what the list shows. Whole-list sorting and
 * searching run on background threads, and each start raises loadingCount. While that count is
 * above zero, refreshItem, updateItem and removeItem only record ids, and applyPendingUpdates
 * replays them later. Otherwise single contacts are inserted into or removed from both lists in
 * place, using searches that assume the lists are already ordered the way those searches expect.
 */
package com.selnoren.scanner.cardcase;

import android.app.ProgressDialog;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.TouchableItemListView;
import com.mpdesigner.android.R;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.async.ImageLoadListener;
import com.selnoren.scanner.async.ImageSaver;
import com.selnoren.scanner.cards.ContactsFragment;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.Distance;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.PinyinConverter;
import com.selnoren.scanner.util.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactsAdapter extends SectionedContactAdapter {

    private static final String TAG = "ContactsAdapter";

    /**
     * When true, getChildView shows each row's checkbox, bound to the contact's checked flag;
     * otherwise the checkbox is set to GONE.
     */
    boolean showCheckbox;
    ContactsFragment fragment;
    TouchableItemListView listView;
    /**
     * Every loaded contact, as (section title, contacts) pairs. Inserts in this class add at least
     * one contact to any new section, and removals drop a section once it is empty, so no section
     * here is left empty.
     */
    ArrayList<Pair<String, ArrayList<ContactSummary>>> allSections;
    /**
     * The sections the list view renders. The adapter getters, selection helpers and position
     * lookups all read this list. Contacts added through addContactToSections are the same objects
     * in both lists, so changing a field on one changes the other.
     */
    ArrayList<Pair<String, ArrayList<ContactSummary>>> displayedSections;

    private LayoutInflater inflater;
    /**
     * Lazily built titles for getSections. Both notify overrides reset it to null, so it goes
     * stale if displayedSections changes without a notify.
     */
    private String[]       sectionTitles;
    private ProgressDialog progressDialog;
    Handler                            handler = new ContactsMessageHandler(this);
    private ArrayList<Long>            removedIds;           // ids to be removed
    private ArrayList<Long>            addedIds;             // ids to be added
    private ArrayList<Long>            changedIds;           // ids with info changed
    /**
     * One listener shared by every ImageSaver that getChildView starts, and returned by
     * getPortraitListener.
     */
    private ImageLoadListener          portraitListener = new PortraitImageCallback(this);

    /**
     * Raised before each background sort, search or filter thread starts. Any value above zero
     * makes refreshItem, updateItem and removeItem queue ids instead of editing the lists.
     */
    int loadingCount = 0; // number of threads that running

    /**
     * The fragment must be attached to an activity, because the inflater and the progress dialog
     * are created from it. Both section lists start empty.
     */
    public ContactsAdapter(ContactsFragment fragment, TouchableItemListView listView) {

        this.fragment = fragment;

        displayedSections = new ArrayList<>();
        allSections = new ArrayList<>();

        inflater = LayoutInflater.from(fragment.getActivity());

        this.listView = listView;
        changedIds = new ArrayList<>();
        removedIds = new ArrayList<>();
        addedIds = new ArrayList<>();

        // A non-cancelable dialog showing the sorting message, built from the fragment's activity.
        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setMessage(fragment.getString(R.string.sorting));
        progressDialog.setCancelable(false);

        L.v(TAG, "ContactsAdapter In CONSTRUCTOR");
    }

    /**
     * Sorts voList in place with RankComparator, giving it a map from each province name to its
     * index in the provinces resource. It then walks the sorted list and opens a new section
     * whenever the key differs from the previous contact's key. Equal keys must be adjacent after
     * sorting, or the same title appears in more than one section.
     */
    ArrayList<Pair<String, ArrayList<ContactSummary>>> groupByProvince(ArrayList<ContactSummary> voList) {

        L.d(TAG, "sortByCallerloc");
        ArrayList<Pair<String, ArrayList<ContactSummary>>> list = new ArrayList<>();


            String[] ALL_PROVINCE = fragment.getResources().getStringArray(R.array.provinces);
            HashMap<String, Integer> preDefinedCities = new HashMap<>(32);
            for (int i = 0; i < ALL_PROVINCE.length; i++) {
                preDefinedCities.put(ALL_PROVINCE[i], i);
            }
            Collections.sort(voList, new RankComparator(this, preDefinedCities));
            String lastPrefix = null;
            Pair<String, ArrayList<ContactSummary>> pair = null;

            for (ContactSummary vo : voList) {

                // A null province, or one missing from the resource, finds no index in the map and
                // goes into the '*' section.
                String callerlocName = vo.province;
                if (preDefinedCities.get(callerlocName) == null)
                    callerlocName = "*";

                // Example: sorted keys P, P, Q give two sections, P with two contacts and Q with
                // one. pair is always set before it is used, because lastPrefix starts null and so
                // the first contact always opens a section.
                if (!callerlocName.equals(lastPrefix)) {
                    pair = new Pair<>(callerlocName, new ArrayList<ContactSummary>());
                    list.add(pair);
                }

                // add the vo
                pair.second.add(vo);

                lastPrefix = callerlocName;
            }

       
        L.d(TAG, "sortByCallerloc return");

        return list;
    }

    /**
     * Makes the same pass as groupByProvince, sorting voList in place with
     * DefaultContactComparator. The key is the A–Z initial from firstLetterOf, or '*' when there
     * is none: 'alice' and 'Anna' both go under 'A', and '#tag' goes under '*'.
     */
    ArrayList<Pair<String, ArrayList<ContactSummary>>> groupByName(ArrayList<ContactSummary> voList) {

        L.d(TAG, "sortByName");
        ArrayList<Pair<String, ArrayList<ContactSummary>>> list = new ArrayList<>();


            Collections.sort(voList, new DefaultContactComparator(this));
            L.d(TAG, "sortByName sort finish");

            String lastPrefix = null;
            String prefix;
            Pair<String, ArrayList<ContactSummary>> pair = null;

            for (ContactSummary vo : voList) {

                prefix = firstLetterOf(vo.name);
                if (TextUtils.isEmpty(prefix))
                    prefix = "*";

                if (!prefix.equals(lastPrefix)) {
                    pair = new Pair<>(prefix, new ArrayList<ContactSummary>());
                    list.add(pair);
                }

                // add the vo
                pair.second.add(vo);

                lastPrefix = prefix;
            }

        
        L.d(TAG, "sortByName return");
        return list;
    }

    /**
     * Compares pinyin initials first. When the initials are equal, nameless contacts are ordered
     * by time, and named ones come after nameless ones and are otherwise ordered by a
     * case-sensitive compareTo on the name.
     */
    int compareContacts(ContactSummary vo1, ContactSummary vo2) {

        // Stays -1 when vo1's initial is lower, and also when the initials match, vo1 has no name
        // and vo2 has one.
        int res = -1;
        int compareSectionKey = vo1.namePinyinInitial - vo2.namePinyinInitial;

        // The else-if chain below binds to the inner if, so it runs only when the initials are
        // equal.
        if (compareSectionKey >= 0)
            if (compareSectionKey > 0) {
            res = 1;
        } else if (TextUtils.isEmpty(vo1.name) && TextUtils.isEmpty(vo2.name)) {
            // Two nameless contacts with equal initials: the one with the larger time sorts first.
            // Equal times give -1, so this case never returns 0.
            if (vo1.time < vo2.time)
                res = 1;

        } else if (!TextUtils.isEmpty(vo1.name)) {
            // A named vo1 sorts after a nameless vo2. Example: 'Bo' against 'Al' with the same
            // initial gives 'B' - 'A' = 1.
            if (TextUtils.isEmpty(vo2.name))
                res = 1;
            else
                res = vo1.name.compareTo(vo2.name);
        }

        return res;
    }

    /**
     * Sorts voList in place with DescendingKeyComparator, then opens a new section whenever the
     * string TimeUtil.millsToString gives for a contact's time changes. Contacts whose times give
     * the same string must be adjacent after sorting to share one section.
     */
    final ArrayList<Pair<String, ArrayList<ContactSummary>>> groupByTime(ArrayList<ContactSummary> voList) {

        L.d(TAG, "sortByTime");
        ArrayList<Pair<String, ArrayList<ContactSummary>>> sortedList = new ArrayList<>();

            Collections.sort(voList, new DescendingKeyComparator(this));
            L.d(TAG, "sortByTime sort");

            String lastSectionKey = null;
            String sectionKey;

            Pair<String, ArrayList<ContactSummary>> section = null;


            for (ContactSummary vo : voList) {

                sectionKey = TimeUtil.millsToString(vo.time);

                if (!sectionKey.equals(lastSectionKey)) { // person in this section

                    section = new Pair<>(sectionKey, new ArrayList<ContactSummary>());
                    sortedList.add(section); // add a new section
                }

                // add the vo
                section.second.add(vo);

                lastSectionKey = sectionKey;
            }

        L.d(TAG, "sortByTime return");
        return sortedList;
    }

    /**
     * A key without an A–Z initial compares lower (-1) than any key, even another key without one.
     * A key with an initial compares higher than a key without one. Equal initials fall back to a
     * full case-sensitive compareTo. Example: 'Bob' against 'bea' share the initial 'B', and then
     * 'B' (66) < 'b' (98) gives a negative result.
     */
    private int compareSectionKeys(String key1, String key2) {
        int res;
        String first1 = firstLetterOf(key1);
        String first2 = firstLetterOf(key2);

        if (TextUtils.isEmpty(first1)) {
            res = -1;
        } else if (TextUtils.isEmpty(first2)) {
            res = 1;
        } else {
            res = first1.compareTo(first2);
            if (res == 0) {
                res = key1.compareTo(key2);
            }
        }

        return res;
    }

    /**
     * Sorts voList in place with NameComparator, then opens a section each time the company
     * changes. An empty or null company uses '*', so all contacts without a company land in one
     * section if the sort keeps them adjacent.
     */
    ArrayList<Pair<String, ArrayList<ContactSummary>>> groupByCompany(ArrayList<ContactSummary> voList) {

        L.d(TAG, "sortByCompany");
        ArrayList<Pair<String, ArrayList<ContactSummary>>> groupedList = new ArrayList<>();

            Collections.sort(voList, new NameComparator(this));
            L.d(TAG, "sortByCompany sort finish");

            String lastPrefix = null;
            String prefix;
            Pair<String, ArrayList<ContactSummary>> section = null;

            for (ContactSummary vo : voList) {

                prefix = vo.company;
                if (TextUtils.isEmpty(prefix))
                    prefix = "*";

                if (!prefix.equals(lastPrefix)) {
                    section = new Pair<>(prefix, new ArrayList<ContactSummary>());
                    groupedList.add(section);
                }

                // add the vo
                section.second.add(vo);

                lastPrefix = prefix;
            }

        
        L.d(TAG, "sortByCompany return");

        return groupedList;
    }

    /**
     * Gives the key that decides a contact's section under the current order type. updateItem
     * compares the old and new keys to choose between editing in place and moving the contact. For
     * ByName the key is the pinyin initial as a string, not the firstLetterOf value that
     * addByNameSections uses.
     */
    private String sectionKeyOf(ContactSummary vo) {
        if (vo == null) {
            return null;
        }

        switch (fragment.getGroupManager().getOrderType()) {
            case ByName:
                return String.valueOf(vo.namePinyinInitial);
            case ByCompany:
                return TextUtils.isEmpty(vo.company) ? "*" : vo.company;
            case ByCallerLoc:
                return TextUtils.isEmpty(vo.province) ? "*" : vo.province;
            default:
                return TimeUtil.millsToString(vo.time);
        }
    }

    /**
     * Routes one contact to the insert helper for the current order type. It always returns true,
     * and refreshItem passes that back as its own result.
     */
    private boolean addContactToSections(ContactSummary vo, boolean isDisplayed) {
        switch (fragment.getGroupManager().getOrderType()) {
            case ByName:
                addByNameSections(vo, isDisplayed);
                break;
            case ByCompany:
                addByCompanySections(vo, isDisplayed);
                break;
            case ByCallerLoc:
                addByProvinceSections(vo, isDisplayed);
                break;
            default:
                addByTimeSections(vo, isDisplayed);
                break;
        }

        return true;
    }

    /**
     * Null or empty content clears the view. With no search text the plain content is shown.
     * Otherwise every literal, case-sensitive occurrence of the keyword is wrapped in a red font
     * tag, and the whole string is parsed with Html.fromHtml.
     */
    private void setHighlightedText(TextView tv, String content) {

        if (TextUtils.isEmpty(content)) {
            tv.setText("");
        } else {
            String keyword = fragment.getSearchText();

            if (TextUtils.isEmpty(keyword)) {
                tv.setText(content);
            } else {
                // Example: content 'Anna Lee' with keyword 'Lee' becomes "Anna <font
                // color='red'>Lee</font>". A keyword in different case, such as 'lee', is not
                // highlighted.
                String replacement = "<font color='red'>" + keyword + "</font>";
                String res = content.replace(keyword, replacement);
                tv.setText(Html.fromHtml(res));
            }
        }
    }

    /**
     * Returns the upper-case A–Z initial of str, or null when str is empty or its first character
     * does not map to A–Z. Only the first character of the result matters, although the whole
     * string is upper-cased.
     */
    private String firstLetterOf(String str) {
        String res = null;
        if (!TextUtils.isEmpty(str)) {

            String first = str;

            // For a Chinese first character, only that character is converted to pinyin, and the
            // first letter of the spelling is kept.
            if (PinyinConverter.isChinese(str.charAt(0))) {
                first = PinyinConverter.cnToSpell(str.substring(0, 1));
                // take first letter if chinese
                first = first.substring(0, 1);
            }

            // upper case
            first = first.toUpperCase();

            // A digit or punctuation mark after upper-casing leaves res null, which callers turn
            // into the '*' section. Example: 'mary' gives 'M', and '3D Lab' gives null.
            if (first.charAt(0) > 'Z' || first.charAt(0) < 'A')
                ;
            else
                // if in A-Z, set as section title
                res = first.substring(0, 1);
        }

        return res;

    }

    /**
     * Reuses convertView when one is given, otherwise inflates the header layout. The title is the
     * section key, kept on one line and shortened in the middle so long keys keep both ends.
     */
    @Override
    public View getSectionHeaderView(int groupPosition, View convertView, ViewGroup parent) {

        // get group view
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_list_header, null);
        }

        // set text
        TextView tv = (TextView) convertView.findViewById(R.id.cpi_title);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        tv.setText(displayedSections.get(groupPosition).first);

        return convertView;
    }

    /**
     * Counts sections, not rows.
     */
    @Override
    public int getSectionItemCountTotal() {
        return displayedSections.size();
    }

    @Override
    public int getSectionItemCount(int groupPosition) {
        // no null check needed
        ArrayList<ContactSummary> sectionList = displayedSections.get(groupPosition).second;
        return sectionList.size();
    }

    /**
     * Returns null instead of throwing when either index is out of range. getChildItemId turns
     * that null into -1.
     */
    @Override
    public ContactSummary getChildItem(int groupPosition, int childPosition) {

        ContactSummary child = null;

        // section and child must belongs to certain range
        if (groupPosition >= 0 && groupPosition < displayedSections.size()) {
            Pair<String, ArrayList<ContactSummary>> section = displayedSections.get(groupPosition);
            if (childPosition >= 0 && childPosition < section.second.size()) {
                child = section.second.get(childPosition);
            }
        }

        return child;
    }

    @Override
    public long getChildItemId(int groupPosition, int childPosition) {
        ContactSummary vo = getChildItem(groupPosition, childPosition);

        if (vo == null)
            return -1;

        return vo.contactId;
    }

    /**
     * Binds one contact row with the view-holder pattern: the holder is created once per inflated
     * view and found again through the view's tag on reuse.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition, View convertView, ViewGroup parent) {

        // getItemIndexInSection is applied to the list's child position before the lookup in
        // displayedSections.
        ContactSummary vo = getChildItem(groupPosition, getItemIndexInSection(childPosition));

        // A missing contact means the list's positions disagree with displayedSections, so binding
        // fails with both indexes in the message.
        if (vo == null)
            throw new NullPointerException("vo CANNOT BE NULL! " + childPosition + "@" + groupPosition);

        ContactViewHolder holder;

        if (convertView == null) {
            // create new
            convertView = inflater.inflate(R.layout.contact_person_item, null);
            holder = new ContactViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.cpi_name);
            holder.companyView = (TextView) convertView.findViewById(R.id.cpi_company);
            holder.titleView = (TextView) convertView.findViewById(R.id.cpi_org_title);
            holder.photoView = (ImageView) convertView.findViewById(R.id.cpi_img);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cpi_checkbox);
            holder.contentView = (RelativeLayout) convertView.findViewById(R.id.cpi_content);

            convertView.setTag(holder);
        } else {
            // reuse
            holder = (ContactViewHolder) convertView.getTag();
        }

        // While the fragment pauses image loading, a recycled row keeps the portrait it showed
        // before instead of being reset to the default.
        if (!fragment.pauseImageLoading)
            holder.photoView.setImageResource(R.drawable.def_portrait);

        // findItemView searches for this Long contact id, and updateItem replaces it with the new
        // id.
        holder.photoView.setTag(Long.valueOf(vo.contactId));

        setHighlightedText(holder.nameView, vo.name);
        setHighlightedText(holder.companyView, vo.company);
        setHighlightedText(holder.titleView, vo.title);

        // load the portrait if there is one
        if (!TextUtils.isEmpty(vo.thumbnail)) {
            // Each bind of a row with a thumbnail starts a new ImageSaver task, given the
            // thumbnail and the contact id, unless image loading is paused.
            if (!fragment.pauseImageLoading)
                (new ImageSaver(portraitListener)).execute(vo.thumbnail, vo.contactId);

        }

        if (showCheckbox) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(vo.checked);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Views without a ContactViewHolder tag, such as section headers, are ignored.
     */
    public void setViewChecked(View view, boolean checked) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof ContactViewHolder) {
            ((ContactViewHolder) tag).checkBox.setChecked(checked);
        }
    }

    /**
     * Only photo views carry a Long id tag, so a match is expected to be an ImageView, and its
     * direct parent is returned. Any other match gives null. updateItem only refreshes the parent
     * if that parent holds the ContactViewHolder tag.
     */
    public View findItemView(long id) {
        View res = listView.findViewWithTag(Long.valueOf(id));
        return res instanceof ImageView ? (View) res.getParent() : null;
    }

    /**
     * Inserts a new one-contact section at a position that keeps sections in provinces-resource
     * order. The position counts the existing sections whose province index is lower than the
     * contact's, plus one for a leading '*' section. An unknown province becomes a '*' section at
     * index 0.
     */
    private void insertProvinceSection(ArrayList<Pair<String, ArrayList<ContactSummary>>> list, ContactSummary vo) {

        List<String> provinces = Arrays.asList(this.fragment.getResources().getStringArray(R.array.provinces));
        String provinceName = vo.province;

        int provinceIndex = provinces.indexOf(provinceName);
        int sectionIndex = 0;

        if (provinceIndex >= 0) {
            for (Pair<String, ArrayList<ContactSummary>> section : list) {
                int index = provinces.indexOf(section.first);
                if (index >= 0 && index < provinceIndex) {
                    sectionIndex++;
                }
            }

            // Example: sections ['*', first province, fourth province] and a contact from the
            // third province. One section has a lower index, plus one for '*', gives position 2,
            // between the first and fourth provinces.
            if (!list.isEmpty() && list.get(0).first.equals("*")) {
                sectionIndex++;
            }

        } else {
            provinceName = "*";
        }
        Pair<String, ArrayList<ContactSummary>> pair = new Pair<>(provinceName,
                new ArrayList<ContactSummary>());
        pair.second.add(vo);
        list.add(sectionIndex, pair);
    }

    public void setCheckable(boolean checkable) {
        this.showCheckbox = checkable;
    }

    /**
     * Counts the sort thread in loadingCount before it starts, so edits made while it runs are
     * queued.
     */
    public void resort(ArrayList<ContactSummary> voList) {
        loadingCount++;
        (new SortThread(this, voList)).start();
    }

    // not thread-safe, use with care
    public String[] getSectionCount() {
        // Builds the titles only once; both notify overrides null the cache so it is built again
        // from the current sections.
        if (sectionTitles == null) {
            sectionTitles = new String[displayedSections.size()];

            for (int i = 0; i < displayedSections.size(); i++) {
                sectionTitles[i] = displayedSections.get(i).first;
            }
        }
        return sectionTitles;
    }

    /**
     * Removes, in place, contacts whose name is not similar enough to the keyword. It returns true
     * if any contact or section was removed.
     */
    boolean filterBySimilarity(String keyword, ArrayList<Pair<String, ArrayList<ContactSummary>>> list) {

        boolean something_removed = false;

        for (Iterator<Pair<String, ArrayList<ContactSummary>>> it = list.iterator(); it.hasNext();) {

            Pair<String, ArrayList<ContactSummary>> section = it.next();

            if (section != null && !ArrayUtils.isEmpty(section.second)) {
                for (Iterator<ContactSummary> itPer = section.second.iterator(); itPer.hasNext();) {

                    // if current person doesn't match
                    ContactSummary vo = itPer.next();
                    // Keyword and name are both converted to pinyin before comparing, and contacts
                    // below 0.75 similarity are dropped. Callers pass a copy from copySections, so
                    // allSections keeps its contacts.
                    double similarity = Distance.get().calculateSimilarityBetweenStrings(
                            PinyinConverter.cnToSpell(keyword), PinyinConverter.cnToSpell(vo.name));

                    if (similarity < 0.75) {
                        itPer.remove();
                        something_removed = true;
                    }
                }
            }

            // Sections that were null, empty, or emptied by the loop above are removed as well,
            // and that also counts as a removal.
            if (section == null || ArrayUtils.isEmpty(section.second)) {
                // this section is empty, remove it
                it.remove();

                something_removed = true;
            }
        }

        return something_removed;

    }

    /**
     * Removes, in place, contacts whose content does not contain the keyword. It returns true if
     * anything was removed.
     */
    boolean filterByKeyword(String keyword, ArrayList<Pair<String, ArrayList<ContactSummary>>> list) {

        boolean something_removed = false;

        for (Iterator<Pair<String, ArrayList<ContactSummary>>> it = list.iterator(); it.hasNext();) {

            Pair<String, ArrayList<ContactSummary>> section = it.next();

            if (section != null && !ArrayUtils.isEmpty(section.second)) {
                for (Iterator<ContactSummary> itPer = section.second.iterator(); itPer.hasNext();) {

                    // if current person doesn't match
                    ContactSummary vo = itPer.next();

                    // A case-sensitive substring test. A null contact, or a contact with no
                    // content, is always removed.
                    if (vo == null || vo.content == null || !vo.content.contains(keyword)) {
                        itPer.remove();

                        something_removed = true;
                    }

                }
            }

            if (section == null || ArrayUtils.isEmpty(section.second)) {
                // this section is empty, remove it
                it.remove();

                something_removed = true;
            }
        }

        return something_removed;
    }

    /**
     * Finds or creates the contact's initial section in allSections, and then in displayedSections
     * when isDisplayed is true, inserting the contact in name order.
     */
    private void addByNameSections(ContactSummary vo, boolean isDisplayed) {

        int sectionKeyIndex;
        String sectionKey;

        String firstLetter = firstLetterOf(vo.name);

        if (TextUtils.isEmpty(firstLetter)) {
            sectionKey = "*";
        } else {
            sectionKey = firstLetter;
        }

        // findSectionIndexByKey ignores case, while findInsertIndexByKey orders by case-sensitive
        // compareTo. The keys here are upper-case letters or '*', so the two agree, and '*' (char
        // 42) sorts before 'A' (65).
        sectionKeyIndex = findSectionIndexByKey(allSections, sectionKey);

        if (sectionKeyIndex < 0) {
            int subSectionPos = findInsertIndexByKey(allSections, sectionKey);
            Pair<String, ArrayList<ContactSummary>> subSection = new Pair<String, ArrayList<ContactSummary>>(
                    sectionKey, new ArrayList<ContactSummary>());
            subSection.second.add(vo);
            allSections.add(subSectionPos, subSection);
        } else {
            insertContactSorted(allSections.get(sectionKeyIndex).second, vo);
        }

        // The same contact object goes into displayedSections only when it passes the current
        // search, using the same find-or-create steps.
        if (isDisplayed) {
            sectionKeyIndex = findSectionIndexByKey(displayedSections, sectionKey);
            if (sectionKeyIndex < 0) {
                int subSectionPos = findInsertIndexByKey(displayedSections, sectionKey);
                Pair<String, ArrayList<ContactSummary>> subSection = new Pair<String, ArrayList<ContactSummary>>(
                        sectionKey, new ArrayList<ContactSummary>());
                subSection.second.add(vo);
                displayedSections.add(subSectionPos, subSection);
            } else {
                // find index of insertion
                insertContactSorted(displayedSections.get(sectionKeyIndex).second, vo);

            }
        }
    }

    /**
     * A null or empty company reaches the empty-key branch of findSectionIndexByKey, which matches
     * only a '*' section at index 0. A missing section is created by insertByCompanyKey, which
     * maps an empty company to '*'.
     */
    private void addByCompanySections(ContactSummary vo, boolean isDisplayed) {
        int sectionKeyIndex;
        String sectionKey = vo.company;

        sectionKeyIndex = findSectionIndexByKey(allSections, sectionKey);

        if (sectionKeyIndex < 0) {
            insertByCompanyKey(allSections, vo);
        } else {
            insertContactSorted(allSections.get(sectionKeyIndex).second, vo);
        }

        if (isDisplayed) {
            sectionKeyIndex = findSectionIndexByKey(displayedSections, sectionKey);
            if (sectionKeyIndex < 0) {

                insertByCompanyKey(displayedSections, vo);
            } else {
                insertContactSorted(displayedSections.get(sectionKeyIndex).second, vo);
            }
        }
    }

    /**
     * New time sections are placed by the time of each section's first contact, not by their
     * titles. Contacts in an existing section are ordered by insertByTime.
     */
    private void addByTimeSections(ContactSummary vo, boolean isDisplayed) {
        int sectionKeyIndex;
        String sectionKey = TimeUtil.millsToString(vo.time);

        sectionKeyIndex = findSectionIndexByKey(allSections, sectionKey);

        if (sectionKeyIndex < 0) {
            int insertPos = findSectionIndexByTime(allSections, vo.time);
            Pair<String, ArrayList<ContactSummary>> newSection = new Pair<String, ArrayList<ContactSummary>>(
                    sectionKey, new ArrayList<ContactSummary>());
            newSection.second.add(vo);

            allSections.add(insertPos, newSection);

        } else {
            insertByTime(allSections.get(sectionKeyIndex).second, vo);
        }

        if (isDisplayed) {
            sectionKeyIndex = findSectionIndexByKey(displayedSections, sectionKey);
            if (sectionKeyIndex < 0) {
                int insertPos = findSectionIndexByTime(displayedSections, vo.time);

                Pair<String, ArrayList<ContactSummary>> newSection = new Pair<String, ArrayList<ContactSummary>>(
                        sectionKey, new ArrayList<ContactSummary>());
                newSection.second.add(vo);
                displayedSections.add(insertPos, newSection);

            } else {
                insertByTime(displayedSections.get(sectionKeyIndex).second, vo);
            }
        }
    }

    /**
     * A province missing from the resource uses '*', and the resource array is read on every call.
     * An existing section takes the contact in name order; a new one is positioned by
     * insertProvinceSection.
     */
    private void addByProvinceSections(ContactSummary vo, boolean isDisplayed) {
        int sectionKeyIndex;
        String sectionKey = vo.province;
        if (!Arrays.asList(fragment.getResources().getStringArray(R.array.provinces)).contains(sectionKey))
            sectionKey = "*";

        sectionKeyIndex = findSectionIndexByKey(allSections, sectionKey);

        if (sectionKeyIndex < 0) {
            // find the related city group
            insertProvinceSection(allSections, vo);
        } else {
            insertContactSorted(allSections.get(sectionKeyIndex).second, vo);
        }

        if (isDisplayed) {
            sectionKeyIndex = findSectionIndexByKey(displayedSections, sectionKey);

            if (sectionKeyIndex < 0) {
                insertProvinceSection(displayedSections, vo);

            } else {
                insertContactSorted(displayedSections.get(sectionKeyIndex).second, vo);
            }
        }
    }

    /**
     * Returns the index of the first section whose title equals keyword, ignoring case, or -1. For
     * a null or empty keyword it only checks whether the first section is '*'.
     */
    private int findSectionIndexByKey(ArrayList<Pair<String, ArrayList<ContactSummary>>> sections,
                                      String keyword) {
        int index = -1;
        if (sections == null) {
            index = -1;
        } else if (!TextUtils.isEmpty(keyword)) {

            for (int i = 0; i < sections.size(); i++) {
                if (keyword.equalsIgnoreCase(sections.get(i).first)) {
                    index = i;
                    break;
                }
            }

        } else {
            // it's empty string
            if (!sections.isEmpty()) {
                String sectionKey = sections.get(0).first;
                if ("*".equals(sectionKey)) { // default key
                    index = 0;
                }
            }
        }
        return index;
    }

    /**
     * Binary search that assumes sections are ordered newest first by their first contact's time.
     * It returns the index where a section starting at time belongs. It returns -1 for null
     * sections or when a section's first contact has exactly this time.
     */
    private int findSectionIndexByTime(ArrayList<Pair<String, ArrayList<ContactSummary>>> sections, long time) {
        int index = 0;

        if (sections == null) {
            return -1;
        } else if (!sections.isEmpty()) {
            int startIndex = 0, endIndex = sections.size() - 1, middle;
            long upper = 0, lower = 0;

            while (startIndex <= endIndex) {
                middle = (startIndex + endIndex) / 2;

                Pair<String, ArrayList<ContactSummary>> section = sections
                        .get(middle);

                upper = time;
                // Reads the first contact of each section, so every section searched must be
                // non-empty.
                lower = section.second.get(0).time;

                // Example: first times [300, 200, 100] and time 250. The middle is 200, and 250 >
                // 200 gives end=0, index=1. Then 300, and 250 < 300 gives start=1, index=1. The
                // result is 1, between 300 and 200.
                if (upper - lower > 0) { // is greater than the lower bound of the section
                    endIndex = middle - 1;
                    index = middle;
                } else if (upper - lower < 0) { // is lower than the upper bound of the current section
                    startIndex = middle + 1;
                    index = middle + 1;
                } else {
                    return -1;
                }
            }

        }
        return index;
    }

    @Override
    public Object[] getSections() {
        return getSectionCount();
    }

    /**
     * Binary search over titles sorted ascending by compareTo. It returns the insertion index, 0
     * for an empty or null list, or -1 when the title already exists. keyword must not be null.
     */
    private int findInsertIndexByKey(ArrayList<Pair<String, ArrayList<ContactSummary>>> sections,
                                     String keyword) {
        int index = 0;

        if (sections != null && !sections.isEmpty()) {
            int startIndex = 0, endIndex = sections.size() - 1, middle = 0;
            int res = 0;

            while (startIndex <= endIndex) {
                middle = (startIndex + endIndex) / 2;

                Pair<String, ArrayList<ContactSummary>> section = sections.get(middle);

                res = keyword.compareTo(section.first);

                // Example: titles ['*', 'B', 'D'] and key 'C'. 'B' gives start=2, index=2. 'D'
                // gives end=1, index=2. So 'C' goes at 2.
                if (res > 0) { // is greater than the lower bound of the section
                    startIndex = middle + 1;
                    index = startIndex;
                } else if (res < 0) { // is lower than the upper bound of the current section
                    endIndex = middle - 1;
                    index = middle;
                } else { // the section already exists
                    return -1;
                }
            }
        }
        return index;

    }

    /**
     * Inserts vo into a section kept newest first by time.
     */
    private void insertByTime(ArrayList<ContactSummary> voList, ContactSummary vo) {

        int startIndex = 0, endIndex = voList.size() - 1, middle, index = 0;
        long res = 0;

        ContactSummary found;

        while (startIndex <= endIndex) {
            middle = (startIndex + endIndex) / 2;
            found = voList.get(middle);

            res = vo.time - found.time;

            // Ties go left, so a new contact goes before existing ones with the same time.
            // Example: times [500, 300, 100] with new 300. At 300, res=0 gives index=1. At 500,
            // res<0 gives start=1. The contact is inserted at 1.
            if (res >= 0) { // is greater than the lower bound of the section
                endIndex = middle - 1;
                index = middle;
            } else if (res < 0) { // is lower than the upper bound of the current section
                startIndex = middle + 1;
                index = middle + 1;
            }
        }

        voList.add(index, vo);

    }

    /**
     * Inserts a new one-contact company section. Titles without an A–Z initial are placed among
     * the leading sections that also lack one, ordered by compareTo. Titles with an initial are
     * placed after the first section sharing that initial, before the first section with a higher
     * initial or a greater title.
     */
    private void insertByCompanyKey(ArrayList<Pair<String, ArrayList<ContactSummary>>> voList, ContactSummary vo) {

        String sectionKey = vo.company;

        if (TextUtils.isEmpty(sectionKey))
            sectionKey = "*";

        String firstLetter = firstLetterOf(sectionKey);

        int startIndex = 0;
        int insertPos;

        // without a first letter, whole keys are compared from the start;
        // otherwise only after the first section with the same letter
        boolean doLinearSearch = firstLetter == null;

        Pair<String, ArrayList<ContactSummary>> section;

        // Example: sections ['*', 'Acme', 'Beta'] and company 'Alpha'. '*' has no letter and is
        // skipped. 'Acme' matches 'A' and turns on the linear search, then is stepped past. 'Beta'
        // has 'B' > 'A' and stops the loop, so 'Alpha' goes at 2.
        while (true) {

            if (startIndex >= voList.size()) {
                startIndex = -1;
                break;
            }

            section = voList.get(startIndex);

            String startLetter = firstLetterOf(section.first);

            if (doLinearSearch) {
                if (firstLetter == null) {
                    if (startLetter != null || section.first.compareTo(sectionKey) > 0)
                        break;
                } else if (startLetter.compareTo(firstLetter) > 0
                        || section.first.compareTo(sectionKey) > 0) {
                    // beyond the section key
                    break;
                }
            } else if (startLetter != null) {
                int res = startLetter.compareTo(firstLetter);
                if (res == 0) {
                    doLinearSearch = true;
                } else if (res > 0) {
                    break;
                }
            }

            startIndex++;
        }

        // Reaching the end sets startIndex to -1, which appends the new section.
        insertPos = startIndex < 0 ? voList.size() : startIndex;

        section = new Pair<>(sectionKey, new ArrayList<ContactSummary>());
        section.second.add(vo);

        voList.add(insertPos, section);

    }

    /**
     * 根据联系人的显示显示分组，为一个section内的插入联系人排序
     */
    private void insertContactSorted(ArrayList<ContactSummary> voList, ContactSummary vo) {

        // Binary search by compareSectionKeys on names, for the contacts of one section.
        int startIndex = 0, endIndex = voList.size() - 1, middle, index = 0;
        int res = 0;

        ContactSummary found;

        while (startIndex <= endIndex) {
            middle = (startIndex + endIndex) / 2;
            found = voList.get(middle);
            res = compareSectionKeys(vo.name, found.name);
            // Ties go right, so an equal name goes after the existing ones. Example: ['Amy',
            // 'Bob', 'Carl'] and 'Bob'. At 'Bob', res=0 gives index=2. At 'Carl', res<0 keeps
            // index=2. A name with no A–Z initial always compares lower and goes to index 0.
            if (res >= 0) { // is greater than the lower bound of the current
                // section
                startIndex = middle + 1;
                index = startIndex;
            } else if (res < 0) { // is lower than the upper bound of the
                // current section
                endIndex = middle - 1;
                index = middle;
            }
        }

        voList.add(index, vo);
    }

    /**
     * Clearing sectionTitles first lets getSections rebuild the titles from the changed sections.
     */
    @Override
    public void notifyDataSetChanged() {
        sectionTitles = null;
        super.notifyDataSetChanged();
        L.d(TAG, "notifyDataSetChanged: " + getCount());
    }

    @Override
    public void notifyDataSetInvalidated() {
        sectionTitles = null;
        super.notifyDataSetInvalidated();
    }

    /**
     * Replays the ids queued while a thread was loading. refreshItem inserts directly only when
     * loadingCount is zero.
     */
    final void applyPendingUpdates() {

        // order is important
        for (long id : addedIds) {
            refreshItem(id);
        }

        for (long id : removedIds) {
            // A queued removal touches displayedSections only if the contact was found in
            // allSections.
            if (removeItemById(id, allSections)) {
                removeItemById(id, displayedSections);
            }
        }

        // Changes run after removals, so a change for an id that was removed finds nothing and is
        // not inserted again. Found contacts are removed from both lists and reloaded through
        // refreshItem, which places them by the current order and search.
        for (long id : changedIds) {
            if (removeItemById(id, allSections)) {
                removeItemById(id, displayedSections);
                refreshItem(id);
            }
        }

        // The queues are emptied only after all three passes, so each pass sees the full set of
        // ids queued before it.
        removedIds.clear();
        addedIds.clear();
        changedIds.clear();
    }

    /**
     * Clears the checked flag on displayed contacts only, then unchecks the rows currently on
     * screen so they match without a rebind.
     */
    public void deselectAll() {

        ArrayList<ContactSummary> pl;
        for (Pair<String, ArrayList<ContactSummary>> pair : displayedSections) {
            pl = pair.second;
            for (ContactSummary per : pl) {
                per.checked = false;
            }
        }

        // Starts after the list's header views. Section header rows have no ContactViewHolder tag,
        // so setViewChecked skips them.
        for (int i = listView.getHeaderViewsCount(); i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            setViewChecked(child, false);
        }

    }

    public void selectAll() {
        ArrayList<ContactSummary> pl;
        for (Pair<String, ArrayList<ContactSummary>> pair : displayedSections) {
            pl = pair.second;
            for (ContactSummary per : pl) {
                per.checked = true;
            }
        }

        for (int i = listView.getHeaderViewsCount(); i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            setViewChecked(child, true);
        }
    }

    /**
     * Does nothing when allSections is empty. Otherwise it flattens allSections into one list,
     * shows an empty list at once, and starts a counted sort thread on the flattened contacts.
     */
    public void doSort() {
        if (!allSections.isEmpty()) {
            ArrayList<ContactSummary> voList = flattenItems(allSections);
            displayedSections.clear();
            notifyDataSetChanged();
            L.d(TAG, "doSort :" + voList.size());
            loadingCount++;
            (new SortThread(this, voList)).start();
        }
    }

    /**
     * Replaces displayedSections with a copy of allSections, notifies the list, then tells the
     * fragment the list was reset.
     */
    public void reverseOrder() {

        L.i(TAG, "reverse");
        displayedSections = copySections(allSections);
        notifyDataSetChanged();

        this.fragment.onListReset();

    }

    public boolean isCheckable() {
        return this.showCheckbox;
    }

    /**
     * Collects checked contacts from displayedSections only, in display order.
     */
    public ArrayList<Long> getSelectedIds() {

        ArrayList<Long> ids = new ArrayList<>();
        for (Pair<String, ArrayList<ContactSummary>> pair : displayedSections) {
            for (ContactSummary vo : pair.second) {
                if (vo.checked) {
                    ids.add(vo.contactId);
                }
            }
        }

        return ids;
    }

    public int getSelectedCount() {
        int count = 0;
        for (Pair<String, ArrayList<ContactSummary>> pair : displayedSections) {
            for (ContactSummary vo : pair.second) {
                if (vo.checked) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Gives the contact's position in a flat list where each section header takes one slot before
     * its contacts. Header views of the list are not counted. Example: sections A:[x, y] and
     * B:[z]; z's id gives 4 (A=0, x=1, y=2, B=3). It returns -1 for ids ≤ 0 or ids not found.
     */
    public int getPositionById(long id) {
        int res = -1;
        if (id > 0) {
            int currentPos = 0;
            for (Pair<String, ArrayList<ContactSummary>> pair : displayedSections) {
                currentPos++;
                ArrayList<ContactSummary> pl = pair.second;
                for (ContactSummary per : pl) {
                    if (id != per.contactId)
                        currentPos++;
                    else {
                        return currentPos;
                    }
                }
            }
        }

        return res;
    }

    /**
     * Writes one syncId per displayed contact into an array of length getHeaderCount(). It relies
     * on that value equalling the number of displayed contacts.
     */
    public String[] getAllIds() {

        String[] ids = new String[getHeaderCount()];
        int pos = 0;
        for (Pair<String, ArrayList<ContactSummary>> pair : displayedSections) {
            for (ContactSummary vo : pair.second) {
                ids[pos++] = vo.syncId;
            }
        }

        return ids;
    }

    /**
     * getCount() minus the number of sections.
     */
    public int getHeaderCount() {
        return getCount() - getSectionItemCountTotal();
    }

    /**
     * Empties both lists without notifying the list view.
     */
    public void clearData() {
        displayedSections.clear();
        allSections.clear();
    }

    /**
     * Does nothing when allSections is empty. With a group selection a SearchThread runs;
     * otherwise a FilterThread gets a copy of allSections. Either way the thread is counted in
     * loadingCount.
     */
    public void search(String keyword) {
        L.d(TAG, "doSearch: " + keyword);
        // do search
        if (!allSections.isEmpty()) {
            loadingCount++;
            if (fragment.hasGroupSelection()) {
                (new SearchThread(this, keyword)).start();
            } else {
                (new FilterThread(this, keyword, copySections(allSections), false)).start();
            }
        }
    }

    /**
     * Filters a copy of what is currently displayed, so each call narrows the earlier result
     * instead of starting from allSections. It runs even when nothing is shown.
     */
    public void evolutionSearch(String keyword) {
        L.d(TAG, "evolutionSearch " + keyword);
        loadingCount++;
        (new FilterThread(this, keyword, copySections(displayedSections), true)).start();
    }

    /**
     * Copies the outer list and each section's contact list, but not the contacts themselves.
     * Filtering the copy leaves src's lists intact, while edits to a contact show in both.
     */
    ArrayList<Pair<String, ArrayList<ContactSummary>>> copySections(
            List<Pair<String, ArrayList<ContactSummary>>> src) {
        ArrayList<Pair<String, ArrayList<ContactSummary>>> dst = new ArrayList<Pair<String, ArrayList<ContactSummary>>>();
        for (Pair<String, ArrayList<ContactSummary>> section : src) {
            dst.add(new Pair<String, ArrayList<ContactSummary>>(section.first, new ArrayList<ContactSummary>(
                    section.second)));
        }

        return dst;
    }

    /**
     * Loads a contact by id and inserts it into allSections, and into displayedSections when it
     * passes the current search. It returns true when inserted. Ids ≤ 0 return false, and during
     * loading the id is queued once and false is returned.
     */
    public boolean refreshItem(long id) {

        boolean res = false;

        if (id > 0) {
            // if the thread is loading, store the updates
            if (loadingCount > 0) {
                if (!addedIds.contains(id)) {
                    addedIds.add(id);
                }
            } else {
                Contact personVO = ContactDataManager.getInstance().getContact(id);
                if (personVO != null) {
                    ContactSummary vo = ContactSummary.fromContact(personVO);

                    // re-sort
                    boolean isDisplayed = false;

                    String keyword = fragment.getSearchText();

                    // With a search active, a contact is shown if its name's similarity to the
                    // keyword is at least 0.75 (when there is a group selection), or if its
                    // content contains the keyword. Without search text every contact is shown.
                    if (!TextUtils.isEmpty(keyword)) {
                        if (fragment.hasGroupSelection()) {
                            double similarity = Distance.get()
                                    .calculateSimilarityBetweenStrings(keyword, vo.name);
                            isDisplayed = similarity >= 0.75;
                        } else {
                            isDisplayed = vo.content.contains(keyword);
                        }
                    } else {
                        isDisplayed = true;
                    }
                    res = addContactToSections(vo, isDisplayed);

                }
            }
        }
        return res;
    }

    /**
     * Returns -1 for invalid ids, queued updates, a contact that is missing or not displayed, or a
     * new contact that cannot be loaded. It returns 0 when the displayed contact's section key
     * changed, in which case this method leaves both lists as they are. It returns 1 when the
     * displayed contact was updated in place.
     */
    public int updateItem(long oldId, long newId) {

        int res = 1;

        L.d(TAG, "updateItem: " + newId); //$NON-NLS-1$

        L.d(TAG, "updateItem oldId: " + oldId); //$NON-NLS-1$
        if (oldId <= 0 || newId <= 0)
            res = -1;
        else {
            // if the thread is loading, store the updates
            if (loadingCount > 0) {
                // A changed id is queued as a removal of the old id plus an add of the new one,
                // and any queued add or change for the old id is dropped.
                if (oldId != newId) { // if the record is re-submited
                    if (!removedIds.contains(oldId))
                        removedIds.add(oldId);

                    addedIds.remove(oldId);
                    changedIds.remove(oldId);

                    addedIds.add(newId);
                } else { // if just update a existing record
                    // A same-id update is queued as a change only if the id is not already queued
                    // in any list.
                    if (!changedIds.contains(newId) && !removedIds.contains(newId)
                            && !addedIds.contains(newId))
                        changedIds.add(newId);
                }
                res = -1;
            } else {
                // Finds the contact in allSections before loading the new data, and bails out if
                // it is not there.
                ContactSummary voOriginal = findItemById(oldId, allSections);

                L.d(TAG, "voOriginal: " + voOriginal); //$NON-NLS-1$

                if (voOriginal == null)
                    res = -1;
                else {
                    Contact person = ContactDataManager.getInstance().getContact(newId);

                    if (person == null) {
                        res = -1;
                    } else {
                        ContactSummary voNew = ContactSummary.fromContact(person);

                        L.d(TAG, "newVO: " + voNew);

                        // check if position changed
                        boolean isSectionChanged = !sectionKeyOf(voOriginal).equals(
                                sectionKeyOf(voNew));

                        L.d(TAG, "isSectionChanged: " + isSectionChanged);

                        // This lookup decides between the hidden path, which only edits
                        // allSections, and the shown path, which may also refresh the on-screen
                        // row.
                        ContactSummary voShown = findItemById(oldId, displayedSections);

                        if (voShown != voOriginal) {
                            L.d(TAG, "voShown: " + voShown);
                        }

                        // if the item isn't displayed, only the full list is updated
                        if (voShown == null) {
                            // if section changed, remove and re-sort
                            if (isSectionChanged) {
                                // A hidden contact whose section changed is moved within
                                // allSections only. A hidden contact in the same section is
                                // updated in place with copyFrom.
                                removeItemById(oldId, allSections);
                                addContactToSections(voNew, false);
                            } else { // otherwise, update all lists
                                voOriginal.copyFrom(voNew);
                            }
                            res = -1;
                        } else {
                            View retView = findItemView(oldId);
                            // if there's position changed, remove and re-sort

                            if (isSectionChanged) {
                                // A shown contact whose section changed is left as it is; the 0
                                // tells the caller a move is needed.
                                res = 0;
                            } else {
                                voShown.copyFrom(voNew);

                                if (retView != null && retView.getTag() instanceof ContactViewHolder) {

                                    L.d(TAG, "updateItem View NOT NULL");

                                    // Refreshes the visible row directly, without a notify, and
                                    // tags the photo with the new id so later findItemView calls
                                    // match.
                                    ContactViewHolder holder = (ContactViewHolder) retView.getTag();
                                    // update id
                                    holder.photoView.setTag(newId);

                                    holder.checkBox.setChecked(voShown.checked);

                                    setHighlightedText(holder.nameView, voShown.name);
                                    setHighlightedText(holder.companyView, voShown.company);
                                    setHighlightedText(holder.titleView, voShown.title);
                                }
                            }

                        }
                    }
                }
            }
        }

        return res;
    }

    /**
     * Linear search of allSections for the first contact with this syncId. It returns -1 when none
     * is found or the id is empty.
     */
    public long findIdByStringId(String id) {

        long longId = -1;

        if (!TextUtils.isEmpty(id))
            for (Pair<String, ArrayList<ContactSummary>> section : allSections) {
                if (section != null && section.second != null)
                    for (ContactSummary vo : section.second) {
                        if (vo != null && vo.syncId != null && vo.syncId.equals(id)) {
                            return vo.contactId;
                        } // end if
                    } // end for
            } // end for

        return longId;
    }

    /**
     * Concatenates contacts in section order and skips null sections and null lists.
     */
    private ArrayList<ContactSummary> flattenItems(ArrayList<Pair<String, ArrayList<ContactSummary>>> sections) {

        ArrayList<ContactSummary> flattendSection = new ArrayList<>();
        for (Pair<String, ArrayList<ContactSummary>> section : sections) {

            if (section != null && section.second != null) {
                flattendSection.addAll(section.second);
            }
        }

        return flattendSection;

    }

    /**
     * Returns the first contact with this id, or null for ids ≤ 0, an empty list, or no match.
     */
    private ContactSummary findItemById(long id, ArrayList<Pair<String, ArrayList<ContactSummary>>> sections) {

        ContactSummary vo = null;
        if (id > 0 && sections != null && !sections.isEmpty()) {
            L.d(TAG, "getVOById: " + sections.size());
            for (Pair<String, ArrayList<ContactSummary>> section : sections) {
                if (section != null && section.second != null)
                    for (ContactSummary per : section.second) {
                        if (per != null && per.contactId == id) {
                            return per;
                        } // end if
                    } // end for
            } // end for
        }

        return vo;
    }

    /**
     * Returns -1 for an invalid id, a queued removal or a contact not in allSections. It returns 0
     * when the contact was removed from allSections but was not displayed, and 1 when it was
     * removed from both. Only the last case notifies the list.
     */
    public int removeItem(long id) {
        int res = -1;
        if (id > 0) {
            // if the thread is loading, store the updates
            if (loadingCount > 0) {
                if (!removedIds.contains(id)) {
                    removedIds.add(id);
                }
                changedIds.remove(id);
                addedIds.remove(id);
            } else {
                res = removeItemById(id, allSections) ? 0 : -1;
                if (res == 0) {
                    res = removeItemById(id, displayedSections) ? 1 : 0;
                    if (res == 1) {
                        notifyDataSetChanged();
                    }
                }
            }
        }
        return res;
    }

    /**
     * Removes the first contact with this id and drops its section if it becomes empty, keeping
     * every section non-empty as the time search requires.
     */
    private boolean removeItemById(long id, ArrayList<Pair<String, ArrayList<ContactSummary>>> sections) {
        if (sections == null || id <= 0) {
            return false;
        }

        for (Pair<String, ArrayList<ContactSummary>> section : sections) {
            if (section != null && section.second != null) {
                for (ContactSummary vo : section.second) {
                    if (vo != null && vo.contactId == id) {
                        // The removal inside the for-each is followed at once by a return, so
                        // iteration never continues over the changed list.
                        section.second.remove(vo);

                        // remove the section as well if its empty
                        if (section.second.isEmpty()) {
                            sections.remove(section);
                        }

                        return true;
                    }
                }
            }
        }

        return false;
    }

    public ImageLoadListener getPortraitListener() {
        return portraitListener;
    }

}
