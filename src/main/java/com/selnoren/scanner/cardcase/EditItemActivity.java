/*
 * Edits or adds one contact field, such as a phone, email or address, over a preview of the card
 * image, and returns it to ContactEditActivity. The launching intent supplies type (add or edit),
 * item_tag, label and content when editing, and pic_path. onCreate binds the views, loads
 * per-field type lists from preferences or resource defaults, then fills the form. Tapping the
 * label opens a picker over the matching type list. The menu save action returns code 100 with the
 * values, and the delete button returns 101.
 */
package com.selnoren.scanner.cardcase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.mpdesigner.android.R;
import com.selnoren.scanner.ActionBarView;
import com.selnoren.scanner.user.ActionBarHelper;
import com.selnoren.scanner.util.Common;

import java.util.ArrayList;
import java.util.Collections;

public class EditItemActivity extends SherlockActivity implements View.OnClickListener {

	/**
	 * Field kind from the launching intent, such as phone, company, address or note; it selects
	 * the default label, the type list and whether the second row is used.
	 */
	private String itemTag;
	private Resources resources;
	/**
	 * Launching intent, read by bindItem, saveItem and loadCardImage; saveItem's own result intent
	 * shadows it.
	 */
	Intent intent;

	private ActionBarHelper modifyPrompt;

	ContactEditAnimation cardImageLayout;
	Button labelButton;
	private Button subLabelButton;
	private ImageButton deleteButton;
	private EditText contentEdit;
	private EditText subContentEdit;
	/**
	 * Second label and content row, made visible when adding a company or address entry.
	 */
	private RelativeLayout secondLayout;

	/**
	 * Label choices per field kind, each filled by loadTypeLists and possibly extended with a
	 * custom entry by showTypePicker.
	 */
	private ArrayList<String> phoneTypes;
	private ArrayList<String> orgTypes;
	private ArrayList<String> emailTypes;
	private ArrayList<String> addressTypes;
	private ArrayList<String> websiteTypes;
	private ArrayList<String> imTypes;

	private void loadTypeLists() {
		// All six lists follow one pattern. The preference string, keyed by the list name, uses
		// that same name as its separator. If the string is missing or empty, the defaults come
		// from a string-array resource.
		final SharedPreferences preferences = getSharedPreferences("selnoren_setting", Context.MODE_PRIVATE);

		// Load phone type list
		final String savedPhoneTypes = preferences.getString("selnoren_phone_types", null);
		phoneTypes = new ArrayList<String>();
		if (TextUtils.isEmpty(savedPhoneTypes)) {
			final String[] stringArray = resources.getStringArray(R.array.type_phone);
			Collections.addAll(this.phoneTypes, stringArray);
		} else {
			// Example: "selnoren_phone_typesHomerayin_phone_typesWork" splits into "", "Home" and
			// "Work". The empty first piece is dropped by the check below.
			final String[] itemTypes = savedPhoneTypes.split("selnoren_phone_types");
			for (final String type : itemTypes) {
				if (!TextUtils.isEmpty(type) && !phoneTypes.contains(type)) {
					this.phoneTypes.add(type);
				}
			}
		}

		// Load organization type list
		final String savedOrgTypes = preferences.getString("selnoren_org_types", null);
		orgTypes = new ArrayList<String>();
		if (TextUtils.isEmpty(savedOrgTypes)) {
			final String[] stringArray = resources.getStringArray(R.array.type_organization);
			Collections.addAll(this.orgTypes, stringArray);
		} else {
			// Example: "selnoren_org_typesWorkselnoren_org_typesWork" splits into "", "Work" and
			// "Work"; the empty piece and the repeat are skipped, leaving just [Work] in saved
			// order.
			final String[] itemTypes = savedOrgTypes.split("selnoren_org_types");
			for (final String type : itemTypes) {
				if (!TextUtils.isEmpty(type) && !orgTypes.contains(type)) {
					this.orgTypes.add(type);
				}
			}
		}

		// Load email type list
		final String savedEmailTypes = preferences.getString("selnoren_email_types", null);
		emailTypes = new ArrayList<String>();
		if (TextUtils.isEmpty(savedEmailTypes)) {
			final String[] stringArray = resources.getStringArray(R.array.type_email);
			Collections.addAll(this.emailTypes, stringArray);
		} else {
			final String[] itemTypes = savedEmailTypes.split("selnoren_email_types");
			for (final String type : itemTypes) {
				if (!TextUtils.isEmpty(type) && !emailTypes.contains(type)) {
					this.emailTypes.add(type);
				}
			}
		}

		// Load address type list
		final String savedAddressTypes = preferences.getString("selnoren_address_types", null);
		addressTypes = new ArrayList<String>();
		if (TextUtils.isEmpty(savedAddressTypes)) {
			final String[] stringArray = resources.getStringArray(R.array.type_address);
			Collections.addAll(this.addressTypes, stringArray);
		} else {
			final String[] itemTypes = savedAddressTypes.split("selnoren_address_types");
			for (final String type : itemTypes) {
				if (!TextUtils.isEmpty(type) && !addressTypes.contains(type)) {
					this.addressTypes.add(type);
				}
			}
		}

		// Load website type list
		final String savedWebsiteTypes = preferences.getString("selnoren_website_types", null);
		websiteTypes = new ArrayList<String>();
		if (TextUtils.isEmpty(savedWebsiteTypes)) {
			final String[] stringArray = resources.getStringArray(R.array.type_website);
			Collections.addAll(this.websiteTypes, stringArray);
		} else {
			final String[] itemTypes = savedWebsiteTypes.split("selnoren_website_types");
			for (final String type : itemTypes) {
				if (!TextUtils.isEmpty(type) && !websiteTypes.contains(type)) {
					this.websiteTypes.add(type);
				}
			}
		}

		// Load im type list
		final String savedImTypes = preferences.getString("selnoren_im_types", null);
		imTypes = new ArrayList<String>();
		if (TextUtils.isEmpty(savedImTypes)) {
			final String[] stringArray = resources.getStringArray(R.array.type_im);
			Collections.addAll(this.imTypes, stringArray);
		} else {
			final String[] itemTypes = savedImTypes.split("selnoren_im_types");
			for (final String type : itemTypes) {
				if (!TextUtils.isEmpty(type) && !imTypes.contains(type)) {
					this.imTypes.add(type);
				}
			}
		}
	}

	private void bindItem() {
		// The intent must carry a type extra, since equals is called on it directly. Any value
		// other than edit or add leaves the form unfilled but still wires the buttons.
		if (intent.getStringExtra("type").equals("edit")) {
			/*
			 * Normal edit a item
			 */
			/*
			 * Bind the label
			 */
			labelButton.setText(intent.getCharSequenceExtra("label"));

			/*
			 * Bind the content
			 */
			contentEdit.setText(intent.getCharSequenceExtra("content"));
			// These kinds have fixed labels, so the type picker is closed off; a name also cannot
			// be deleted.
			if (itemTag.equals("note") || itemTag.equals("name") || itemTag.equals("title")
					|| itemTag.equals("postcode")) {
				labelButton.setEnabled(false);
			}
			if (itemTag.equals("name")) {
				deleteButton.setVisibility(View.INVISIBLE);
			}
		} else if (intent.getStringExtra("type").equals("add")) {
			/*
			 * Insert a item
			 */
			deleteButton.setVisibility(View.INVISIBLE);
			if (itemTag.equals("phone")) {
				// New entries take the first type in their list as the default label.
				labelButton.setText(phoneTypes.get(0));
			} else if (itemTag.equals("company")) {
				secondLayout.setVisibility(View.VISIBLE);
				labelButton.setText(orgTypes.get(0));
				subLabelButton.setText(R.string.position);
			} else if (itemTag.equals("email")) {
				labelButton.setText(emailTypes.get(0));
			} else if (itemTag.equals("address")) {
				secondLayout.setVisibility(View.VISIBLE);
				labelButton.setText(addressTypes.get(0));
				subLabelButton.setText(R.string.postcode);
			} else if (itemTag.equals("website")) {
				labelButton.setText(R.string.web);
			} else if (itemTag.equals("note")) {
				labelButton.setText(R.string.remark);
				labelButton.setEnabled(false);
			} else if (itemTag.equals("im")) {
				labelButton.setText(imTypes.get(0));
			}
		}
		labelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	private void setupActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(new ActionBarView(this, R.drawable.btn_back_selector));
		modifyPrompt = new ActionBarHelper();
		modifyPrompt.showTitleRes(this, R.string.modify);
	}

	private void saveItem() {
		// Only a new entry is refused when both content fields are empty; an edit may be saved
		// empty.
		if (intent.getStringExtra("type").equals("add") && TextUtils.isEmpty(contentEdit.getText())
				&& TextUtils.isEmpty(subContentEdit.getText())) {
			Common.shortToast(R.string.cannot_add_empty_item);
		} else {
			// The result is built as an explicit intent to ContactEditActivity and returned with
			// code 100 before finishing.
			final Intent intent = new Intent();
			intent.setClass(this, ContactEditActivity.class);
			intent.putExtra("item_tag", itemTag);
			// Button and EditText texts are sent as plain strings, or as null.
			intent.putExtra("label", labelButton.getText() == null ? null : labelButton.getText().toString());
			intent.putExtra("content", contentEdit.getText() == null ? null : contentEdit.getText().toString());

			// Only company and address carry the second label and content.
			if (itemTag.equals("company") || itemTag.equals("address")) {
				intent.putExtra("sub_label", subLabelButton.getText() == null ? null : subLabelButton.getText()
						.toString());
				intent.putExtra("sub_content", subContentEdit.getText() == null ? null : subContentEdit.getText()
						.toString());
			}

			/*
			 * Return the result
			 */
			setResult(100, intent);
			finish();
		}
	}

	private void loadCardImage() {
		// If the file is missing or cannot be decoded, the result is null and the preview area is
		// removed from the layout rather than shown empty.
		final Bitmap cardImage = BitmapFactory.decodeFile(intent.getStringExtra("pic_path"));
		if (cardImage != null) {
			cardImageLayout.setCardImage(cardImage);
			cardImageLayout.setOnZoomingLayoutListener(new EditItemRectCallback(this));
		} else {
			cardImageLayout.setVisibility(View.GONE);
		}
	}

	private void findViews() {
		cardImageLayout = (ContactEditAnimation) findViewById(R.id.card_img_layout);
		labelButton = (Button) findViewById(R.id.edit_item_label);
		subLabelButton = (Button) findViewById(R.id.edit_item_label2);
		deleteButton = (ImageButton) findViewById(R.id.edit_item_del);
		contentEdit = (EditText) findViewById(R.id.edit_item_edit);
		subContentEdit = (EditText) findViewById(R.id.edit_item_edit2);
		secondLayout = (RelativeLayout) findViewById(R.id.edit_item_second_layout);
	}

	/**
	 * Result code 101, with no data, is what the delete button sends back instead of a saved item.
	 */
	private void cancelEdit() {
		setResult(101);
		finish();
	}

	public void showTypePicker() {
		// Title and postcode share the organization and address lists. Note, name and any other
		// tag leave this null, so no picker opens.
		ArrayList<String> typeContainers = null;
		String listName = null;
		if (itemTag.equals("phone")) {
			typeContainers = phoneTypes;
			listName = "selnoren_phone_types";
		} else if (itemTag.equals("company") || itemTag.equals("title")) {
			typeContainers = orgTypes;
			listName = "selnoren_org_types";
		} else if (itemTag.equals("email")) {
			typeContainers = emailTypes;
			listName = "selnoren_email_types";
		} else if (itemTag.equals("address") || itemTag.equals("postcode")) {
			typeContainers = addressTypes;
			listName = "selnoren_address_types";
		} else if (itemTag.equals("website")) {
			typeContainers = websiteTypes;
			listName = "selnoren_website_types";
		} else if (itemTag.equals("im")) {
			typeContainers = imTypes;
			listName = "selnoren_im_types";
		}
		if (typeContainers != null) {
			final String customName = getString(R.string.custom_name);
			// The custom entry is appended to the shared list and stays in it afterwards; the
			// contains check stops a second copy on later openings.
			if (!typeContainers.contains(customName)) {
				typeContainers.add(customName);
			}
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.card_audit_spinner_item,
					R.id.cas_item_txt, typeContainers);
			final ListView popListView = new ListView(this);
			popListView.setAdapter(adapter);
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(popListView);
			dialog.show();
			// The listener is handed the same list, the dialog and the preference key that
			// loadTypeLists reads, which ties the chosen type to this field kind.
			popListView.setOnItemClickListener(new GroupItemClickListener(this, typeContainers, dialog, listName));
		}
	}

	/*
	 * Override methods
	 */
	@Override
	public void onClick(View arg0) {
		// The delete button removes nothing here; it ends the screen with cancelEdit's 101 result.
		if (arg0 == labelButton) {
			showTypePicker();
		} else if (arg0 == deleteButton) {
			cancelEdit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_edit);
		intent = getIntent();
		itemTag = intent.getStringExtra("item_tag");
		resources = getResources();
		// Order matters. Views must be found before loadCardImage and bindItem use them, and
		// resources must be set before loadTypeLists. loadTypeLists must run before bindItem reads
		// the first entry of each list.
		setupActionBar();
		findViews();
		loadCardImage();
		loadTypeLists();
		bindItem();
	}

	@Override
	protected void onDestroy() {
		// modifyPrompt is created in setupActionBar, the first step after setContentView in
		// onCreate; its title is removed here before the activity goes.
		modifyPrompt.removeTitle();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_edit:
			// Save finishes the activity when it succeeds; the item is passed on to the superclass
			// either way.
			saveItem();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Hides the soft keyboard for whichever view has focus before the screen leaves the
		// foreground.
		Common.hideInputSoftWindow(getCurrentFocus());
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps repeated preparations from stacking copies of the contact_edit menu
		// items.
		menu.clear();
		this.getSupportMenuInflater().inflate(R.menu.contact_edit, menu);
		return super.onPrepareOptionsMenu(menu);
	}
}
