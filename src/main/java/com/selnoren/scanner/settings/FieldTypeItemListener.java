/*
 * Adds a new editable field row to the contact edit screen when a field type is chosen from a
 * dialog list. Positions 0 to 6 map to phone, company with job title, email, address with
 * postcode, website, note and IM. Each row is tagged with its kind, labelled with the first entry
 * of the matching type list, and appended to that section's layout.
 */
package com.selnoren.scanner.settings;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.mpdesigner.android.R;
import com.selnoren.scanner.cardcase.CardFieldRow;

class FieldTypeItemListener implements AdapterView.OnItemClickListener {
    private final Dialog dialog;
    final ContactEditFragment owner;

    FieldTypeItemListener(final ContactEditFragment contactEditFragment, final Dialog dialog) {
        this.owner = contactEditFragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final
    long id) {
        // Two rows are always built, each with the fragment as its label click handler, but the
        // second is added only for company and address.
        final CardFieldRow row = new CardFieldRow(owner.getActivity(), true);
        final CardFieldRow row2 = new CardFieldRow(owner.getActivity(), true);
        row.setOnLabelClickListener(owner);
        row2.setOnLabelClickListener(owner);
        switch (position) {
            case 0:
                row.getLabel().setText(owner.phoneTypes.get(0));
                row.setTag("phone");
                owner.phoneLayout.addView(row);
                break;
            case 1:
                row.getLabel().setText(owner.orgTypes.get(0));
                row.setTag("company");

                // The companion row gets a fixed string label on a transparent background instead
                // of a type name.
                row2.getLabel().setText(R.string.job_title);
                row2.getLabel().setBackgroundColor(Color.TRANSPARENT);
                row2.setTag("title");

                owner.orgLayout.addView(row);
                owner.orgLayout.addView(row2);
                break;
            case 2:
                row.getLabel().setText(owner.emailTypes.get(0));
                row.setTag("email");
                owner.emailLayout.addView(row);
                break;
            case 3:
                row.getLabel().setText(owner.addressTypes.get(0));
                row.setTag("address");

                row2.getLabel().setText(R.string.postcode);
                row2.getLabel().setBackgroundColor(Color.TRANSPARENT);
                row2.setTag("postcode");

                owner.addressLayout.addView(row);
                owner.addressLayout.addView(row2);
                break;
            case 4:
                row.getLabel().setText(owner.websiteTypes.get(0));
                row.setTag("website");
                owner.websiteLayout.addView(row);
                break;
            case 5:
                // The note row also uses a fixed label rather than a type list.
                row.getLabel().setText(R.string.edit_note);
                row.getLabel().setBackgroundColor(Color.TRANSPARENT);
                row.setTag("note");

                owner.noteLayout.addView(row);
                break;
            case 6:
                row.getLabel().setText(owner.imTypes.get(0));
                row.setTag("im");
                owner.imLayout.addView(row);
                break;
        }
        dialog.dismiss();
        // For a position outside 0 to 6 no row is added, yet focus is still requested on the
        // detached row.
        row.getContent().requestFocus();
    }

}
