/*
 * Click listener that opens the classify layout's add-group dialog, whichever view was clicked.
 */
package com.selnoren.scanner.cardcase;

import android.view.View;

class ExpandGroupClickListener implements View.OnClickListener {

    ExpandGroupClickListener(ClassifyGroupLinearLayout parent) {
        this.layout = parent;
    }

    @Override
    public void onClick(View v) {
        layout.showAddGroupDialog();
    }

    final ClassifyGroupLinearLayout layout;
}
