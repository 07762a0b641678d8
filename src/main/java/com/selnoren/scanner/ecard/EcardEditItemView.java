/*
 * Compound row view for editing one card field. The constructor inflates ecard_edit_item into this
 * LinearLayout and looks up its widgets, and the getters expose the label and content widgets to
 * the owning screen. Clicks on the delete button or the label field go to an EditItemListener with
 * this row as the argument. That listener must be set with setOnImageButtonClickListener before
 * either control is clicked, because onClick calls it without a null check.
 */
package com.selnoren.scanner.ecard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mpdesigner.android.R;

public class EcardEditItemView extends LinearLayout implements View.OnClickListener {
    private ImageView divider;
    private EditText labelField;
    private TextView labelText;
    private EditText contentField;
    private ImageButton deleteButton;
    private EditItemListener listener;

    public EcardEditItemView(Context context) {
        super(context);

        // With attachToRoot true, the inflated layout becomes children of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.ecard_edit_item, this, true);
        divider = (ImageView) findViewById(R.id.img_edit_item_divider);
        labelField = (EditText) findViewById(R.id.txt_edit_item_lable);
        labelText = (TextView) findViewById(R.id.txt_item_lable);
        contentField = (EditText) findViewById(R.id.txt_edit_item_content);
        deleteButton = (ImageButton) findViewById(R.id.imgBtn_edit_item_edit);

        deleteButton.setOnClickListener(this);
        labelField.setOnClickListener(this);
    }

    public EditText getContent() {
        return contentField;
    }

    public ImageButton getDeleteButton() {
        return deleteButton;
    }

    public EditText getLabel() {
        return labelField;
    }

    public TextView getLabelText() {
        return labelText;
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the two stored widgets, so clicks from any other view are
        // ignored.
        if (v == deleteButton) {
            listener.onDeleteClicked(this);
        } else if (v == labelField) {
            listener.onLabelClicked(this);
        }
    }

    public void setOnImageButtonClickListener(EditItemListener listener) {
        this.listener = listener;
    }

}
