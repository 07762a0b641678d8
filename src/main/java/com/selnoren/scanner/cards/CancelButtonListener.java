/*
 * Dialog button handler that cancels its dialog, which runs the dialog's cancel listener as well
 * as closing it.
 */
package com.selnoren.scanner.cards;

import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener
{
    final DeleteContactsTask task;

    CancelButtonListener(DeleteContactsTask deletecontactstask)
    {
        super();
        task = deletecontactstask;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
