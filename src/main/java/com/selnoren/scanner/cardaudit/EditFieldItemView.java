/*
 * Edit-screen row inflated from card_audit_edit_item that exposes its value field, delete button
 * and spinner button so the owning activity can attach listeners and read values.
 */
package com.selnoren.scanner.cardaudit;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mpdesigner.android.R;

/**
 * Custom list item view for card audit edit activity.
 * 
 */
public class EditFieldItemView extends LinearLayout {
	/*
	 * Edit text of field value.
	 */
	private EditText editText;

	/*
	 * Delete item button.
	 */
	private ImageButton deleteButton;

	/*
	 * Spinner button.
	 */
	private Button spinnerButton;

	public EditFieldItemView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(
				R.layout.card_audit_edit_item, this, true);

		editText = (EditText) findViewById(R.id.et_field_value);
		deleteButton = (ImageButton) findViewById(R.id.ib_delete);

		spinnerButton = (Button) findViewById(R.id.edit_sp_button);
	}

	public EditText getEditText() {
		return editText;
	}

	public ImageButton getImageButtonDelete() {
		return deleteButton;
	}

	public Button getSpinnerButton() {
		return spinnerButton;
	}

	/**
	 * Sets the value field's text; the parameter is the text itself, not an EditText.
	 */
	public void setEditText(String editText) {
		this.editText.setText(editText);
	}

	/**
	 * Swaps only the reference that getSpinnerButton returns; the layout still holds the inflated
	 * button.
	 */
	public void setSpinnerButton(Button spinnerButton) {
		this.spinnerButton = spinnerButton;
	}
}
