/*
 * Holds one contact in memory: its name, nickname and notepad, lists of emails, IMs, card images,
 * notes, organizations, phones, postal addresses and websites, plus creation time, pinyin strings
 * and sync fields. List fields start null and are created by the add methods or replaced by the
 * setters, and the getters hand back the live lists. No method takes an entry out of a list: the
 * remove methods and update mark entries deleted, and the primary and first-card readers skip
 * marked entries. getSyncId creates the sync id on first use, and the default picture paths are
 * built from it. toSearchString and toShareString flatten the data into text.
 */
package com.selnoren.scanner.contact;

import android.text.TextUtils;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.StoragePaths;
import com.selnoren.scanner.db.accessor.CardImageData;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.ImData;
import com.selnoren.scanner.db.accessor.NicknameData;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.NoteData;
import com.selnoren.scanner.db.accessor.NotepadData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.accessor.PostalAddressData;
import com.selnoren.scanner.db.accessor.WebsiteData;
import com.selnoren.scanner.db.attribution.AttributionQuery;
import com.selnoren.scanner.util.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

public class Contact implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes contacts serialized under the
	 * old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Returns a new random UUID in its 36-character text form; getSyncId uses it to fill an empty
	 * sync id.
	 */
	public static String genSyncId() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Creates the list on the first add, so getEmails stays null until an email is added or set;
	 * the entry is appended even when it is null or a duplicate.
	 */
	public void addEmail(EmailData email) {
		if (mEmails == null) {
			mEmails = new ArrayList<EmailData>(4);
		}
		mEmails.add(email);
	}

	public void addIm(ImData im) {
		if (mIms == null) {
			mIms = new ArrayList<ImData>(4);
		}
		mIms.add(im);
	}

	public void addNameCard(CardImageData nameCard) {
		if (mNameCards == null) {
			mNameCards = new ArrayList<CardImageData>(2);
		}
		mNameCards.add(nameCard);
	}

	public void addNote(NoteData note) {
		if (mNotes == null) {
			mNotes = new ArrayList<NoteData>();
		}
		mNotes.add(note);
	}

	public void addOrganization(OrganizationData organization) {
		if (mOrganizations == null) {
			mOrganizations = new ArrayList<OrganizationData>(2);
		}
		mOrganizations.add(organization);
	}

	public void addPhone(PhoneData phone) {

		if (mPhones == null) {
			mPhones = new ArrayList<PhoneData>(4);
		}
		mPhones.add(phone);
	}

	public void addStructuredPostal(PostalAddressData postal) {
		if (mStructuredPostals == null) {
			mStructuredPostals = new ArrayList<PostalAddressData>(2);
		}
		mStructuredPostals.add(postal);
	}

	public void addWebSite(WebsiteData website) {
		if (mWebsites == null) {
			mWebsites = new ArrayList<WebsiteData>(2);
		}
		mWebsites.add(website);
	}

	public int getCardSource() {
		return cardSource;
	}

	public String getCompanyPY() {
		return mCompanyPinYin;
	}

	/**
	 * A zero createTime means not set: the current clock is returned but not stored, so two calls
	 * can differ until setCreateTime or update stores a value.
	 */
	public long getCreateTime() {
		return createTime == 0 ? System.currentTimeMillis() : createTime;
	}

	/**
	 * Calling this on a contact with no sync id creates and keeps one first. If picDir were
	 * "/pics/" and the id "abc", the back path would be "/pics/abc_b.jpg", the front
	 * "/pics/abc.jpg" and the thumbnail "/pics/abc_t.jpg".
	 */
	public String getDefaultBackPicPath() {
		return StoragePaths.picDir + getSyncId() + "_b.jpg";
	}

	public String getDefaultFrontPicPath() {
		return StoragePaths.picDir + getSyncId() + ".jpg";
	}

	public String getDefaultThumbPicPath() {
		return StoragePaths.picDir + getSyncId() + "_t.jpg";
	}

	/**
	 * Returns the live list, or null if nothing was added or set, so changes the caller makes show
	 * up in this contact.
	 */
	public ArrayList<EmailData> getEmails() {
		return mEmails;
	}

	/**
	 * Scans card images in list order and returns the back picture of the first non-null,
	 * undeleted card that has one, so a card without a back picture is passed over; null when none
	 * qualifies.
	 */
	public String getFirstCardBackPicture() {
		if (!ArrayUtils.isEmpty(mNameCards)) {
			for (CardImageData cardImage : mNameCards) {
				if (cardImage != null && !cardImage.isMarkedAsDeleted()
						&& !TextUtils.isEmpty(cardImage.getBackPicture())) {
					return cardImage.getBackPicture();
				}
			}
		}
		return null;
	}

	/**
	 * Same scan as the back picture reader, applied to front pictures.
	 */
	public String getFirstCardFrontPicture() {
		if (!ArrayUtils.isEmpty(mNameCards)) {
			for (CardImageData cardImage : mNameCards) {
				if (cardImage != null && !cardImage.isMarkedAsDeleted()
						&& !TextUtils.isEmpty(cardImage.getFrontPicture())) {
					return cardImage.getFrontPicture();
				}
			}
		}
		return null;
	}

	/**
	 * Unlike the front and back readers, this stops at the first undeleted card even when its
	 * thumbnail is empty, and returns that value as is.
	 */
	public String getFirstCardThumbnail() {
		if (!ArrayUtils.isEmpty(mNameCards)) {
			for (CardImageData cardImage : mNameCards) {
				if (cardImage != null && !cardImage.isMarkedAsDeleted()) {
					return cardImage.getThumbnail();
				}
			}
		}
		return null;
	}

	public long getId() {
		return mId;
	}

	public ArrayList<ImData> getIms() {
		return mIms;
	}

	public NameData getName() {
		return mName;
	}

	public ArrayList<CardImageData> getNameCards() {
		return mNameCards;
	}

	public String getNamePY() {
		return mNamePinYin;
	}

	public NicknameData getNickname() {
		return mNickname;
	}

	public ArrayList<NoteData> getNote() {
		return mNotes;
	}

	public NotepadData getNotepad() {
		return mNotepad;
	}

	public ArrayList<OrganizationData> getOrganizations() {
		return mOrganizations;
	}

	public ArrayList<PhoneData> getPhones() {
		return mPhones;
	}

	/**
	 * get primary Company
	 */
	public String getPrimaryCompany() {
		// getPrimaryOrganization() skips deleted entries.
		OrganizationData organization = getPrimaryOrganization();
		// Only the first undeleted organization is consulted: if it has no company, the result is
		// "" even when a later organization has one.
		if (organization != null && !organization.isMarkedAsDeleted()
				&& !TextUtils.isEmpty(organization.getCompany())) {
			return organization.getCompany();
		} else {
			return "";
		}
	}

	/**
	 * get primary email
	 */
	public String getPrimaryEmail() {
		// Returns the address of the first non-null, undeleted email with a non-empty address, in
		// list order; "" when the list is null, empty or has no such entry, never null.
		if (!ArrayUtils.isEmpty(mEmails)) {
			for (EmailData emailData : mEmails) {
				if (emailData != null && !emailData.isMarkedAsDeleted()
						&& !TextUtils.isEmpty(emailData.getAddress())) {
					return emailData.getAddress();
				}
			}
			return "";
		} else {
			return "";
		}
	}

	/**
	 * get primary organization
	 */
	public OrganizationData getPrimaryOrganization() {
		// Returns the first non-null, undeleted organization even if its company and title are
		// empty; null when there is none.
		if (!ArrayUtils.isEmpty(mOrganizations)) {
			for (OrganizationData organizationData : mOrganizations) {
				if (organizationData != null && !organizationData.isMarkedAsDeleted()) {
					return organizationData;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * 获取联系人主要联系方式
	 */
	public String getPrimaryPhone() {
		// Same rule as getPrimaryEmail, applied to phone numbers.
		if (!ArrayUtils.isEmpty(mPhones)) {
			for (PhoneData phoneData : mPhones) {
				if (phoneData != null && !phoneData.isMarkedAsDeleted()
						&& !TextUtils.isEmpty(phoneData.getNumber())) {
					return phoneData.getNumber();
				}
			}
			return "";
		} else {
			return "";
		}
	}

	/**
	 * get primary Title
	 */
	public String getPrimaryTitle() {
		OrganizationData organization = getPrimaryOrganization();
		// As with the company, a blank title on the first undeleted organization gives "" without
		// looking further.
		if (organization != null && !organization.isMarkedAsDeleted()
				&& !TextUtils.isEmpty(organization.getTitle())) {
			return organization.getTitle();
		} else {
			return "";
		}
	}

	public Integer getRevisionNumber() {
		return revisionNumber;
	}

	public ArrayList<PostalAddressData> getStructuredPostals() {
		return mStructuredPostals;
	}

	public int getSyncExtraState() {
		return syncExtraState;
	}

	public String getSyncId() {
		// Lazily fills syncCid: a null or empty id is replaced by a new UUID and kept, so later
		// calls and the picture paths agree.
		if (TextUtils.isEmpty(syncCid)) {
			syncCid = genSyncId();
		}
		return syncCid;
	}

	public Integer getSyncStatus() {
		return syncStatus;
	}

	public ArrayList<WebsiteData> getWebsites() {
		return mWebsites;
	}

	/**
	 * Sets each non-null phone's province from its number through AttributionQuery, including
	 * phones already marked deleted; a null list does nothing.
	 */
	public void queryAttribution() {
		if (mPhones != null) {
			Iterator<PhoneData> iterator = mPhones.iterator();
			while (iterator.hasNext()) {
				PhoneData phoneData = iterator.next();
				if (phoneData != null) {
					phoneData.setProvince(AttributionQuery
							.queryLocation(phoneData.getNumber()));
				}
			}
		}
	}

	/**
	 * Marks only the first non-null email with a matching id as deleted and leaves it in the list,
	 * where the primary readers skip it; no match or a null list does nothing.
	 */
	public void removeEmail(int emailDataId) {
		if (mEmails != null) {
			Iterator<EmailData> iterator = mEmails.iterator();
			while (iterator.hasNext()) {
				EmailData emailData = iterator.next();
				if (emailData != null && emailData.getId() == emailDataId) {
					emailData.markAsDelete();
					break;
				}
			}
		}
	}

	public void removeIm(int imId) {
		if (mIms != null) {
			Iterator<ImData> iterator = mIms.iterator();
			while (iterator.hasNext()) {
				ImData imData = iterator.next();
				if (imData != null && imData.getId() == imId) {
					imData.markAsDelete();
					break;
				}
			}
		}
	}

	/**
	 * Same as removeEmail, but entries are not null-checked, so every card image in the list must
	 * be non-null.
	 */
	public void removeNameCard(int cardImageId) {
		if (mNameCards != null) {
			Iterator<CardImageData> iterator = mNameCards.iterator();
			while (iterator.hasNext()) {
				CardImageData cardImage = iterator.next();
				if (cardImage.getId() == cardImageId) {
					cardImage.markAsDelete();
					break;
				}
			}
		}
	}

	public void removeNote(int noteId) {
		if (mNotes != null) {
			Iterator<NoteData> iterator = mNotes.iterator();
			while (iterator.hasNext()) {
				NoteData notedata = iterator.next();
				if (notedata != null && notedata.getId() == noteId) {
					notedata.markAsDelete();
					break;
				}
			}
		}
	}

	public void removeOrganization(int organizationId) {
		if (mOrganizations != null) {
			Iterator<OrganizationData> iterator = mOrganizations.iterator();
			while (iterator.hasNext()) {
				OrganizationData organizationData = iterator.next();
				if (organizationData != null
						&& organizationData.getId() == organizationId) {
					organizationData.markAsDelete();
					break;
				}
			}
		}
	}

	public void removePhone(int phoneId) {
		if (mPhones != null) {
			Iterator<PhoneData> iterator = mPhones.iterator();
			while (iterator.hasNext()) {
				PhoneData phoneData = iterator.next();
				if (phoneData != null && phoneData.getId() == phoneId) {
					phoneData.markAsDelete();
					break;
				}
			}
		}
	}

	/**
	 * Entries must be non-null here, as in removeNameCard.
	 */
	public void removeStructuredPostal(int postalId) {
		if (mStructuredPostals != null) {
			Iterator<PostalAddressData> iterator = mStructuredPostals
					.iterator();
			while (iterator.hasNext()) {
				PostalAddressData postalAddressData = iterator.next();
				if (postalAddressData.getId() == postalId) {
					postalAddressData.markAsDelete();
					break;
				}
			}
		}
	}

	/**
	 * Entries must be non-null here, as in removeNameCard.
	 */
	public void removeWebSite(int websiteId) {
		if (mWebsites != null) {
			Iterator<WebsiteData> iterator = mWebsites.iterator();
			while (iterator.hasNext()) {
				WebsiteData websiteData = iterator.next();
				if (websiteData.getId() == websiteId) {
					websiteData.markAsDelete();
					break;
				}
			}
		}
	}

	public void setCardSource(int cardSource) {
		this.cardSource = cardSource;
	}

	/**
	 * The company pinyin is contact-wide: toSearchString writes it after every organization that
	 * has a company.
	 */
	public void setCompanyPY(String mCompanyPinYin) {
		this.mCompanyPinYin = mCompanyPinYin;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setEmails(ArrayList<EmailData> mEmails) {
		this.mEmails = mEmails;
	}

	public void setId(long mId) {
		this.mId = mId;
	}

	public void setIms(ArrayList<ImData> mIms) {
		this.mIms = mIms;
	}

	public void setName(NameData mName) {
		this.mName = mName;
	}

	public void setNameCards(ArrayList<CardImageData> mNameCards) {
		this.mNameCards = mNameCards;
	}

	/**
	 * Written after the display name in toSearchString, and only when a display name exists.
	 */
	public void setNamePY(String mNamePinYin) {
		this.mNamePinYin = mNamePinYin;
	}

	public void setNickname(NicknameData mNickname) {
		this.mNickname = mNickname;
	}

	public void setNote(ArrayList<NoteData> mNotes) {
		this.mNotes = mNotes;
	}

	public void setNotepad(NotepadData mNotepad) {
		this.mNotepad = mNotepad;
	}

	public void setOrganizations(ArrayList<OrganizationData> mOrganizations) {
		this.mOrganizations = mOrganizations;
	}

	public void setPhones(ArrayList<PhoneData> mPhones) {
		this.mPhones = mPhones;
	}

	public void setRevisionNumber(Integer revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	public void setStructuredPostals(ArrayList<PostalAddressData> mStructuredPostals) {
		this.mStructuredPostals = mStructuredPostals;
	}

	public void setSyncCid(String syncCid) {
		this.syncCid = syncCid;
	}

	public void setSyncExtraState(int syncExtraState) {
		this.syncExtraState = syncExtraState;
	}

	public void setSyncStatus(Integer syncStatus) {
		this.syncStatus = syncStatus;
	}

	public void setWebsites(ArrayList<WebsiteData> mWebsites) {
		this.mWebsites = mWebsites;
	}

	/**
	 * Fluent form of setSyncCid that returns this contact for chaining.
	 */
	public Contact syncCid(String syncId) {
		this.syncCid = syncId;
		return this;
	}

	/**
	 * Builds four sections joined by "|": name with name pinyin, phones, organizations, emails;
	 * deleted entries are included. Example: name "Li Lei" with pinyin "lilei", phones "123" and
	 * "456", one organization with company "Acme", company pinyin "ACME", title "Mgr" and no job
	 * description, and email "a@b" give "Li Lei,lilei|123,456|Acme,ACME,,Mgr,|a@b".
	 */
	public String toSearchString() {
		StringBuilder builder = new StringBuilder();
		// With no display name the first section is empty, so the string starts with "|".
		if (mName != null && !TextUtils.isEmpty(mName.getDisplayName())) {
			builder.append(mName.getDisplayName()).append(",")
					.append(mNamePinYin);
		}
		builder.append("|");
		if (mPhones != null) {
			int i = 0;
			int count = mPhones.size();

			for (PhoneData phoneData : mPhones) {
				if (phoneData != null) {
					if (!TextUtils.isEmpty(phoneData.getNumber())) {
						builder.append(phoneData.getNumber());
					}

					// i counts the non-null entries handled so far and count is the list size; a
					// comma is written unless i has reached the last index.
					if (i < count - 1) {
						builder.append(",");
					}
					i++;
				}
			}
		}
		builder.append("|");
		if (mOrganizations != null) {
			int i = 0;
			int count = mOrganizations.size();
			// Each organization writes company, the company pinyin (only when a company exists),
			// title and job description separated by commas, with "#" between organizations; with
			// no company an entry starts ",," as in ",,Mgr,Sales".
			for (OrganizationData organizationData : mOrganizations) {
				if (organizationData != null) {
					if (!TextUtils.isEmpty(organizationData.getCompany())) {
						builder.append(organizationData.getCompany());
					}
					builder.append(",");
					if (!TextUtils.isEmpty(organizationData.getCompany())) {
						builder.append(mCompanyPinYin).append(",");
					}
					builder.append(",");
					if (!TextUtils.isEmpty(organizationData.getTitle())) {
						builder.append(organizationData.getTitle());
					}
					builder.append(",");
					if (!TextUtils.isEmpty(organizationData.getJobDescription())) {
						builder.append(organizationData.getJobDescription());
					}
					if (i < count - 1) {
						builder.append("#");
					}
					i++;
				}
			}
		}
		builder.append("|");
		if (mEmails != null) {
			int i = 0;
			int count = mEmails.size();
			for (EmailData emailData : mEmails) {
				if (emailData != null) {
					if (!TextUtils.isEmpty(emailData.getAddress())) {
						builder.append(emailData.getAddress());
					}
					if (i < count - 1) {
						builder.append(",");
					}
					i++;
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Builds one "label:value" line per field that has a value. An organization's label is
	 * followed on the same line by its company. The title line uses the localized position label.
	 * List entries must be non-null, and deleted entries are skipped.
	 */
	public String toShareString() {
		StringBuilder builder = new StringBuilder();
		if (mName != null && !TextUtils.isEmpty(mName.getDisplayName())) {
			builder.append(mName.getDisplayName()).append("\n");
		}

		if (mOrganizations != null) {
			for (OrganizationData organizationData : mOrganizations) {
				if (organizationData.isMarkedAsDeleted()) {
					continue;
				}
				// If the label is set but the company is empty, no newline follows the colon, so
				// the next appended text continues that line.
				if (!TextUtils.isEmpty(organizationData.getLabel())) {
					builder.append(organizationData.getLabel()).append(":");
				}
				if (!TextUtils.isEmpty(organizationData.getCompany())) {
					builder.append(organizationData.getCompany()).append("\n");
				}
				if (!TextUtils.isEmpty(organizationData.getTitle())) {
					builder.append(
							App.getInstance().getString(R.string.lable_position))
							.append(":").append(organizationData.getTitle())
							.append("\n");
				}
			}
		}
		if (mPhones != null) {
			for (PhoneData phoneData : mPhones) {
				if (!phoneData.isMarkedAsDeleted() && !TextUtils.isEmpty(phoneData.getNumber())) {
					builder.append(phoneData.getLabel()).append(":")
							.append(phoneData.getNumber()).append("\n");
				}
			}
		}
		if (mIms != null) {
			for (ImData imData : mIms) {
				// IMs are shared by their custom protocol text, the same field
				// ContactUtils.isEmptyIm checks.
				if (!imData.isMarkedAsDeleted() && !TextUtils.isEmpty(imData.getCustomProtocal())) {
					builder.append(imData.getLabel()).append(":")
							.append(imData.getCustomProtocal()).append("\n");
				}
			}
		}
		if (mStructuredPostals != null) {
			for (PostalAddressData postalAddressData : mStructuredPostals) {
				if (!postalAddressData.isMarkedAsDeleted()
						&& !TextUtils.isEmpty(postalAddressData.getFomattedAddress())) {
					builder.append(postalAddressData.getLabel()).append(":")
							.append(postalAddressData.getFomattedAddress())
							.append("\n");
				}
			}
		}
		if (mEmails != null) {
			for (EmailData emailData : mEmails) {
				if (!emailData.isMarkedAsDeleted() && !TextUtils.isEmpty(emailData.getAddress())) {
					builder.append(emailData.getLabel()).append(":")
							.append(emailData.getAddress()).append("\n");
				}
			}
		}
		if (mWebsites != null) {
			for (WebsiteData websiteData : mWebsites) {
				if (!websiteData.isMarkedAsDeleted() && !TextUtils.isEmpty(websiteData.getUrl())) {
					builder.append(websiteData.getLabel()).append(":")
							.append(websiteData.getUrl()).append("\n");
				}
			}
		}

		return builder.toString();
	}

	@Override
	public String toString() {
		// mName must be set before this is called, since its display name is read without a null
		// check.
		return mName.getDisplayName();
	}

	/**
	 * Merges an edited copy into this contact. For each list, stored entries (id greater than 0)
	 * are marked deleted but kept, unsaved entries (id 0 or below) stay as they are, and the
	 * incoming entries are appended by reference. Example: local phones id 5 "111" and id 0 "222"
	 * merged with incoming "333" become 5 (deleted), 0 "222" and "333". A null argument changes
	 * nothing; mId, syncCid, revisionNumber and syncStatus are never touched here.
	 */
	public void update(Contact contact) {
		if (contact != null) {
			// An existing name object keeps its identity and only receives the new display name,
			// or is marked deleted when the copy has no name; with no local name the copy's object
			// is adopted.
			if (mName != null) {
				if (contact.getName() != null) {
					mName.setDisplayName(contact.getName().getDisplayName());
				} else {
					mName.markAsDelete();
				}
			} else {
				mName = contact.getName();
			}

			if (mEmails != null) {
				for (EmailData email : mEmails) {
					if (email != null && email.getId() > 0) {
						email.markAsDelete();
					}
				}
				if (contact.getEmails() != null) {
					mEmails.addAll(contact.getEmails());
				}
			} else {
				// With no local list, the copy's list object itself is taken over, so both
				// contacts share it afterwards; the same holds for every list below.
				mEmails = contact.getEmails();
			}

			if (mIms != null) {
				for (ImData im : mIms) {
					if (im != null && im.getId() > 0) {
						im.markAsDelete();
					}
				}
				if (contact.getIms() != null) {
					mIms.addAll(contact.getIms());
				}
			} else {
				mIms = contact.getIms();
			}

			if (mOrganizations != null) {
				for (OrganizationData organization : mOrganizations) {
					if (organization != null && organization.getId() > 0) {
						organization.markAsDelete();
					}
				}
				if (contact.getOrganizations() != null) {
					mOrganizations.addAll(contact.getOrganizations());
				}
			} else {
				mOrganizations = contact.getOrganizations();
			}

			if (mPhones != null) {
				for (PhoneData phone : mPhones) {
					if (phone != null && phone.getId() > 0) {
						phone.markAsDelete();
					}
				}
				if (contact.getPhones() != null) {
					mPhones.addAll(contact.getPhones());
				}
			} else {
				mPhones = contact.getPhones();
			}

			if (mNameCards != null) {
				for (CardImageData cardImage : mNameCards) {
					if (cardImage != null && cardImage.getId() > 0) {
						cardImage.markAsDelete();
					}
				}
				if (contact.getNameCards() != null) {
					mNameCards.addAll(contact.getNameCards());
				}
			} else {
				mNameCards = contact.getNameCards();
			}

			if (mNotes != null) {
				for (NoteData note : mNotes) {
					if (note != null && note.getId() > 0) {
						note.markAsDelete();
					}
				}
				if (contact.getNote() != null) {
					mNotes.addAll(contact.getNote());
				}
			} else {
				mNotes = contact.getNote();
			}
			if (mStructuredPostals != null) {
				for (PostalAddressData postal : mStructuredPostals) {
					if (postal != null && postal.getId() > 0) {
						postal.markAsDelete();
					}
				}
				if (contact.getStructuredPostals() != null) {
					mStructuredPostals.addAll(contact.getStructuredPostals());
				}
			} else {
				mStructuredPostals = contact.getStructuredPostals();
			}
			if (mWebsites != null) {
				for (WebsiteData website : mWebsites) {
					if (website != null && website.getId() > 0) {
						website.markAsDelete();
					}
				}
				if (contact.getWebsites() != null) {
					mWebsites.addAll(contact.getWebsites());
				}
			} else {
				mWebsites = contact.getWebsites();
			}

			// The nickname copies label and name into the existing object and the notepad copies
			// only its text; otherwise both follow the same rule as the name.
			if (mNickname != null) {
				if (contact.mNickname != null) {
					mNickname.setLabel(contact.mNickname.getLabel());
					mNickname.setName(contact.mNickname.getName());
				} else {
					mNickname.markAsDelete();
				}
			} else {
				mNickname = contact.getNickname();
			}

			if (mNotepad != null) {
				if (contact.mNotepad != null) {
					mNotepad.setNotepad(contact.mNotepad.getNotepad());
				} else {
					mNotepad.markAsDelete();
				}
			} else {
				mNotepad = contact.mNotepad;
			}

			// These are overwritten unconditionally, so a copy with createTime 0 or null pinyin
			// clears the local values.
			cardSource = contact.cardSource;
			createTime = contact.createTime;
			mNamePinYin = contact.mNamePinYin;
			mCompanyPinYin = contact.mCompanyPinYin;
		}
	}

	private int cardSource;
	private String mCompanyPinYin;

	/** 创建时间 */
	private long createTime;
	/**
	 * Null until the matching add method or setter runs; the iterating methods check for null
	 * before use.
	 */
	private ArrayList<EmailData> mEmails;

	private long mId;
	private ArrayList<ImData> mIms;
	private NameData mName;
	private ArrayList<CardImageData> mNameCards;
	private String mNamePinYin;
	private NicknameData mNickname;
	private ArrayList<NoteData> mNotes;
	private NotepadData mNotepad;
	private ArrayList<OrganizationData> mOrganizations;
	private ArrayList<PhoneData> mPhones;

	private ArrayList<PostalAddressData> mStructuredPostals;
	private ArrayList<WebsiteData> mWebsites;
	private Integer revisionNumber;

	/**
	 * Empty until set or until getSyncId creates one; it also names the default picture files.
	 */
	private String syncCid;

	/** customized value, not serialized */
	private transient int syncExtraState;

	/** 同步状态 */
	private Integer syncStatus;
}
