/*
 * Main-thread message handler for the contacts fragment, branching on message.what. Numeric codes
 * start a sync and close the progress dialog, animate an added contact, remove a contact, or slide
 * the side bar open or closed 20 px every 50 ms by reposting the same code. The two export codes
 * share finished VCF or CSV files through a send intent. While sliding it writes the fragment's
 * isFiltering and expanded fields.
 */
package com.selnoren.scanner.cards;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import com.mpdesigner.android.R;
import com.selnoren.scanner.sync.SyncService;
import com.selnoren.scanner.util.Common;

import java.util.ArrayList;
import java.util.Iterator;

class FragmentHandler extends Handler
{
    final ContactsFragment fragment;

    FragmentHandler(ContactsFragment cardsFragment)
    {
        super();
        fragment = cardsFragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 999: 
        {
            fragment.getActivity().startService(SyncService.getStartIntent(fragment.getActivity()));
            // The dialog is closed only if showing; selection mode ends when the adapter has no
            // headers.
            if(fragment.progressDialog.isShowing())
                fragment.progressDialog.dismiss();
            if(fragment.contactsAdapter.getHeaderCount() == 0)
                fragment.exitSelectionMode();
            break;
        }
        case 995:
        {
            // Without a Long id only the list is re-enabled; with one, that contact's add
            // animation plays.
            if(!(message.obj instanceof Long))
            {
                fragment.contactsListView.setEnabled(true);
            } else
            {
                long l = ((Long)message.obj).longValue();
                fragment.animateContactAdded(l);
            }
            break;
        }
        case 998:
        {
            // Payloads that are not Long are ignored.
            if(message.obj instanceof Long)
            {
                long id = ((Long)message.obj).longValue();
                fragment.contactsAdapter.removeItem(id);
                fragment.updateSelectionPosition();
            }
            break;
        }

        case R.id.export_contacts_vcf_finish:
            if(message.obj == null) {
                Common.shortToast(R.string.vcf_transfer_failure);
            } else
            {
                ArrayList<String> vcfFiles = (ArrayList)message.obj;
                ArrayList<Parcelable> imageUris = new ArrayList<Parcelable>();
                String file;
                // The URI is added in the loop's update clause, after the body has read each path.
                for(Iterator<String> iterator = vcfFiles.iterator(); iterator.hasNext(); 
                        imageUris.add(Uri.parse((new StringBuilder("file://")).append(file).toString())))
                    file = (String)iterator.next();

                // An empty file list is reported as a failure, like a null one.
                if(imageUris.isEmpty())
                {
                    Common.shortToast(R.string.vcf_transfer_failure);
                } else
                {
                    Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                    intent.setType("text/plain");
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", imageUris);
                    // A device with no app for the send gets a toast instead of the exception.
                    try
                    {
                        fragment.startActivity(intent);
                    }
                    catch(ActivityNotFoundException ex)
                    {
                        Common.shortToast(R.string.detail_msg_no_mail_software);
                    }
                }
            }
            break;

        case R.id.export_contacts_csv_finish:
            if(message.obj == null)
            {
                Common.shortToast(R.string.csv_transfer_failure);
            } else
            {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                // obj's toString() gives the single CSV file path.
                intent.putExtra("android.intent.extra.STREAM", Uri.parse((new StringBuilder("file://")).append(message.obj.toString()).toString()));
                try
                {
                    fragment.startActivity(intent);
                }
                catch(ActivityNotFoundException ex)
                {
                    Common.shortToast(R.string.detail_msg_no_mail_software);
                }
            }
            break;
        // widen the side bar step by step until it is fully shown
        case 996: 
            fragment.sideBar.setButtonsClickable(true);
            // From width 0 the steps are 20, 40, 60, 80; then 80 + 20 = 100 exceeds 96, so the
            // width turns to wrap content (-2) and expanded becomes true.
            if(fragment.sideBar.getWidth() + 20 <= 96)
            {
                fragment.isFiltering = true;
                android.view.ViewGroup.LayoutParams layoutparams = fragment.sideBar.getLayoutParams();
                layoutparams.width = fragment.sideBar.getWidth() + 20;
                fragment.sideBar.setLayoutParams(layoutparams);
                // Reposting 996 after 50 ms drives the next step; isFiltering stays true until the
                // final one.
                fragment.handler.sendEmptyMessageDelayed(996, 50L);
            } else
            {
                android.view.ViewGroup.LayoutParams layoutparams = fragment.sideBar.getLayoutParams();
                layoutparams.width = -2;
                fragment.sideBar.setLayoutParams(layoutparams);
                fragment.expanded = true;
                fragment.isFiltering = false;
            }
            break;

        // shrink the side bar step by step until it is hidden
        case 997: 
            fragment.sideBar.setButtonsClickable(false);
            // From width 70 the steps are 50, 30, 10; then 10 - 20 is not above 0, so the width
            // becomes 0.
            if(fragment.sideBar.getWidth() - 20 > 0)
            {
                fragment.isFiltering = true;
                android.view.ViewGroup.LayoutParams layoutparams = fragment.sideBar.getLayoutParams();
                layoutparams.width = fragment.sideBar.getWidth() - 20;
                fragment.sideBar.setLayoutParams(layoutparams);
                fragment.handler.sendEmptyMessageDelayed(997, 50L);
            } else
            {
                android.view.ViewGroup.LayoutParams layoutparams = fragment.sideBar.getLayoutParams();
                layoutparams.width = 0;
                fragment.sideBar.setLayoutParams(layoutparams);
                fragment.expanded = false;
                fragment.isFiltering = false;
                // 200 ms after closing, the operation bars may be shown again.
                fragment.handler.postDelayed(new HandlerDelayedRunnable(this), 200L);
                break;
            }
        }
    }
}
