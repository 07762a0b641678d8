/*
 * Builds a flat summary row for a Contact and converts it to and from database ContentValues.
 * fromContact copies the display fields and computes pinyin initials for the name and company. It
 * fills the province from the first phone that has one; otherwise it searches postal addresses,
 * then company names, for any entry of the provinces string array. copyFrom copies every field.
 */
package com.selnoren.scanner.contact;

import android.content.ContentValues;
import android.text.TextUtils;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.accessor.PostalAddressData;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.PinyinConverter;

public class ContactSummary {
	public long contactId;
	public String name;
	public String email;
	public String primaryPhone;
	public String company;
	public String title;
	public String province;
	public String namePhonetic;
	public String companyPhonetic;
	public String remark;
	public String thumbnail;
	/**
	 * Filled from contact.toSearchString(); it holds the text used when searching.
	 */
	public String content;// 用来搜索
	public long time;// 创建时间
	public boolean checked;// 选中状态
	public String syncId;
	public char companyPinyinInitial;//公司名全拼音首字母
	public char namePinyinInitial;//姓名全拼音首字母

	public static ContactSummary fromContact(Contact contact) {
		ContactSummary summary = new ContactSummary();
		summary.contactId = contact.getId();
		summary.content = contact.toSearchString();
		summary.thumbnail = contact.getFirstCardFrontPicture();
		NameData nameData = contact.getName();
		// A null name is replaced by an empty NameData so that getDisplayName can still be called.
		if (contact.getName() == null) {
			nameData = new NameData("");
		}
		summary.name = nameData.getDisplayName();
		summary.email = contact.getPrimaryEmail();
		summary.primaryPhone = contact.getPrimaryPhone();
		summary.company = contact.getPrimaryCompany();
		summary.title = contact.getPrimaryTitle();
		summary.namePhonetic = contact.getNamePY();
		summary.companyPhonetic = contact.getCompanyPY();
		summary.time = contact.getCreateTime();
		summary.syncId = contact.getSyncId();
		summary.companyPinyinInitial = PinyinConverter.getFirstCharPinyin(summary.company);
		summary.namePinyinInitial = PinyinConverter.getFirstCharPinyin(summary.name);

		// 从PhoneData更新省份(只要有一个联系方式有就认为有)
		if (!ArrayUtils.isEmpty(contact.getPhones())) {
			for (PhoneData p : contact.getPhones()) {
				if (p != null && !TextUtils.isEmpty(p.getProvince())) {
					summary.province = p.getProvince();
					break;
				}
			}
		}
		// 从组织和地址更新省份
		if (TextUtils.isEmpty(summary.province)) {
			String[] provinces = App.getInstance().getResources()
					.getStringArray(R.array.provinces);
			// 从地址更新
			if (!ArrayUtils.isEmpty(contact.getStructuredPostals())) {
				for (PostalAddressData detail : contact.getStructuredPostals()) {
					if (detail == null || TextUtils.isEmpty(detail.getFomattedAddress())) {
						continue;
					}
					// Substring match in array order. The first province string found in the first
					// matching address wins, and the method returns at once, so organizations are
					// not examined. If A precedes B in the array and an address contains both, A
					// is used.
					for (String pro : provinces) {
						// Empty entries are skipped, since every string contains the empty string
						// and would match.
						if (!TextUtils.isEmpty(pro)
								&& detail.getFomattedAddress().contains(pro)) {
							summary.province = pro;
							return summary;
						}
					}
				}
			}
			// 从组织更新
			if (!ArrayUtils.isEmpty(contact.getOrganizations())) {
				for (OrganizationData detail : contact.getOrganizations()) {
					if (detail == null || TextUtils.isEmpty(detail.getCompany())) {
						continue;
					}
					// Same matching against company names, reached only when no address matched.
					for (String pro : provinces) {
						if (!TextUtils.isEmpty(pro)
								&& detail.getCompany().contains(pro)) {
							summary.province = pro;
							return summary;
						}
					}
				}
			}
		}
		return summary;
	}

	/**
	 * Writes twelve columns. remark, checked, syncId and both pinyin initials are not stored, so a
	 * summary read back from these values lacks them.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("contact_id", contactId);
		values.put("content", content);
		
		values.put("name", name);
		values.put("email", email);
		values.put("primary_phone", primaryPhone);
		values.put("thumbnail", thumbnail);
		
		values.put("name_phonetic", namePhonetic);
		values.put("company_phonetic", companyPhonetic);
		
		values.put("company", company);
		values.put("title", title);
		values.put("time", time);
		values.put("province", province);
		return values;
	}
	/**
	 * A null source leaves this object unchanged. String fields share the source's references.
	 */
	public void copyFrom(ContactSummary contactSummary) {
		if (contactSummary == null) {
			return;
		}
		contactId = contactSummary.contactId;
		content = contactSummary.content;
		email = contactSummary.email;
		thumbnail = contactSummary.thumbnail;
		checked = contactSummary.checked;

		name = contactSummary.name;
		company = contactSummary.company;
		title = contactSummary.title;
		companyPhonetic = contactSummary.companyPhonetic;
		namePhonetic = contactSummary.namePhonetic;
		primaryPhone = contactSummary.primaryPhone;
		province = contactSummary.province;
		remark = contactSummary.remark;
		syncId = contactSummary.syncId;
		time = contactSummary.time;
		namePinyinInitial = contactSummary.namePinyinInitial;
		companyPinyinInitial = contactSummary.companyPinyinInitial;
	}
	/**
	 * Omits the phone, phonetic, remark, sync and initial fields, and labels title as position.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[contactId=").append(contactId);
		builder.append(",content=").append(content);
		builder.append(",name=").append(name);
		builder.append(",email=").append(email);
		builder.append(",thumnail=").append(thumbnail);
		builder.append(",company=").append(company);
		builder.append(",position=").append(title);
		builder.append(",time=").append(time);
		builder.append(",province=").append(province);
		builder.append("]");
		return builder.toString();
	}

}
