/*
 * Lets the user pick contacts from the system address book and import them. onCreate starts a
 * ContactLoadTask that appends items to the shared contacts list and refreshes the adapter. The
 * radio group bulk-changes the check marks, and each row toggles one contact. Saving hands the
 * checked items to a ContactImportTask, and finishImport either offers a sync or closes the
 * screen.
 */
package com.selnoren.scanner.importContact;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.App;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.Common;
import com.selnoren.scanner.widget.DialogHelper;

import java.util.ArrayList;

public class ImportFromSystemActivity extends SherlockActivity {
    private ListView contactList;

    private RadioGroup selectionGroup;

    /**
     * Package-visible, like contacts and lastCheckedId, because the loader and the selection
     * listener read and change these fields directly.
     */
    ContactListAdapter adapter;

    ArrayList<ContactItem> contacts;

    /**
     * Starts at 0, so the first radio choice differs from it and takes effect.
     */
    int lastCheckedId;

    private ContactImportTask contactSaver;

    /**
     * Shows a prompt asking whether to sync after importing contacts
     */
    private void showSyncPrompt() {
        Dialog dialog = DialogHelper
                .createMessageDialog(this, getString(R.string.hint),
                                getString(R.string.want_to_sync),
                                new SyncPromptCallback(this));

        dialog.show();
    }

    /*
     * save the contacts user selected
     */
    private void saveSelectedContacts() {
        ArrayList<ContactItem> selectedContacts = new ArrayList<ContactItem>();
        for (ContactItem contact : contacts) {
            if (contact.isChecked()) {
                selectedContacts.add(contact);
            }
        }
        // An empty selection only shows a toast and keeps the screen open.
        if (ArrayUtils.isEmpty(selectedContacts)) {
            Common.shortToast(R.string.no_contact_selected);
        } else {
            contactSaver = new ContactImportTask(this);
            contactSaver.saveContacts(selectedContacts);
        }
    }

    /*
     * offers a sync when logged in, otherwise finishes with RESULT_OK
     */
    protected void finishImport() {
        // A logged-in user is asked about syncing, and the prompt's callback finishes the
        // activity. Otherwise the activity ends at once with RESULT_OK.
        if (App.getInstance().isLoggedIn()) {
            showSyncPrompt();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    private ActionBarHelper actionBarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_from_system);

        actionBarHelper = new ActionBarHelper();
        actionBarHelper.showTitleRes(this, R.string.import_contacts_title);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        ActionBarView customView = new ActionBarView(this,
                R.drawable.btn_back_selector);
        actionBar.setCustomView(customView);

        contactList = (ListView) findViewById(R.id.import_from_system_contact_list);
        // initialize selection mode group
        selectionGroup = (RadioGroup) findViewById(R.id.radioGroup_export_select);
        selectionGroup.setOnCheckedChangeListener(new SelectionModeListener(this));

        contacts = new ArrayList<ContactItem>();

        // The task starts before the adapter is assigned. This holds up because its list updates
        // run through onProgressUpdate on the main thread, and those cannot run until onCreate
        // returns.
        new ContactLoadTask(this).execute(new Object());

        adapter = new ContactListAdapter(this, contacts);
        contactList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;

            case R.id.import_save:
                saveSelectedContacts();
                break;

        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first because onPrepareOptionsMenu runs each time the menu is shown, and
        // inflating again would add duplicate items.
        menu.clear();
        getSupportMenuInflater().inflate(R.menu.import_from_system, menu);
        return super.onPrepareOptionsMenu(menu);
    }
}
