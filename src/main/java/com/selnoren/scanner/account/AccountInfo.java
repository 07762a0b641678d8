/*
 * Represents an account in the selection tree: an app label, an account name and type, and a list
 * of GroupInfo children. To AccountItem's checked flag it adds one rule: unchecking the account,
 * whether by toggle or by setChecked, unchecks all its children. When saved selections are
 * restored, accounts match by account name and app label; the type is not compared.
 */
package com.selnoren.scanner.account;

import android.accounts.Account;
import android.text.TextUtils;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.util.L;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountInfo extends AccountItem implements Serializable{
	private static final String TAG = "AccountInfo";

	private static final long serialVersionUID = 1L;
	
	/**
	 * Live list handed out by getChilds; callers such as loadSavedAccounts add to it directly.
	 */
	private ArrayList<GroupInfo> mChildItems;
	private String mAccountName;
	private String mAccountType;
	private String mAppName;

	
	/**
	 * The two-argument form makes an unchecked account of the non-system type with no account type
	 * set.
	 */
	public AccountInfo(String appName,String accountName){
		this(appName,accountName,false,AccountItem.ACCOUNT_TYPE_OTHER);
	}
	
	public AccountInfo(String appName , String accountName, boolean isChecked,int type){
		super(type,isChecked);
		mAppName = appName;
		mAccountName = accountName;
		mChildItems = new ArrayList<GroupInfo>();
	}
	
	
	public void addChild(GroupInfo child){
		mChildItems.add(child);
	}
	
	@Override
	public void changeChecked() {
		super.changeChecked();
		// Checking an account leaves its children as they are; only unchecking cascades to them.
		if(!this.isChecked()){
			for(GroupInfo child:mChildItems){
				child.setChecked(false);
			}
		}
	}
	
	public String getAccountName() {
		return mAccountName;
	}
	
	
	public String getAccountType() {
		return mAccountType;
	}
	
	public String getAppName() {
		return mAppName;
	}
	
	public int getChildSum(){
		return mChildItems.size();
	}
	
	public ArrayList<GroupInfo> getChilds(){
		return mChildItems;
	}
	
	
	/**
	 * 判断账户是否合法
	 * 注意,只判断账户是否合法,不判断账户中的分组
	 *
	 * @return TRUE :是合法账户 FALSE:非法账户
	 */
	public boolean isLeagleAccount(){
		L.v(TAG, "isLeagleAccount");

		// Same checks as the static form below, applied to stored fields. Name and type must both
		// be present, the name at most 30 characters, containing no "contacts", and not equal to
		// the filtered name from resources.
		return !TextUtils.isEmpty(mAccountName) && !TextUtils.isEmpty(mAccountType) && mAccountName.length()<=30 &&
				!mAccountName.contains("contacts") && !mAccountName.equals(App.getInstance().getString(R.string.audit_account_filter_htc_weather));
	}
	
	
	/**
	 * 判断账户是否合法
	 * 注意,只判断账户是否合法,不判断账户中的分组
	 *
	 * @return TRUE :是合法账户 FALSE:非法账户
	 */
	public static boolean isLeagleAccount(Account account){
		L.v(TAG, "isLeagleAccount");
		
		return account != null && !TextUtils.isEmpty(account.name) && !TextUtils.isEmpty(account.type) && account.name.length()<=30 && 
				!account.name.contains("contacts") && !account.name.equals(App.getInstance().getString(R.string.audit_account_filter_htc_weather));
	}
	
	

	@Override
	public boolean isSame(AccountItem entity) {
		boolean result = false;
		// Requires this account's name and label to be non-null, and both must equal the other
		// account's.
		if(entity!=null && entity instanceof AccountInfo){
			if(this.mAccountName!=null && this.mAppName!=null){
				AccountInfo item = (AccountInfo) entity;
				if(this.mAccountName.equals(item.mAccountName) && this.mAppName.equals(item.mAppName)){
					result = true;
				}
			}
		}
		return result;
	}

	public void setAccountType(String type){
		this.mAccountType = type;
	}
	
	@Override
	public void setChecked(boolean isCheck) {
		super.setChecked(isCheck);
		// As with changeChecked, only false cascades to the children.
		if(!isCheck){
			for(GroupInfo child:mChildItems){
				child.setChecked(false);
			}
		}
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("AccountGroupItem{")
		.append("app=").append(mAppName)
		.append(",name=").append(mAccountName)
		.append(",check=").append(isChecked());
		if(mChildItems.size()>0){
			sb.append("");
			for(GroupInfo item:mChildItems){
				sb.append("\n").append(item.toString());
			}
		}
		sb.append("}\n");
		return sb.toString();
	}
}
