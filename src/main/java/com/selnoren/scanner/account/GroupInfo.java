/*
 * Represents a contact group under an account: a title, a provider group id, and the owning
 * account's name and type. These let groups be attached to accounts and saved selections be
 * matched. Id 0 marks the placeholder default group, which saveAccounts never stores.
 */
package com.selnoren.scanner.account;

import android.text.TextUtils;

import com.selnoren.scanner.util.L;

import java.io.Serializable;

public class GroupInfo extends AccountItem implements Serializable{
	private static final String TAG = "GroupInfo";

	private static final long serialVersionUID = 1L;
	private String mTitle;
	private long mGroupId;
	private String mAccountName;
	private String mAccountType;
	
	/**
	 * The default is an unchecked non-system group with no title and id 0; the setters fill in the
	 * rest.
	 */
	public GroupInfo(){
		this(null,false,AccountItem.ACCOUNT_TYPE_OTHER,0);
	}
	
	public GroupInfo(String title , boolean isChecked,int type,long groupId){
		super(type,isChecked);
		mTitle = title;
		mGroupId = groupId;
	}
	
	public String getAccountName() {
		return mAccountName;
	}
	
	public String getAccountType() {
		return mAccountType;
	}
	
	public long getGroupId(){
		return mGroupId;
	}
	
	public final String getTitle(){
		return mTitle;
	}
	
	/**
	 * 判断组是否合法
	 * 
	 * @return 联系人分组是否合法
	 */
	public boolean isLeagleGroup(){
		boolean result = false;
		L.v(TAG,"isLeagleGroup "+toString());
		
		// Accepts a row only with a positive id, a non-empty account name, type and title, an
		// account name of at most 30 characters, and a title without either listed built-in name.
		// Accepted titles are normalised in place: System Group: Family becomes Family, and any
		// title containing Favorite_ becomes Favorites.
		if(mGroupId > 0 &&
				!TextUtils.isEmpty(mAccountName) &&
				!TextUtils.isEmpty(mAccountType) &&
				!TextUtils.isEmpty(mTitle)&&
				mAccountName.length() <=30 &&
				!mTitle.contains("Starred in Android") &&
				!mTitle.contains("My Contacts") ){
			if(mTitle.contains("Group:")){
				mTitle = (mTitle.substring(mTitle.indexOf("Group:")+6)).trim();
			}
			if(mTitle.contains("Favorite_")){
				mTitle = "Favorites";
			}
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean isSame(AccountItem entity) {
		boolean result = false;
		if(entity!=null && entity instanceof GroupInfo){
			// Groups match by id alone, and titles may differ. This group needs a non-null title
			// and an id of 0 or more, so one id-0 placeholder matches another.
			if(this.mTitle != null && this.mGroupId >= 0){
				GroupInfo item = (GroupInfo) entity;
				if(this.mGroupId==item.mGroupId){
					result = true;
				}
			}
		}
		return result;
	}

	public void setAccountName(String name){
		this.mAccountName = name;
	}
	
	public void setAccountType(String type){
		this.mAccountType = type;
	}
	
	public GroupInfo setGroupId(long id){
		this.mGroupId = id;
		return this;
	}
	
	public void setTitle(String title){
		this.mTitle = title;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("AccountChildItem[")
		.append("name=").append(mTitle)
		.append(",groupId=").append(mGroupId)
		.append(",accountName=").append(mAccountName)
		.append(",accountType").append(mAccountType)
		.append(",checked=").append(isChecked())
		.append(",type=").append(getType()).append("]");
		return sb.toString();
	}
}
