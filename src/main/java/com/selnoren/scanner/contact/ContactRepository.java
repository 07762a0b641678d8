/*
 * Forwards each call to the AccountStore singleton fetched once in the constructor. The count
 * getters read the data and group revisions, the has-methods set them and return the store's
 * result, and the clear methods call createAccount and logout.
 */
package com.selnoren.scanner.contact;

import com.selnoren.scanner.db.accessor.AccountStore;

public class ContactRepository {
	
	private AccountStore database;
	
	public ContactRepository(){
		database = AccountStore.getInstance();
	}
	
	public int getContactCount(){
		return database.getDataRevision();
	}
	public boolean hasContact(int cnt){
		return database.setDataRevision(cnt);
	}
	public int getGroupCount(){
		return database.getGroupRevision();
	}
	public boolean hasGroup(int cnt){
		return database.setGroupRevision(cnt);
	}
	public void clearContacts(){
		database.createAccount();
	}
	public void clearGroups(){
		database.logout();
	}

}
