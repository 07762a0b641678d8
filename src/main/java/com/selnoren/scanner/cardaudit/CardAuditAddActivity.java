/*
 * Lists the field types a user can add to a card and passes the edit screen's result back to its
 * own caller. The items come from R.array.def_add_items, skipping the first entry when the intent
 * says the card already has a name. Clicks go to AddItemClickListener along with the original
 * array positions.
 */
package com.selnoren.scanner.cardaudit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.user.ActionBarHelper;

import java.util.ArrayList;

public class CardAuditAddActivity extends SherlockActivity implements View.OnClickListener, AuditItemMarker{

	private ListView listView;
	private CardAuditAddAdapter adapter;
	private ActionBarHelper titleHelper;
	ArrayList<String> items;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		
		// Switches on resultCode, not requestCode. Any child that finishes with 303 and data, as
		// the edit screen does after adding a field, makes this screen pass the extras on with 303
		// and close.
		switch(resultCode){
		case 303:
			if(data != null){
				Intent intent = new Intent(CardAuditAddActivity.this, CardAuditActivity.class);
				intent.putExtras(data);
				setResult(303, intent);
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_audit_add);
		
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowCustomEnabled(true);
		ActionBarView abv = new ActionBarView(this, R.drawable.btn_back_selector);
		
		ab.setCustomView(abv);
		
		listView = (ListView) findViewById(R.id.groupListView);
		
		items = new ArrayList<String>();
		boolean hasName = getIntent().getBooleanExtra("hasName", false);
		// Keeps each shown item's index in the full array, so a click maps back correctly after
		// the skip: with hasName true and three entries, items holds entries 1 and 2 and list
		// holds [1, 2].
		ArrayList<Integer>list=new ArrayList<Integer>();
		String[] add_items = getResources().getStringArray(R.array.def_add_items);
		for (int i = hasName ? 1 : 0; i < add_items.length; i++) {
			items.add(add_items[i]);
			list.add(i);
		}
		adapter = new CardAuditAddAdapter(this, this, items);
		listView.setAdapter(adapter);	
		
		listView.setOnItemClickListener(new AddItemClickListener(this, list));
		
		titleHelper=new ActionBarHelper();
		titleHelper.showTitleRes(CardAuditAddActivity.this, R.string.add);
	}
	
	@Override
	protected void onDestroy() {
		titleHelper.removeTitle();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
			
		default:
			break;
		}
		return true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

}
