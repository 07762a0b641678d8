/*
 * Confirmation dialog callback for deleting contacts: OK closes the dialog and runs a
 * DeleteContactsTask on the list, which reaches the fragment through this listener; cancel only
 * closes it.
 */
package com.selnoren.scanner.cards;

import android.app.Dialog;
import android.view.View;

import com.selnoren.scanner.widget.DialogCallback;

import java.util.List;

class DeleteDialogListener implements DialogCallback
{
    private final List contacts;
    final ContactsFragment fragment;

    DeleteDialogListener(ContactsFragment cardsFragment, List list)
    {
        super();
        fragment = cardsFragment;
        contacts = list;
    }

    @Override
    public void onOk(View view, Dialog dialog)
    {
        dialog.dismiss();
        (new DeleteContactsTask(this, contacts)).execute(new Void[0]);
    }

    @Override
    public void onCancel(View view, Dialog dialog)
    {
        dialog.dismiss();
    }
}
