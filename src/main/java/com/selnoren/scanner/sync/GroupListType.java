/*
 * Gson TypeToken whose getType yields ArrayList<ContactGroup>, used to parse the group update
 * reply. It only stores its task.
 */
package com.selnoren.scanner.sync;

import com.google.gson.reflect.TypeToken;
import com.selnoren.scanner.contact.ContactGroup;

import java.util.ArrayList;

class GroupListType extends TypeToken<ArrayList<ContactGroup>> {

	final GroupSyncTask owner;

	GroupListType(GroupSyncTask groupSyncTask) {
		owner = groupSyncTask;
	}
}
