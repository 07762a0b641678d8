/*
 * Applies the server's card update list to the local store, then hands control to the task's
 * commit step. Each contact is reshaped and then deleted, re-saved or left alone according to its
 * sync status, and a broadcast announces each change. The highest revision seen is reported to the
 * data store. The task's total is set to newRevision, so the following commitCards selects local
 * contacts by the server revision. A request failure ends the run through syncFailed, and no
 * commit follows.
 */
package com.selnoren.scanner.sync;

import android.content.Intent;
import android.text.TextUtils;

import com.async.http.client.GsonResponseHandler;
import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.CardImageData;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.L;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

class CardSyncCallback extends GsonResponseHandler<ArrayList<Contact>> {

    final CardSyncTask owner;

    CardSyncCallback(CardSyncTask cst, Type cardList) {
        super(cardList);
        owner = cst;
    }

    @Override
    public void onGsonSuccess(int statusCode, ArrayList<Contact> t) {

        if (t != null) {


            // pending counts null entries too, so the loop adds 8 to syncProgress in all. For
            // example, 4 entries add 2 each.
            int pending = t.size();
            Contact contactToTest = null;
            for (Contact c : t) {

            	App.syncProgress += 8.0f/pending;

                if (c != null) {

                	// scale create time from seconds to milliseconds
                	c.setCreateTime(c.getCreateTime()*1000L);

                	// When name cards exist, they are replaced by a single CardImageData. It holds
                	// the default local picture paths, one for each side that the first card
                	// names. If none of the three sides is named, the original list is kept.
                	if(!ArrayUtils.isEmpty(c.getNameCards())) {
                		ArrayList<CardImageData> nameCard = new ArrayList<CardImageData>();
                		CardImageData imageData = new CardImageData("", "", "");
                		if(!TextUtils.isEmpty(c.getFirstCardFrontPicture()))
                			imageData.setFrontPicture(c.getDefaultFrontPicPath());
                		if(!TextUtils.isEmpty(c.getFirstCardBackPicture()))
                			imageData.setBackPicture(c.getDefaultBackPicPath());
                		if(!TextUtils.isEmpty(c.getFirstCardThumbnail()))
                			imageData.setThumbnail(c.getDefaultThumbPicPath());

                		if(!TextUtils.isEmpty(imageData.getFrontPicture()) ||
                				!TextUtils.isEmpty(imageData.getBackPicture()) ||
                				!TextUtils.isEmpty(imageData.getThumbnail())) {
                			nameCard.add(imageData);
	                		c.setNameCards(nameCard);
                		}
                	}

                	// Tracks the contact with the highest revision number; on a tie the earlier
                	// one stays.
                	if (contactToTest == null
                    		|| (contactToTest.getRevisionNumber() < c.getRevisionNumber())) contactToTest = c;


                    Intent intent = new Intent();
                    L.d("CardSync", "onGsonSuccess: " + Thread.currentThread().getId());
                    // Statuses 1 and 3 delete the local rows and save the contact again with extra
                    // state 1. Status 2 only deletes. Any other status changes nothing locally and
                    // sends no broadcast.
                    switch (c.getSyncStatus()) {

                        case 1: {

                            L.i("CardSync", "Constants.ADD_STATE: " + c.getId());
                            int result = ContactDataManager.getInstance().deleteContactRows(c);
                            // A delete count below 1 is only appended to a text file on external
                            // storage; the save still goes ahead.
                            if( result < 1 ) L.writeFile(StoragePaths.externalStorageDir +"/addContact.txt", new Date().toString()+" add "+c.getSyncId() +" :"+result);
                            c.setSyncExtraState(1);
                            ContactDataManager.getInstance().saveNewContact(c);
                            intent.setAction("scanner.action.server_add");
                            intent.putExtra("contact_id", c.getId());
                            App.getInstance().sendBroadcast(intent);
                            break;
                        }

                        case 2: {

                            L.i("CardSync", "Constants.DELETE_STATE: " + c.getSyncId());
                            int result = ContactDataManager.getInstance().deleteContactRows(c);
                            if( result < 1 ) L.writeFile(StoragePaths.externalStorageDir +"/addContact.txt", new Date().toString()+" del "+c.getSyncId() +" :"+ result);
                            intent.setAction("scanner.action.server_delete");
                            intent.putExtra("contact_scid", c.getSyncId());
                            App.getInstance().sendBroadcast(intent);
                            break;
                        }
                        case 3: {
                        	int result = ContactDataManager.getInstance().deleteContactRows(c);
                        	if( result < 1 ) L.writeFile(StoragePaths.externalStorageDir +"/addContact.txt", new Date().toString()+" mod "+c.getSyncId() +" :"+result);

                            c.setSyncExtraState(1);
                            ContactDataManager.getInstance().saveNewContact(c);

                            L.i("CardSync", "Constants.MODIFY_STATE: " + c.getId());
                            intent.setAction("scanner.action.server_edit");
                            intent.putExtra("contact_scid", c.getSyncId());
                            intent.putExtra("contact_id", c.getId());
                            App.getInstance().sendBroadcast(intent);
                            break;
                        }
                    }
                }
            }

            if (contactToTest != null) {
                App.getInstance().getDataStore().hasContact(contactToTest.getRevisionNumber());
            }


            // total takes the server revision that start stored, and commitCards then passes it to
            // getContactsBySyncState.
            owner.total = owner.newRevision;
        }

        // This also runs when the body is null, so every successful reply moves on to committing.
        owner.commitCards();
    }

    @Override
    public void onFailure(Throwable e, String body) {
        SyncTaskBase.syncFailed();
    }
}
