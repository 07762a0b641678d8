/*
 * Lets the user review local accounts in an expandable list and returns them as JSON. onCreate
 * binds the views before setting up the bottom bar and loading accounts, since both use those
 * views. Saving serializes the same AccountInfo list given to AccountAdapter, so it reflects their
 * state at that moment. It returns the JSON with result 300 under "account_infos" and, when the
 * checkbox is ticked, also stores it under the "selected_local_accounts" preference.
 */
package com.selnoren.scanner.cardaudit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.Gson;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.account.AccountAdapter;
import com.selnoren.scanner.account.AccountHelper;
import com.selnoren.scanner.account.AccountInfo;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.Common;

import java.util.ArrayList;

public class SelectAccountActivity extends SherlockActivity {

	private ExpandableListView expandList;
	private RelativeLayout bottomBar;
	/**
	 * Package-private, unlike the other views; the save step reads it to decide whether to store
	 * the choice.
	 */
	CheckBox neverAskAgain;
	private ArrayList<AccountInfo> accounts;
	private ActionBarHelper titleHelper;
	
	private void bindViews() {
		expandList = (ExpandableListView) findViewById(R.id.expandList_account);
		neverAskAgain = (CheckBox) findViewById(R.id.never_select_again);
		bottomBar = (RelativeLayout) findViewById(R.id.select_account_bottom);
	}

	private void loadAccounts() {
		accounts = AccountHelper.getAccounts2();
		expandList.setAdapter(new AccountAdapter(this, accounts));
		// The first group is shown expanded when the screen opens.
		expandList.expandGroup(0);
	}

	private void setupActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowCustomEnabled(true);
		ActionBarView abv = new ActionBarView(this, R.drawable.btn_back_selector);
		ab.setCustomView(abv);
		titleHelper=new ActionBarHelper();
		titleHelper.showTitleRes(SelectAccountActivity.this, R.string.select_account);
	}

	private void setupBottomBar() {
		// A tap anywhere on the bottom bar goes to AccountCheckToggleListener, which receives this
		// activity.
		bottomBar.setOnClickListener(new AccountCheckToggleListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_account);
		setupActionBar();
		bindViews();
		setupBottomBar();
		loadAccounts();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		 
		// Clearing before inflating keeps the save item from appearing twice when the menu is
		// prepared again.
		menu.clear();
		MenuInflater inflater=getSupportMenuInflater();
		inflater.inflate(R.menu.select_account_save, menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 
		 
	    switch(item.getItemId()) {
         
          case R.id.select_account_save:
        	  
        	  String json = new Gson().toJson(accounts);
        	  
        	  if (neverAskAgain.isChecked())
        		  Common.editPreference("selected_local_accounts", json);
        	  
        	  Intent intent = new Intent(this, CardAuditActivity.class);
        	  intent.putExtra("account_infos", json);
        	  setResult(300, intent);
        	  finish();  	  
             break;
	    }
	    
		// Every item, including save after finish, is also passed to the superclass.
		return super.onOptionsItemSelected(item);	    
	}
}
