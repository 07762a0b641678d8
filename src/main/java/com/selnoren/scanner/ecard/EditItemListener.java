/*
 * Receives delete clicks and label clicks from an EcardEditItemView row.
 */
package com.selnoren.scanner.ecard;

interface EditItemListener {
    void onDeleteClicked(EcardEditItemView v);

    void onLabelClicked(EcardEditItemView v);

}
