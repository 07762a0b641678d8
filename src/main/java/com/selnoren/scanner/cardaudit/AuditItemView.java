/*
 * A row in the audit list with a key button, a value text and a more button. Row and more-button
 * clicks go to the AuditItemCallback, and the key button opens a dialog listing every field label,
 * where KeyOptionClickListener writes the choice back and notifies the same callback.
 */
package com.selnoren.scanner.cardaudit;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.util.Item;

public class AuditItemView extends LinearLayout implements View.OnClickListener,
		AuditItemMarker {
	private ImageButton moreButton;
	private TextView valueView;
	private Button keyButton;

	/**
	 * Package-visible so KeyOptionClickListener can read keyOptions, reach the callback and
	 * dismiss the dialog.
	 */
	Dialog dialog;
	String[] keyOptions;
	AuditItemCallback callback;

	private Item item;
	private int sectionId;
	private int tag;

	public AuditItemView(Context context) {
		super(context);

		// Only a context that implements AuditItemCallback becomes the callback; otherwise
		// callback stays null.
		if (context instanceof AuditItemCallback) {
			this.callback = (AuditItemCallback) context;
		}

		LayoutInflater.from(App.getInstance()).inflate(
				R.layout.contacts_audit_item_1, this, true);

		moreButton = (ImageButton) findViewById(R.id.audit_edit);
		valueView = (TextView) findViewById(R.id.audit_item_2);
		keyButton = (Button) findViewById(R.id.audit_item_1);

		setOnClickListener(this);
		moreButton.setOnClickListener(this);
		keyButton.setOnClickListener(this);

		// Fetched per view, so the dialog lists labels in AuditFieldLabels order with duplicate
		// labels removed.
		keyOptions = AuditFieldLabels.getLabels();

		setupKeyDialog(context);
	}

	private void setupKeyDialog(Context context) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.card_audit_spinner_item, R.id.cas_item_txt,
				keyOptions);

		ListView listView = new ListView(context);
		listView.setAdapter(adapter);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(listView);

		listView.setOnItemClickListener(new KeyOptionClickListener(this));
	}

	public Item getItem() {
		return item;
	}

	public String getKey() {
		// Trimmed text of the key button, which may be a label picked in the dialog rather than
		// the Item's own key.
		return keyButton.getText().toString().trim();
	}

	public int getSectionId() {
		return sectionId;
	}

	/**
	 * Overrides View.getTag to return the int from setTag(int); a tag set through
	 * View.setTag(Object) is not returned here.
	 */
	@Override
	public Integer getTag() {
		return tag;
	}

	public String getValue() {
		return valueView.getText().toString();
	}

	@Override
	public void onClick(View v) {
		if (v == this) {
			callback.onItemClicked(this);
		} else if (v == moreButton) {
			callback.onMoreClicked(this);
		} else if (v == keyButton) {
			dialog.show();
		}
	}

	public void setItem(Item item) {
		this.item = item;

		// A null item is stored but leaves the shown key and value unchanged.
		if (item != null) {
			setKey(item.getKey());
			setValue(item.getValue());
		}
	}

	public void setKey(String key) {
		keyButton.setText(key);
	}

	public void setOnMoreClickListener(OnClickListener listener) {
		moreButton.setOnClickListener(listener);
	}

	public void setSection(AuditSection section) {
		setKey(section.key);
		setValue(section.value);

		this.requestFocus();
	}

	public void setSectionId(int idx) {
		this.sectionId = idx;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setValue(String value) {
		valueView.setText(value);
	}
}
