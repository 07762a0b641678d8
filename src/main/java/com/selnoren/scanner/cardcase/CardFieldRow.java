/*
 * Builds one labelled field row by inflating contact_edit_item into itself, then routes clicks on
 * its label and edit button to two separately registered listeners. Each listener is handed this
 * row, so one listener can serve many rows.
 */
package com.selnoren.scanner.cardcase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mpdesigner.android.R;

public class CardFieldRow extends LinearLayout implements View.OnClickListener {

	private TextView label;
	private EditText content;
	private ImageButton editButton;
	private ContactItemListener imageButtonListener;
	private OnLabelClickListener labelListener;

	public CardFieldRow(Context context) {
		super(context);
		// Passing this as root with attach true makes the inflated children part of this row, so
		// the findViewById calls below find them here.
		LayoutInflater.from(context).inflate(R.layout.contact_edit_item, this,
				true);
		label = (TextView) findViewById(R.id.txt_edit_item_lable);
		content = (EditText) findViewById(R.id.txt_edit_item_content);
		editButton = (ImageButton) findViewById(R.id.imgBtn_edit_item_edit);

		label.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	/**
	 * Sets whether the content is editable and hides the edit button
	 */
	public CardFieldRow(Context context, boolean contentEditable) {
		// The full inflation runs first, so content and editButton exist before they are changed.
		this(context);
		content.setEnabled(contentEditable);
		editButton.setVisibility(View.GONE);
	}

	public EditText getContent() {
		return content;
	}

	public TextView getLabel() {
		return label;
	}

	@Override
	public void onClick(View v) {
		// Identity comparison tells the two clickable children apart; a click with no listener
		// registered is dropped.
		if (v == editButton) {
			// Edit button
			if (imageButtonListener != null) {
				imageButtonListener.onImageButtonClick(this);
			}
		} else if (v == label) {
			// Label button
			if (labelListener != null) {
				labelListener.onLabelClick(this);
			}
		}
	}

	/*
	 * Register editButton click listener
	 */
	public void setOnImageButtonClickListener(ContactItemListener listener) {
		// Only one listener is kept: a later call replaces the earlier one, and null turns the
		// callback off.
		imageButtonListener = listener;
	}

	/*
	 * Register label button click listener
	 */
	public void setOnLabelClickListener(OnLabelClickListener listener) {
		this.labelListener = listener;
	}
}
