/*
 * Lets the user tick saved contacts and export them to a system account, a vCard file or a CSV
 * file. onCreate sets up the action bar, a column of group buttons (all, unknown, then each stored
 * group) and a list backed by ContactListAdapter, then starts a ContactLoadTask. onContactsLoaded
 * takes a loaded ContactList, keeps its items, refreshes the adapter and rebuilds the alphabetical
 * side index. Listener classes in the same package reach the private filtering and hit-testing
 * code through the static filter and touchesSection helpers. Selection lives in each
 * ContactSummary's checked flag, which the export menu items read.
 */
package com.selnoren.scanner.export;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshTouchableItemListView;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.cardcase.SearchFilter;
import com.selnoren.scanner.contact.ContactGroup;
import com.selnoren.scanner.contact.ContactList;
import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.util.Env;
import com.selnoren.scanner.util.L;

import java.util.ArrayList;

public class ExportContactActivity extends SherlockActivity {
    LinearLayout groupLayout;
    LinearLayout scrollLayout;
    ListView listView;
    ContactListAdapter adapter;
    SearchFilter searchFilter;
    /**
     * Null until the first non-null load result arrives; read by the export selection and by
     * updateSideIndex.
     */
    ArrayList<ContactSummary> contacts;
    RadioGroup radioGroup;
    Long groupId = 0L;
    int selectedIndex;
    
    private ActionBarHelper actionBarHelper;

    private View fastScrollView;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.v("ExportActivity", "onCreate");
        setContentView(R.layout.export_contacts);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        
        ActionBarView actionBarView = new ActionBarView(this, R.drawable.btn_back_selector);

        actionBar.setCustomView(actionBarView);
        actionBarHelper = new ActionBarHelper();
        
        actionBarHelper.showTitleRes(this, R.string.export);
        
        groupLayout = (LinearLayout) findViewById(R.id.lnrLayout_export_group);
        PullToRefreshTouchableItemListView pullToRefreshListView = (PullToRefreshTouchableItemListView) findViewById(R.id.list_export_contacts);
        
        // The pull-to-refresh wrapper supplies the inner ListView, and mode DISABLED turns off
        // pulling so it behaves as a plain list.
        listView = (ListView) pullToRefreshListView.getRefreshableView();
        pullToRefreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
        radioGroup =(RadioGroup) findViewById(R.id.radioGroup_export_select);
        createGroupButtons();
        
        fastScrollView = findViewById(R.id.rel_export_fastscroll);
        scrollLayout = (LinearLayout) findViewById(R.id.lnr_export_scroll);
        
        searchFilter = new SearchFilter();
        // The adapter and searchFilter must exist before loadContacts, because onContactsLoaded
        // writes to the adapter and applyFilter writes to the filter.
        adapter = new ContactListAdapter(this,listView);
        listView.setAdapter(adapter);
        loadContacts();
        
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        fastScrollView.setOnTouchListener(touchListener);
        adapter.setSelectionCallback(new ClearCheckCallback(this));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing before inflating keeps the items from being added again each time the menu is
        // prepared.
        menu.clear();
        getSupportMenuInflater().inflate(R.menu.export_contact, menu);
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Every case breaks out to the super call, so the value returned is always the
        // superclass's.
        case android.R.id.home:
            finish();
            break;

        case R.id.export_to_system:
            // Export to the system needs no SD card, so only the selection is checked.
            ArrayList<Long> selectedIds = getSelectedContactIds();
            if (ArrayUtils.isEmpty(selectedIds)) {
                Common.longToast(R.string.no_contact_selected);
                break;
            }

            ContactExporter.showAccountPicker(selectedIds, this);
            break;

        case R.id.export_as_vcard:
            // For file exports the SD card is checked first, so with no card the user sees that
            // message even when nothing is ticked.
            if (!Env.isSdCardAvailable()) {
                Common.shortToast(R.string.sdcard_unavailable_in_export);
                break;
            }

            selectedIds = getSelectedContactIds();
            if (ArrayUtils.isEmpty(selectedIds)) {
                Common.longToast(R.string.no_contact_selected);
                break;
            }
            
            VCardExportTask task = new VCardExportTask(this);
            task.execute(selectedIds);
            break;

        case R.id.export_as_csv:
            if (!Env.isSdCardAvailable()) {
                Common.shortToast(R.string.sdcard_unavailable_in_export);
                break;
            }

            selectedIds = getSelectedContactIds();
            if (ArrayUtils.isEmpty(selectedIds)) {
                Common.longToast(R.string.no_contact_selected);
                break;
            }
            
            CsvExportTask vcfTask = new CsvExportTask(this);
            vcfTask.execute(selectedIds);
            break;
        }
        return super.onOptionsItemSelected(item);
     }
    
    /**
     * Returns an empty list rather than null before contacts load, so the callers' isEmpty check
     * covers both cases. The ids follow the order of the contacts list.
     */
    private ArrayList<Long> getSelectedContactIds() {
        ArrayList<Long> result = new ArrayList<Long>();

        if (contacts == null) {
            return result;
        }
        for (ContactSummary contact : contacts) {
            if (contact.checked) {
                result.add(contact.contactId);
            }
        }

        return result;
    }
    
    /**
     * Created with the activity as its argument while the fields initialise, before onCreate
     * attaches them.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new ExportCheckedChangeListener(this);
    
    private View.OnTouchListener touchListener = new SideIndexTouchListener(this);

    private Button createGroupButton(long id, String name) {
        Button button = new Button(this);
        button.setGravity(Gravity.CENTER);
        button.setMaxLines(2);
        int padding = Common.dip2px(this, 2);
        button.setPadding(padding, padding, padding, padding);
        button.setBackgroundResource(R.drawable.btn_group_bg_sel);
        // The tag carries the group id, boxed as a Long.
        button.setTag(id);

        // Only the button with id 0, the "all" button, starts selected and gets the clicked
        // background; the others start with the normal one.
        if (id == 0) {
            button.setBackgroundResource(R.drawable.btn_default_click);
            button.setSelected(true);
        } else {
            button.setBackgroundResource(R.drawable.btn_default_normal);
        }

        // With an empty or null name the button keeps no text and its default text settings.
        if (!TextUtils.isEmpty(name)) {
            button.setTextColor(getResources().getColorStateList(R.color.group_txt_color_selector));
            button.setTextSize(12);
            button.setText(name);
        }
        button.setOnClickListener(new SectionButtonClickListener(this));

        return button;
    }

    private void createGroupButtons() {
        LinearLayout.LayoutParams radioGroupParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every button is 50x50 dp with a 6 dp top margin, and all of them share this single
        // params object.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                Common.dip2px(this, 50),
                Common.dip2px(this, 50));
        param.topMargin = Common.dip2px(this, 6);

        Button btn;

        btn = createGroupButton(0L, getString(R.string.group_name_all));
        groupLayout.addView(btn, param);

        // The "unknown" button uses Integer.MAX_VALUE, widened to long, as its id, so it cannot
        // clash with the 0 of "all". The column order is all, unknown, then the groups as
        // ContactDataManager returns them.
        btn = createGroupButton(Integer.MAX_VALUE, getString(R.string.group_name_unknown));
        groupLayout.addView(btn, param);

        ArrayList<ContactGroup> groups = ContactDataManager.getInstance().getAllGroups();
        if (groups != null) {
            for (ContactGroup group : groups) {
                btn = createGroupButton(group.getId(), group.getName());
                groupLayout.addView(btn, param);
            }
        }
    }

    private void loadContacts(){
        // Each call starts a new task, so every change of filter reloads the contacts.
        ContactLoadTask task = new ContactLoadTask(this);
        task.execute();
    }

    // 供同包的监听器类调用
    static void filter(ExportContactActivity activity, String filterText, Long selectedGroupId) {
        // The group id is unboxed in applyFilter, so a null id throws a NullPointerException
        // there.
        activity.applyFilter(filterText, selectedGroupId);
    }

    private void applyFilter(String filterText, Long selectedGroupId) {
        searchFilter.setGroupId(selectedGroupId.longValue());
        // The filter text is stored in the filter's group-name field, next to the group id.
        searchFilter.setGroupName(filterText);
        loadContacts();
    }
    
    public void onContactsLoaded(ContactList result) {
        // A null result or a null item list is only logged, leaving the previous contacts, list
        // and side index as they were.
        if (result == null || result.getItems() == null) {
            L.w("ExportActivity", "empty result");
        } else {
            contacts = result.getItems();
            adapter.setContacts(result.getItems());
            adapter.notifyDataSetChanged();
            // Rebuilt from the adapter's section titles after the data swap, so the index matches
            // the rows now shown.
            updateSideIndex(adapter.getSectionTitles());
        }
    }
    
    private void updateSideIndex(String[] sections) {
        // The side index is hidden for fewer than 15 contacts or when there are no sections: with
        // 14 contacts it stays hidden even if sections exist. contacts is non-null here because
        // this runs only after it is assigned.
        if (contacts.size() < 15 || sections == null || sections.length == 0) {
            fastScrollView.setVisibility(View.GONE);

        } else {
            fastScrollView.setVisibility(View.VISIBLE);
            // Old entries are removed first so that repeated loads do not add them again.
            scrollLayout.removeAllViews();
            LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Weight 1 on every entry splits the column height evenly; 20 sections would each get
            // a twentieth. The same params object is also used for the inner text view.
            fillParams.weight = 1;

            for (String section : sections) {
                RelativeLayout layout = new RelativeLayout(this);
                layout.setLayoutParams(fillParams);
                LinearLayout parent = scrollLayout;
                parent.addView(layout);
                TextView textView = new TextView(this);
                textView.setLayoutParams(fillParams);
                layout.addView(textView);
                textView.setText(section);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.rgb(0x40, 0x80, 0x80));
            }
        }
    }
    
    private boolean isTouchOnSection(int index, float y) {
        // An index outside the current entries counts as a miss instead of throwing.
        if (index < 0 || index >= scrollLayout.getChildCount()) return false;

        RelativeLayout layout = (RelativeLayout) scrollLayout.getChildAt(index);

        TextView textView = (TextView) layout.getChildAt(0);

        // y is in scrollLayout coordinates, so the text view's bounds are offset by its row's top.
        // With a row top of 100 and text spanning 5 to 30, only y strictly between 105 and 130
        // counts as a hit.
        return (y > layout.getTop() + textView.getTop())
                && (y < layout.getTop() + textView.getBottom());
    }

    // 供同包的监听器类调用
    static boolean touchesSection(ExportContactActivity activity, int index, float y) {
        // Gives same-package listeners access to the private hit test.
        return activity.isTouchOnSection(index, y);
    }
    
}
