/*
 * Applies the server's group update list locally and reports the highest revision seen to the data
 * store. It then sets the task's progress to the server revision, broadcasts a group change and
 * moves on to commitGroups. A request failure ends the run through syncFailed.
 */
package com.selnoren.scanner.sync;

import android.content.Intent;

import com.async.http.client.GsonResponseHandler;
import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.ContactGroup;
import com.selnoren.scanner.db.accessor.ContactDataManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

class GroupSyncCallback extends GsonResponseHandler<ArrayList<ContactGroup> > {

    final GroupSyncTask owner;

    GroupSyncCallback(GroupSyncTask gst, Type result) {
    	super(result);
        owner = gst;
    }

    @Override
    public void onGsonSuccess(int statusCode, ArrayList<ContactGroup> groups) {
        ContactGroup groupToTest = null;
        // Precondition: groups must not be null, because it is iterated without a check.
        for (ContactGroup g : groups) {
            if (g != null) {
                if (groupToTest == null || groupToTest.getRevisionNumber() < g.getRevisionNumber()) {
                	groupToTest = g;
                }

                switch (g.getSyncStatus()) {

                    // Cases 1 and 3 run the same steps: remove the group, reset its status to 0,
                    // add it, then store its sync state and its contacts. Status 2 only deletes
                    // the entry, and any other status is ignored.
                    case 1: {
                    	ContactDataManager.getInstance().removeGroup(g);
                        g.setSyncStatus(0);
                        ContactDataManager.getInstance().addGroup(g);

                        // Sync groups
                        ContactDataManager.getInstance().updateGroupSyncState(g);
                        ContactDataManager.getInstance().setGroupContacts(g);
                        break;
                    }
                    case 2: {
                    	ContactDataManager.getInstance().deleteGroupEntry(g);
                        break;
                    }
                    case 3: {
                    	ContactDataManager.getInstance().removeGroup(g);
                        g.setSyncStatus(0);
                        ContactDataManager.getInstance().addGroup(g);
                        ContactDataManager.getInstance().updateGroupSyncState(g);
                        ContactDataManager.getInstance().setGroupContacts(g);
                        break;
                    }
                }

            }
        }

        if (groupToTest != null) {
        	App.getInstance().getDataStore().hasGroup(groupToTest.getRevisionNumber());
        }

        // progress becomes the server revision, which commitGroups passes to getGroupsBySyncState.
        owner.progress = owner.newRevision;

        // Sent after every successful reply, even when the list was empty and nothing changed.
        App.getInstance().sendBroadcast(new Intent("scanner.action.group_change"));
        owner.commitGroups();

    }

    @Override
    public void onFailure(Throwable e, String body) {
        SyncTaskBase.syncFailed();
    }
}
