/*
 * Turns recognized card fields into a Contact, stores it through ContactDataManager, then links it
 * to the chosen groups and accounts. The fields arrive as lists of string maps keyed by names such
 * as fieldName and fieldType. Type labels are matched against string arrays read from the app's
 * resources and turned into integer codes, and the raw label is kept beside each code. A dated
 * note is always appended, and per-account outcomes are reported through the caller-supplied
 * resultList.
 */
package com.selnoren.scanner.db;

import android.text.TextUtils;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.account.AccountInfo;
import com.selnoren.scanner.account.GroupInfo;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.CardImageData;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.ImData;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.NicknameData;
import com.selnoren.scanner.db.accessor.NoteData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.accessor.PostalAddressData;
import com.selnoren.scanner.db.accessor.WebsiteData;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ContactSaver {

	/**
	 * The label arrays are loaded per instance from App's resources, so App.getInstance() must be
	 * available when a ContactSaver is constructed. Each array must hold at least as many entries
	 * as the highest position its converter reads: four for phones and seven for websites.
	 */
	private String[] phoneTypes = App.getInstance().getResources()
			.getStringArray(R.array.type_phone);
	private String[] emailTypes = App.getInstance().getResources()
			.getStringArray(R.array.type_email);
	private String[] organizationTypes = App.getInstance().getResources()
			.getStringArray(R.array.type_organization);
	private String[] websiteTypes = App.getInstance().getResources()
			.getStringArray(R.array.type_website);

	// 电话类型转换
	private int phoneType(String arrFieldType) {
		// The label is trimmed before each comparison, so " X " matches phoneTypes[0] = "X" and
		// yields 3. Positions 0 to 3 map to 3, 2, 4 and 7, and any other label yields 0.
		if (phoneTypes[0].equals(arrFieldType.trim())) {
			return 3;
		}

		if (phoneTypes[1].equals(arrFieldType.trim())) {
			return 2;
		}

		if (phoneTypes[2].equals(arrFieldType.trim())) {
			return 4;
		}

		if (phoneTypes[3].equals(arrFieldType.trim())) {
			return 7;
		}

		return 0;
	}

	// email类型转换
	public int emailType(String arrFieldType) {
		// Unlike phoneType, the label is compared exactly without trimming. Positions 0, 1 and 2
		// map to 2, 1 and 3; anything else gives 0.
		if (emailTypes[0].equals(arrFieldType)) {
			return 2;
		}

		if (emailTypes[1].equals(arrFieldType)) {
			return 1;
		}

		if (emailTypes[2].equals(arrFieldType)) {
			return 3;
		}

		return 0;
	}

	// 地址类型转换
	public int postalType(String arrFieldType) {
		// Every address gets code 2 whatever its label.
		return 2;
	}

	// 组织类型转换
	public int organizationType(String arrFieldType) {
		// Only the first organization label is recognized, giving 1; every other label gives 0.
		if (organizationTypes[0].equals(arrFieldType)) {
			return 1;
		}
		return 0;
	}

	// website类型转换
	public int websiteType(String arrFieldType) {
		// Website labels at positions 0 through 6 map to 5, 2, 6, 1, 3, 4 and 7 in that order; an
		// unmatched label gives 0.
		if (websiteTypes[0].equals(arrFieldType)) {
			return 5;
		}

		if (websiteTypes[1].equals(arrFieldType)) {
			return 2;
		}

		if (websiteTypes[2].equals(arrFieldType)) {
			return 6;
		}

		if (websiteTypes[3].equals(arrFieldType)) {
			return 1;
		}

		if (websiteTypes[4].equals(arrFieldType)) {
			return 3;
		}

		if (websiteTypes[5].equals(arrFieldType)) {
			return 4;
		}

		if (websiteTypes[6].equals(arrFieldType)) {
			return 7;
		}

		return 0;
	}
	
	/**
	 * Any list argument may be null and is then skipped, except notes, which is replaced by an
	 * empty list so the date note is still added. When notes and accountInfo are passed in, they
	 * are changed in place.
	 */
	public Contact saveContact(String name, String nickname, String syncCid,
			String personnumber, ArrayList<HashMap<String, String>> phones,
			ArrayList<HashMap<String, String>> emails,
			ArrayList<HashMap<String, String>> addresses,
			ArrayList<HashMap<String, String>> organizations,
			ArrayList<HashMap<String, String>> notes,
			ArrayList<HashMap<String, String>> ims,
			ArrayList<HashMap<String, String>> websites,
			ArrayList<GroupInfo> groups, ArrayList<AccountInfo> accountInfo,
			ArrayList<Boolean> resultList) {
		Contact contact = new Contact();
		contact.setCardSource(4);
		if (name != null) {
			contact.setName(new NameData(name));
		}
		// A non-empty personnumber sets extra sync state 2 here. Further down, it also adds a card
		// image entry carrying that number.
		if (!TextUtils.isEmpty(personnumber)) {
			contact.setSyncExtraState(2);
		}
		//电话
		if (phones != null) {

			// Phones are collected into one list and set at once, while the other kinds are added
			// one entry at a time.
			ArrayList<PhoneData> phoneList = new ArrayList<PhoneData>();
			for (HashMap<String, String> map : phones) {
				String fieldName = map.get("fieldName");
				String tempfieldType = map.get("fieldType");
				int fieldType = phoneType(tempfieldType);
				phoneList.add(new PhoneData(fieldName, fieldType, tempfieldType));
			}
			contact.setPhones(phoneList);
		}
		//邮件
		if (emails != null) {
			for (HashMap<String, String> map : emails) {
				String tempfieldType = map.get("fieldType");
				String fieldName = map.get("fieldName");
				int fieldType = emailType(tempfieldType);
				contact.addEmail(new EmailData(fieldName, fieldType, tempfieldType));
			}
		}
		//地址
		if (addresses != null) {
			for (HashMap<String, String> map : addresses) {

				String tempfieldType = map.get("fieldType");
				String fieldStreet = map.get("fieldStreet");
				String fieldCITY = map.get("fieldCITY");
				String fieldProvince = map.get("fieldProvince");
				String fieldPostcode = map.get("fieldPostcode");
				int fieldType = postalType(tempfieldType);
				contact.addStructuredPostal(new PostalAddressData(fieldStreet, fieldStreet, fieldCITY, fieldProvince, fieldPostcode, fieldType, tempfieldType));
			}
		}
		//组织信息
		if (organizations != null) {
			for (HashMap<String, String> map : organizations) {
				String tempfieldType = map.get("fieldType");
				String fieldCompany = map.get("fieldCompany");
				String fieldJobtitle = map.get("fieldJobtitle");
				int fieldType = organizationType(tempfieldType);
				contact.addOrganization(new OrganizationData(fieldCompany, fieldJobtitle, fieldType, tempfieldType));
				L.i("SaveContactToSystem", "org: save===>" + tempfieldType + "," + fieldCompany + "," + fieldJobtitle);
			}
		}

		// A null notes list is replaced so the save-time note below is always added.
		if (notes == null) {
			notes = new ArrayList<HashMap<String, String>>();
		}

		// 追加保存时间作为备注
		HashMap<String, String> map = new HashMap<String, String>();
		// The timestamp note goes after the caller's notes, so it is always the last note. A
		// caller-supplied list grows by one entry on each call.
		map.put("fieldName", "**" + TimeUtil.getCurrentDate() + "**");
		notes.add(map);

		for (HashMap<String, String> noteMap : notes) {
			String fieldName = noteMap.get("fieldName");
			contact.addNote(new NoteData(fieldName));
		}

		if (ims != null) {
			for (HashMap<String, String> map2 : ims) {
				String tempfieldType = map2.get("fieldType");
				String fieldName = map2.get("fieldName");
				// IM entries take the raw label with no code conversion, and the label is passed
				// before the value.
				contact.addIm(new ImData(tempfieldType, fieldName));
			}
		}

		// nickname
		if (nickname != null) {
			contact.setNickname(new NicknameData(nickname));
		}

		if (websites != null) {
			for (HashMap<String, String> map3 : websites) {
				String tempfieldType = map3.get("fieldType");
				String fieldName = map3.get("fieldName");
				int fieldType = websiteType(tempfieldType);
				contact.addWebSite(new WebsiteData(fieldName, fieldType, tempfieldType));
			}
		}

		if (!TextUtils.isEmpty(personnumber)) {
			contact.addNameCard(new CardImageData("", personnumber, ""));
		}

		//当前名片的cid
		contact.setSyncCid(syncCid);
		// The group links below use contact.getId() from the object built here, while the method
		// returns the object given back by saveContact.
		Contact savedContact = ContactDataManager.getInstance().saveContact(contact, false);
		
		//名片通信录归属状态
		if (!ArrayUtils.isEmpty(groups)) {
			for (GroupInfo groupInfo : groups) {
				// Only checked groups are linked, and a group id of Integer.MAX_VALUE is always
				// skipped.
				if (groupInfo.isChecked() && groupInfo.getGroupId() != Integer.MAX_VALUE) {
					L.i("SAVE", "contact:" + contact.getId() + " in "
							+ groupInfo);
					ContactDataManager.getInstance().addRelationship(
							contact.getId(), groupInfo.getGroupId());
				}
			}
		}

		if (!ArrayUtils.isEmpty(accountInfo)) {
			// Null or unchecked accounts are first removed from the caller's list. A list with
			// nothing checked therefore becomes empty and falls into the single true result below.
			for (Iterator<AccountInfo> iterator = accountInfo.iterator(); iterator
					.hasNext();) {
				AccountInfo info = iterator.next();
				if (info == null || !info.isChecked()){
					iterator.remove();
				}
			}
		}

		if (!ArrayUtils.isEmpty(accountInfo)) {
			for (AccountInfo info : accountInfo) {
				if (info == null || !info.isChecked()) {
					continue;
				}
				boolean b = ContactDataManager.getInstance()
						.addContactToGroup(contact, info);

				// One boolean per checked account is appended to resultList, in list order.
				if(resultList != null) {
					resultList.add(b);
				}
			}
		} else if (resultList != null) {
			// With no account selected, the outcome is reported as a single true entry.
			resultList.add(true);
		}
		
		L.d("SaveContactToSystem", new Object[]{resultList});
		
		return savedContact;
	}
}
