/*
 * Holds one card shown by the pager: a Contact plus flags for whether its front and back picture
 * paths are bitmap files, whether the front side is active, and whether the card counts as synced.
 * The picture setters write into the first entry of the contact's name card list, creating the
 * contact, the list or the entry when it is missing. Each setter then recomputes its bitmap flag
 * with ImageTool.isFileBitmap. Getters return -1 or null while no contact is set.
 */
package com.selnoren.scanner.cardcase.pager;

import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.CardImageData;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.ImageTool;

import java.util.ArrayList;

public class CardData{

	private Contact contact;
	private boolean frontBitmap;
	private boolean backBitmap;
	/**
	 * True selects the front side in PagerItem.showCardSide and isFrontShown; false selects the
	 * back.
	 */
	private boolean active=true;
	private boolean synced;

	public CardData(){

	}

	public CardData(Contact contact){
		if(contact==null){
			throw new IllegalArgumentException("contact cannot be null");
		}
		this.contact=contact;
		// Passing the contact's own first-card pictures back through the setters computes both
		// bitmap flags and makes sure a first name card exists.
		setBackPicture(this.contact.getFirstCardBackPicture());
		setFrontPicture(this.contact.getFirstCardFrontPicture());
		this.synced=true;
	}

	public long getId(){
		if (contact!=null)
			return contact.getId();
		else{
			return -1;
		}
	}

	public void setId(long contact_id) {
		if(contact==null){
			contact=new Contact();
		}
		contact.setId(contact_id);
	}

	public void setContact(Contact contact){
		this.contact=contact;
		if(contact!=null){
			frontBitmap=ImageTool.isFileBitmap(contact.getFirstCardFrontPicture());
			backBitmap=ImageTool.isFileBitmap(contact.getFirstCardBackPicture());
			// Synced is raised here only for a contact with a positive id and a sync id; otherwise
			// it keeps its previous value.
			if(contact.getId()>0 &&contact.getSyncId()!=null){
			this.synced=true;
			}
		}
	}

	/**
	 * The other card's Contact object is shared, not copied, so later picture changes made through
	 * either CardData reach both; a null argument leaves this card unchanged.
	 */
	public void copyFrom(CardData data){
		if(data!=null){
			this.active=data.active;
			this.contact=data.contact;
			this.frontBitmap=data.frontBitmap;
			this.backBitmap=data.backBitmap;
			this.active=data.active;
			this.synced=data.synced;
		}
	}

	public void setSyncCid(String syncCid){
		if(contact==null){
			contact=new Contact();
		}
		contact.setSyncCid(syncCid);
	}

	public void setActive(boolean active){
		this.active=active;
	}
	public String getSyncId(){
		if(contact!=null){
			return contact.getSyncId();
		}else{
			return null;
		}
	}

	public void setFrontPicture(String frontPicture){
		if(contact==null){
			contact=new Contact();
		}

		// Only index 0 is touched: a null first entry is replaced by a new CardImageData holding
		// just the front path, and a list that ArrayUtils reports empty becomes a one-element
		// list.
		if(!ArrayUtils.isEmpty(contact.getNameCards())){
			CardImageData firstItem=contact.getNameCards().get(0);
			if(firstItem!=null){
				firstItem.setFrontPicture(frontPicture);
			}else{
				firstItem=new CardImageData(null, frontPicture, null);
				contact.getNameCards().set(0, firstItem);
			}
		}else{
			ArrayList<CardImageData> cards=new ArrayList<CardImageData>();
			CardImageData cardImageData=new CardImageData(null, frontPicture, null);
			cards.add(cardImageData);
			contact.setNameCards(cards);
		}
		// The flag follows the new path, so a path that is not a bitmap file makes showCardSide
		// skip the front.
		frontBitmap=ImageTool.isFileBitmap(frontPicture);
	}
	
	public void setBackPicture(String backPicture){
		if(contact==null){
			contact=new Contact();
		}
		
		if(!ArrayUtils.isEmpty(contact.getNameCards())){
			CardImageData firstItem=contact.getNameCards().get(0);
			if(firstItem!=null){
				firstItem.setBackPicture(backPicture);
			}else{
				firstItem=new CardImageData(null, null, backPicture);
				contact.getNameCards().set(0, firstItem);
			}
		}else{
			ArrayList<CardImageData> cards=new ArrayList<CardImageData>();
			CardImageData cardImageData=new CardImageData(null, null, backPicture);
			cards.add(cardImageData);
			contact.setNameCards(cards);
		}
		backBitmap=ImageTool.isFileBitmap(backPicture);
	}

	public boolean isFrontBitmap() {
		return frontBitmap;
	}

	public boolean isBackBitmap() {
		return backBitmap;
	}

	public boolean isSynced() {
		return synced;
	}

	public String getFrontPicture(){
		return contact!=null?contact.getFirstCardFrontPicture():null;
	}

	public String getBackPicture(){
		return contact!=null?contact.getFirstCardBackPicture():null;
	}

	public boolean isActive(){
		return active;
	}

	public Contact getContact(){
		return contact;	
	}
}
