/*
 * Stops a running DeleteContactsTask when its progress dialog is cancelled, by the back key or the
 * dialog's cancel button.
 */
package com.selnoren.scanner.cards;

import android.content.DialogInterface;

import com.selnoren.scanner.util.L;

class CancelListener implements DialogInterface.OnCancelListener
{
    final DeleteContactsTask task;

    CancelListener(DeleteContactsTask deletecontactstask)
    {
        super();
        task = deletecontactstask;
    }

    public void onCancel(DialogInterface dialoginterface)
    {
        L.d("CardsFragment", "deleteContact onCancel");
        task.cancel(true);
        // The delete loop reads this flag before each id, so no further deletion starts.
        task.cancelled = true;
    }
}
