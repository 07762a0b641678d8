/*
 * Broadcast receiver that keeps the fragment's contact list in step with contact, group and
 * picture changes. It reads the action and a contact_id extra (-1 when absent), then branches:
 * adds either switch the shown group or refresh the list in place, edits swap item ids through the
 * adapter and scroll, a group change reloads everything, a picture change reloads one portrait,
 * and deletes scroll to the row and play the delete animation, whose end listener removes the
 * contact.
 */
package com.selnoren.scanner.cards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.async.ImageSaver;
import com.selnoren.scanner.util.L;

import java.util.Arrays;

class ContactChangeReceiver extends BroadcastReceiver
{
    final ContactsFragment fragment;

    ContactChangeReceiver(ContactsFragment cardsFragment)
    {
        super();
        fragment = cardsFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        L.i("CardsFragment", (new StringBuilder("mContactChangeReceiver: ")).append(intent).toString());
        String action = intent.getAction();
        long contact_id = intent.getLongExtra("contact_id", -1L);
        L.i("CardsFragment", (new StringBuilder("mContactChangeReceiver contactId: ")).append(contact_id).toString());
        if("scanner.action.local_add".equals(action))
        {
            long group_ids[] = intent.getLongArrayExtra("group_id_list");
            long group_id = intent.getLongExtra("group_id", -1L);
            L.v("CardsFragment", (new StringBuilder("groupIds: ")).append(Arrays.toString(group_ids)).toString());
            L.v("CardsFragment", (new StringBuilder("lastGroup: ")).append(group_id).toString());
            // Switches group only when the new contact's groups differ from group_id: ids [5] with
            // group_id 5, or no ids with group_id 0 or 0x7fffffffL, take the in-place branch,
            // while ids [5] with group_id 3 switch to group 5.
            if((group_ids != null && group_ids.length != 0 || group_id != 0L && group_id != 0x7fffffffL)
                && (group_ids == null || group_ids.length != 1 || group_ids[0] != group_id))
            {
                if(group_ids != null && group_ids.length != 0)
                {
                    // Several groups switch to group 0; no group ids switch to 0x7fffffffL.
                    if(group_ids.length > 1)
                        fragment.onGroupChanged(null, 0L);
                    else
                    if(group_ids[0] != group_id)
                        fragment.onGroupChanged(null, group_ids[0]);
                } else
                {
                    fragment.onGroupChanged(null, 0x7fffffffL);
                }
            } else
            {
                // Same-group add: refreshes the list for the contact, scrolls to it, and after 200
                // ms sends message 995 carrying the id.
                fragment.updateAfterRemoval(contact_id);
                fragment.scrollToContact(contact_id);
                fragment.handler.sendMessageDelayed(Message.obtain(fragment.handler, 995, Long.valueOf(contact_id)), 200L);
            }
        } else
        if("scanner.action.server_add".equals(action))
        {
            // Server adds refresh the list only when the contact fits the shown group: group 0
            // always, a positive id when the contact is in that group, a negative id such as -4
            // only when it is not in group 4.
            long group_id2 = fragment.groupManager.getGroupId();
            // For group 0x7fffffffL, the list updates only when the contact is in no group.
            if(group_id2 == 0x7fffffffl)
            {
                if(com.selnoren.scanner.db.accessor.ContactDataManager.getInstance().getGroupsOfContact(contact_id).first.length == 0)
                    fragment.updateAfterRemoval(contact_id);
            } else
            if(group_id2 > 0L && group_id2 != 0x7fffffffl)
            {
                if(com.selnoren.scanner.db.accessor.ContactDataManager.getInstance().hasRelationship(contact_id, group_id2))
                    fragment.updateAfterRemoval(contact_id);
            } else
            if(group_id2 >= 0L || !com.selnoren.scanner.db.accessor.ContactDataManager.getInstance().hasRelationship(contact_id, -group_id2))
                fragment.updateAfterRemoval(contact_id);
        } else
        if("scanner.action.server_edit".equals(action))
        {
            String contact_scid = intent.getStringExtra("contact_scid");
            // The string id contact_scid finds the old list item that the server edit replaced.
            if(contact_id >= 0L && !TextUtils.isEmpty(contact_scid))
            {
                long old_contact_id = fragment.contactsAdapter.findIdByStringId(contact_scid);
                L.d("CardsFragment", (new StringBuilder("update new: ")).append(contact_id).append(" ").append(old_contact_id).toString());
                // A result of 1 scrolls now and again later; 0 passes both ids to selectAndScroll;
                // any other value does nothing.
                int update_result = fragment.contactsAdapter.updateItem(old_contact_id, contact_id);
                L.d("CardsFragment", (new StringBuilder("update result: ")).append(update_result).toString());
                if(update_result == 1)
                {
                    fragment.scrollToContact(contact_id);
                    fragment.scheduleScrollTo(contact_id);
                } else
                if(update_result == 0)
                    fragment.selectAndScroll(old_contact_id, contact_id);
            }
        } else
        if("scanner.action.local_edit".equals(action))
        {
            // Local edits keep the id, so it is passed as both old and new.
            int update_result = fragment.contactsAdapter.updateItem(contact_id, contact_id);
            L.d("CardsFragment", (new StringBuilder("update result: ")).append(update_result).toString());
            if(update_result == 1)
            {
                fragment.scrollToContact(contact_id);
                fragment.scheduleScrollTo(contact_id);
            } else
            if(update_result == 0)
                fragment.selectAndScroll(contact_id, contact_id);
        } else
        if("scanner.action.group_change".equals(action))
            fragment.reloadData();
        else
        if("scanner.action.picture_change".equals(action))
        {
            // Only image type "f" is handled; a missing path or id is rebuilt from contact_scid as
            // picDir + scid + ".jpg" plus an adapter lookup.
            if("f".equals(intent.getStringExtra("update_image_type")))
            {
                String card_path = intent.getStringExtra("card_path");
                if(TextUtils.isEmpty(card_path) || contact_id <= 0L)
                {
                	String contact_scid = intent.getStringExtra("contact_scid");
                    card_path = (new StringBuilder()).append(StoragePaths.picDir).append(contact_scid).append(".jpg").toString();
                    contact_id = fragment.contactsAdapter.findIdByStringId(contact_scid);
                }
                L.d("CardsFragment", (new StringBuilder("PICTURE_CHANGE: ")).append(contact_id).append("  ").append(card_path).toString());
                // Needs a path and a positive id before handing both, with true, to an ImageSaver
                // that reports to the adapter's portrait listener.
                if(!TextUtils.isEmpty(card_path) && contact_id > 0L) {
                 new ImageSaver(fragment.contactsAdapter.getPortraitListener()).execute(card_path, contact_id, true);
                }
            }
        } else
        if("scanner.action.local_delete".equals(action))
        {
            // The end listener removes the contact once the animation ends, provided the id is
            // positive.
            fragment.scrollToContact(contact_id);
            fragment.animateContactDeleted(contact_id, new AnimationEndListener(fragment, contact_id));
        } else
        if("scanner.action.server_delete".equals(action))
        {
            String contact_scid = intent.getStringExtra("contact_scid");
            // Server deletes carry only the string id, so the list item id is looked up first.
            long deleted_id = fragment.contactsAdapter.findIdByStringId(contact_scid);
            fragment.scrollToContact(deleted_id);
            fragment.animateContactDeleted(deleted_id, new AnimationEndListener(fragment, deleted_id));
        }
    }
}
