/*
 * Click listener that holds a ClassifyTimeLinearLayout, but its onClick is empty, so clicks on the
 * views it is set on have no effect.
 */
package com.selnoren.scanner.cardcase;

import android.view.View;

class ClassifyTimeClickListener implements View.OnClickListener {

    final ClassifyTimeLinearLayout layout;

    ClassifyTimeClickListener(ClassifyTimeLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
    }

}
