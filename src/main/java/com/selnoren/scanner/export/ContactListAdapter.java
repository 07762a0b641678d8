/*
 * Groups contact summaries into sections keyed by the upper-case first letter of the name. A
 * Chinese first character is replaced by its pinyin initial, and a contact with no name, or an
 * initial outside A to Z, goes under "*". Sections stay ordered by key through binary search, and
 * because '*' precedes 'A' in char order that section is always first. getChildView draws rows
 * with a ContactViewHolder, wires taps to ContactCheckClickListener and starts an ImageSaver whose
 * bitmap PortraitLoadCallback places by view tag.
 */
package com.selnoren.scanner.export;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.cardcase.SectionedContactAdapter;
import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.async.ImageLoadListener;
import com.selnoren.scanner.async.ImageSaver;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.PinyinConverter;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends SectionedContactAdapter {
    /**
     * Built lazily by getSectionTitles; null means it must be rebuilt.
     */
    private String[] sectionTitles;
    /**
     * Each pair is a key and its contacts, kept sorted by key with no key appearing twice.
     */
    private List<Pair<String, List<ContactSummary>>> sections;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read by PortraitLoadCallback to find a row's image view by its tag.
     */
    ListView listView;
    private ImageLoadListener portraitLoadListener = new PortraitLoadCallback(this);
    /**
     * May be null; ContactCheckClickListener calls it only when it is set.
     */
    ClearCheckable clearCheckable;

    public ContactListAdapter(Context context, ListView listView) {
        L.v("ExportContactsAdapter", "ExportContactAdapter");
        sections = new ArrayList<Pair<String, List<ContactSummary>>>();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.listView = listView;
    }

    /**
     * An empty key matches only a "*" section at index 0, which is where findInsertIndex puts it.
     * Other keys are found by a case-insensitive linear scan, and -1 means no match.
     */
    private int findSectionIndex(String section) {
        if (TextUtils.isEmpty(section)) {
            if (!sections.isEmpty() && "*".equals(sections.get(0).first)) {
                return 0;
            } else {
                return -1;
            }
        }
        for (int index = 0; index < sections.size(); index++) {
            Pair<String, List<ContactSummary>> sectionPair = sections.get(index);
            if (section.equalsIgnoreCase(sectionPair.first)) {
                // found existed section
                return index;
            }
        }
        return -1;
    }

    /**
     * Finds the insertion point by binary search with String.compareTo on names, so an equal name
     * lands after the existing ones. An unnamed entry already in the list sends the new contact to
     * its right, and a new unnamed contact goes left of a named one. Example: with [Amy, Ann],
     * inserting Ana checks Amy at mid 0 (cmp > 0, low becomes 1), then Ann at mid 1 (cmp < 0, high
     * becomes 0), and inserts at 1.
     */
    private void insertContactSorted(int sectionIndex, ContactSummary vo) {
        Pair<String, List<ContactSummary>> sectionPair = sections.get(sectionIndex);
        int low = 0;
        int high = sectionPair.second.size() - 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            ContactSummary midVal = sectionPair.second.get(mid);

            int cmp;
            if (TextUtils.isEmpty(midVal.name)) {
                cmp = 1;
            } else if (TextUtils.isEmpty(vo.name)) {
                cmp = -1;
            } else {
                cmp = vo.name.compareTo(midVal.name);
            }

            if (cmp < 0)
                high = mid - 1;
            else
                low = mid + 1;
        }
        sectionPair.second.add(low, vo);
    }

    /**
     * Returns the index that keeps keys ordered, or -1 if the key exists; an empty list gives 0.
     * Example: with keys [*, B, D], inserting C checks B (low becomes 2), then D (high becomes 1),
     * and returns 2.
     */
    private int findInsertIndex(String section) {
        int low = 0, pos = 0;

        if (!sections.isEmpty()) {
            int high = sections.size() - 1;
            while (low <= high) {
                int mid = (low + high) / 2;
                Pair<String, List<ContactSummary>> midVal = sections.get(mid);
                int cmp;
                cmp = section.compareTo(midVal.first);
                if (cmp > 0)
                    low = mid + 1;
                else if (cmp < 0)
                    high = mid - 1;
                else
                    // duplicated
                    return -1;
            }
            pos = low;
        }
        return pos;
    }


    @Override
    public View getChildView(int section, int position, View convertView, ViewGroup parent) {
        ContactViewHolder itemHolder = null;

        // The first use inflates the row and stores its child views in a holder set as the view's
        // tag; a recycled row reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_person_item, null);
            itemHolder = new ContactViewHolder(ContactListAdapter.this);
            itemHolder.nameView = (TextView) convertView.findViewById(R.id.cpi_name);
            itemHolder.companyView = (TextView) convertView.findViewById(R.id.cpi_company);
            itemHolder.titleView = (TextView) convertView.findViewById(R.id.cpi_org_title);
            itemHolder.imageView = (ImageView) convertView.findViewById(R.id.cpi_img);
            itemHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.cpi_content);
            itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cpi_checkbox);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ContactViewHolder) convertView.getTag();
        }

        ContactSummary vo = getChildItem(section, getItemIndexInSection(position));
        if (vo == null) {
            throw new NullPointerException("vo CANNOT BE NULL!");
        }

        // Resets the image before any async load, so a recycled row does not keep the previous
        // contact's portrait.
        itemHolder.imageView.setImageResource(R.drawable.def_portrait);
        // the tag lets the portrait loader find this image view again
        itemHolder.imageView.setTag(position - section - 1);

        // The checkbox takes no clicks itself. Taps on contentLayout flip vo.checked, and the box
        // is redrawn from vo.checked.
        itemHolder.checkBox.setClickable(false);
        itemHolder.checkBox.setVisibility(View.VISIBLE);
        itemHolder.checkBox.setChecked(vo.checked);

        itemHolder.nameView.setText(vo.name);
        itemHolder.companyView.setText(vo.company);
        itemHolder.titleView.setText(vo.title);

        // A fresh listener on each bind ties the row to its current contact, since the view may be
        // recycled.
        itemHolder.contentLayout.setOnClickListener(new ContactCheckClickListener(ContactListAdapter.this, vo, itemHolder));

        if (!TextUtils.isEmpty(vo.thumbnail)) {
            // The key sent with the thumbnail must equal the image view tag set above, or the
            // loaded bitmap cannot be placed.
            ImageSaver imageSaver = new ImageSaver(portraitLoadListener);
            imageSaver.execute(vo.thumbnail, position - section - 1);
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_list_header, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.cpi_title);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        Pair<String, List<ContactSummary>> sectionPair = sections.get(section);
        // The header shows the key and the section's contact count through a formatted string
        // resource.
        text.setText(context.getString(R.string.contact_sum_in_section, sectionPair.first, sectionPair.second.size()));

        return convertView;
    }

    @Override
    public ContactSummary getChildItem(int sectionIndex, int index) {
        ContactSummary vo = null;
        if (sectionIndex >= 0 && sectionIndex < sections.size()) {
            Pair<String, List<ContactSummary>> sectionPair = sections.get(sectionIndex);
            if (index >= 0 && index < sectionPair.second.size()) {
                vo = sectionPair.second.get(index);
            }
        }
        return vo;
    }


    public void setSelectionCallback(ClearCheckable callback) {
        clearCheckable = callback;
    }


    /**
     * Rebuilds all sections, but the cached titles are not cleared here, so a notify call must
     * follow. Example: Bob goes under B, and a name starting with a digit goes under *.
     */
    public void setContacts(List<ContactSummary> contacts) {
        sections.clear();
        String lastSection = null;
        int sectionIndex;
        Pair<String, List<ContactSummary>> section;
        for (ContactSummary vo : contacts) {
            // Reset for each contact, so an unnamed contact does not inherit the previous key.
            lastSection = null;
            if (!TextUtils.isEmpty(vo.name)) {
                lastSection = vo.name.substring(0, 1).toUpperCase();// 区段
                if (PinyinConverter.isChinese(lastSection.charAt(0))) {
                    lastSection = PinyinConverter.cnToSpell(lastSection).toUpperCase().substring(0, 1);
                }
                if ((lastSection.charAt(0) < 'A') || (lastSection.charAt(0) > 'Z')) {
                    lastSection = null;
                }
            }
            sectionIndex = findSectionIndex(lastSection);
            // A new section starts with this contact and is placed by key; an existing section
            // takes the contact at its sorted position.
            if (sectionIndex < 0) {
                if (TextUtils.isEmpty(lastSection)) {
                    // contact do not have name
                    lastSection = "*";
                    section = new Pair<String, List<ContactSummary>>(lastSection, new ArrayList<ContactSummary>());
                } else {
                    section = new Pair<String, List<ContactSummary>>(lastSection, new ArrayList<ContactSummary>());
                }
                section.second.add(vo);
                sectionIndex = findInsertIndex(lastSection);
                sections.add(sectionIndex, section);
            } else {
                // insert contact to sections
                insertContactSorted(sectionIndex, vo);
            }
        }

    }


    /**
     * Built from the current sections on the first call and reused until a notify method sets it
     * to null.
     */
    public String[] getSectionTitles() {
        if (sectionTitles == null) {
            sectionTitles = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                sectionTitles[i] = sections.get(i).first;
            }
        }
        return sectionTitles;
    }

    @Override
    public int getSectionItemCountTotal() {
        return sections.size();
    }


    @Override
    public long getChildItemId(int section, int position) {
        ContactSummary vo = getChildItem(section, position);
        if (vo == null) {
            return -1;
        } else {
            return vo.contactId;
        }
    }

    @Override
    public int getSectionItemCount(int section) {
        return sections.get(section).second.size();
    }

    @Override
    public Object[] getSections() {
        return getSectionTitles();
    }

    @Override
    public void notifyDataSetChanged() {
        // Drops the cached titles so the next getSectionTitles call reflects changed sections.
        sectionTitles = null;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        sectionTitles = null;
        super.notifyDataSetInvalidated();
    }
}
