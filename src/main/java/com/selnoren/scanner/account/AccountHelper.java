/*
 * Builds and saves the account and contact-group tree shown for selection. getAccounts2 builds it
 * once into a static cache. It puts a system account first, then each accepted device account.
 * Next it attaches contact groups from the contacts provider to their matching account, or to the
 * system account if none matches. Last it restores checked flags from a string in shared
 * preferences. saveAccounts writes that string from the checked items using literal separator
 * tokens, and loadSavedAccounts parses the same format, so the two must change together.
 */
package com.selnoren.scanner.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import com.mpdesigner.android.R;
import com.selnoren.scanner.App;
import com.selnoren.scanner.contact.ContactGroup;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.L;

import java.util.ArrayList;
import java.util.Iterator;

public final class AccountHelper {
	public static final String LOCALSETTING_LABELNAME = "selnoren_setting";
	public static final String LOCALSETTING_VALUENAME_ACCOUNTNAMES = "com.selnoren.scanner.account_name";
	
	/**
	 * Static cache that the first call to getAccounts2 fills and that this class never clears;
	 * later callers get the same list, so checked flags changed in it stay in memory.
	 */
	private static final ArrayList<AccountInfo> accounts = new ArrayList<AccountInfo>();
	
	/**
	 * Returns the label of the first authenticator whose type matches the account and whose label
	 * text is non-null. It returns null for a null account or when nothing matches.
	 */
	private static String getAccountLabel(Account account){
		String label = null;
		if(account!=null){
			AccountManager accountManager = AccountManager.get(App.getInstance());
	        AuthenticatorDescription[] descs = accountManager.getAuthenticatorTypes();
	        for (AuthenticatorDescription desc : descs) {
	            if (account.type.equals(desc.type)) {
	                CharSequence clabel = App.getInstance().getPackageManager().getText(
	                        desc.packageName, desc.labelId, null);
	                if (clabel != null) {
	                    label = clabel.toString();
	                    break;
	                }
	            }
	        }
		}
        return label;
	}
	
	
	private static String readSetting(String name) {
		return App.getInstance().getSharedPreferences(LOCALSETTING_LABELNAME, Context.MODE_PRIVATE)
				.getString(name, null);
	}

	/**
	 * Turns each group from ContactDataManager into an unchecked GroupInfo holding only its id and
	 * title. It returns null, not an empty list, when there are no groups.
	 */
	public static ArrayList<GroupInfo> getContactGroups(){
		ArrayList<ContactGroup> groupList = ContactDataManager.getInstance().getAllGroups();
		if(!ArrayUtils.isEmpty(groupList)){
			ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
			for(ContactGroup groupT : groupList){
				GroupInfo groupItem = new GroupInfo();
				groupItem.setGroupId(groupT.getId());
				groupItem.setTitle(groupT.getName());
				groups.add(groupItem);
			}
			return groups;
		}else{
			return null;
		}
	}
	
	
	/**
	 * Parses entries of the form title, name/id separator, id, joined by the group separator.
	 * Entries that do not split into exactly two parts, or whose id is not numeric, are skipped.
	 * For example, Work + separator + 12 gives a group titled Work with id 12, tagged with the
	 * account's name and type. Empty input returns null.
	 */
	private static ArrayList<GroupInfo> parseGroups(String group,AccountInfo account){
		L.d("AccountHelper", "getChildsFromPreference "+group);
		ArrayList<GroupInfo> child = null;
		if(!TextUtils.isEmpty(group)){
			String[] groupArr = group.split("selnoren_seperate_group&group");
			child = new ArrayList<GroupInfo>();
			for(String groupT : groupArr){
				if(!TextUtils.isEmpty(groupT)){
					String[] item = groupT.split("selnoren_seperate_group_name&id");
					
					if(item.length==2){
						GroupInfo groupObject = new GroupInfo();
						groupObject.setTitle(item[0]);
						try{
							groupObject.setGroupId(Long.parseLong(item[1]));
							if(account!=null){
								groupObject.setAccountName(account.getAccountName());
								groupObject.setAccountType(account.getAccountType());
							}
							child.add(groupObject);
						}catch(NumberFormatException e){
							L.e("AccountHelper","getChildsFromPreference "+groupT+" "+e.getLocalizedMessage());
						}
					}
				}
			}
		}
		return child;
	}
	
	/**
	 * commit writes synchronously, so the value is stored before saveAccounts returns.
	 */
	private static void writeSetting(String value,String name) {
		App.getInstance()
				.getSharedPreferences(LOCALSETTING_LABELNAME, Context.MODE_PRIVATE).edit().putString(name, value)
				.commit();
	}
    

	/**
	 * 把账户保存到本地
	 */
	public static void saveAccounts(ArrayList<AccountInfo> accounts){
		// A null or empty list writes nothing, so the previously saved string stays as it was.
		if(!ArrayUtils.isEmpty(accounts)){
			StringBuilder storeBuilder = new StringBuilder();
			for(AccountInfo accountT:accounts){
				// Each checked account is written as account separator, account name, app
				// separator, app label. Its checked groups with a positive id follow, so the id-0
				// placeholder group is never stored.
				if(accountT.isChecked()){
					storeBuilder.append("selnoren_seperate_account&account\n").append(accountT.getAccountName())
					.append("selnoren_seperate_account_app&name").append(accountT.getAppName());
					
					StringBuilder groupBuilder = new StringBuilder();
					
					for(GroupInfo item: accountT.getChilds()){
						if(item.isChecked() && item.getGroupId()>0){
							groupBuilder.append(item.getTitle()).append("selnoren_seperate_group_name&id")
								.append(item.getGroupId()).append("selnoren_seperate_group&group");
						}
					}
					// Cuts off the trailing group separator. When no group was written,
					// lastIndexOf gives -1 and the account is stored with no group section.
					int lastIndex = groupBuilder.lastIndexOf("selnoren_seperate_group&group");
					if(lastIndex>0){
						groupBuilder.delete(lastIndex, groupBuilder.length());
						storeBuilder.append("selnoren_seperate_account&group").append(groupBuilder);
					}
				}
			}
			// Removes the separator in front of the first account so that the stored string starts
			// with that account's name.
			if(storeBuilder.indexOf("selnoren_seperate_account&account\n")==0){
				storeBuilder.delete(0, "selnoren_seperate_account&account\n".length());
			}
			L.d("AccountHelper", "saved accounts: "+storeBuilder.toString());
			// When nothing is checked, the marker string is stored. loadSavedAccounts reads it as
			// an empty selection, unlike a missing setting, which selects the system account.
			if(TextUtils.isEmpty(storeBuilder)){
				storeBuilder.append("com_selnoren_scanner_null_text");
			}
			L.d("AccountHelper", "saved accounts: "+storeBuilder.toString());
			writeSetting(storeBuilder.toString(), LOCALSETTING_VALUENAME_ACCOUNTNAMES);
		}
	}
	
	
	public static final ArrayList<AccountInfo> getAccounts2() {
		//加载账户
		if(accounts.isEmpty()){
			AccountInfo system = new AccountInfo(App.getInstance().getString(R.string.audit_account_system), App.getInstance().getString(R.string.audit_account_system),false,AccountItem.ACCOUNT_TYPE_SYSTEM);
			accounts.add(system);
			Account[] rawAccounts = AccountManager.get(App.getInstance()).getAccounts();
			for(Account accountT : rawAccounts){
				// Device accounts that fail the name and type checks in
				// AccountInfo.isLeagleAccount are left out.
				if(AccountInfo.isLeagleAccount(accountT)){
					String label = getAccountLabel(accountT);
					AccountInfo account = new AccountInfo(label, accountT.name,false,AccountItem.ACCOUNT_TYPE_OTHER);
					account.setAccountType(accountT.type);
					accounts.add(account);
				}
			}
			//加载联系人分组
			attachGroups(accounts);
			
			//恢复选择状态
			restoreCheckedState(accounts);
		}
		
		
		return accounts;
	}

	
	
	/**
	 * Moves each queried group to the first non-system account (index 1 onward) whose name and
	 * type both equal the group's, and drops it from the pending list. Every group left unmatched
	 * goes under the system account at index 0, and that includes all of them when only the system
	 * account exists.
	 */
	private static void attachGroups(ArrayList<AccountInfo> accounts) {
		ArrayList<GroupInfo> groups = queryContactGroups();
		
		if (!ArrayUtils.isEmpty(groups)) {
			Iterator<GroupInfo> it = groups.iterator();
			if(accounts.size()>1){
				//set the group to their own accounts.
				while (it.hasNext()) {
					GroupInfo groupT = it.next();
					int position = -1;
					
					
					for (int j = 1; j < accounts.size(); j++) {
						
						AccountInfo accTemp = accounts.get(j);
						
						if (!TextUtils.isEmpty(accTemp.getAccountName())
								&& accTemp.getAccountName().equals(
										groupT.getAccountName())
								&& !TextUtils.isEmpty(accTemp.getAccountType())
								&& accTemp.getAccountType().equals(
										groupT.getAccountType())) {
							accTemp.addChild(groupT);
							position = j;
						
							break;
						}
					}
					if(position!=-1){
						it.remove();
					}
				}
			}
			it = groups.iterator();
			AccountInfo system = accounts.get(0);
			while(it.hasNext()){
				GroupInfo groupT = it.next();
				system.addChild(groupT);
			}
		}
	}
	
	/**
	 * Asks for visible groups with title, id, account name and account type in that order; the
	 * column indexes 0 to 3 below depend on it.
	 */
	private static ArrayList<GroupInfo> queryContactGroups(){
		Cursor cursor = null;
		try {
			cursor = App.getInstance().getContentResolver().query(Groups.CONTENT_URI,
					new String[] { Groups.TITLE, Groups._ID, Groups.ACCOUNT_NAME ,Groups.ACCOUNT_TYPE},
					Groups.GROUP_VISIBLE + "= 1 ", null, null);
		
			if (cursor != null) {
				//查询联系人分组
				ArrayList<GroupInfo> groups = new ArrayList<GroupInfo>();
				if (cursor.moveToFirst()) {
					do{
						GroupInfo temp = new GroupInfo();
						temp.setTitle(cursor.getString(0));
						temp.setGroupId(cursor.getLong(1));
						temp.setAccountName(cursor.getString(2));
						temp.setAccountType(cursor.getString(3));
						
						// isLeagleGroup may also rewrite the title, so titles are normalised
						// before they are used.
						if(temp.isLeagleGroup()){
							groups.add(temp);
						}
					}while(cursor.moveToNext());
				
					// Drops any later entry with the same group id as an earlier one, since isSame
					// compares ids. Duplicates are set to null first and removed in a second pass,
					// so indexes stay fixed during the scan.
					for (int i = 0; i < groups.size(); i++) {
						GroupInfo item = groups.get(i);
						for (int j = i + 1; j < groups.size(); j++) {
							GroupInfo jteme = groups.get(j);
							if (item != null && item.isSame(jteme)) {
								groups.set(j, null);
							}
						}
					}
					for(Iterator<GroupInfo> it = groups.iterator();it.hasNext();){
						if(it.next()==null)
							it.remove();
					}
				}
				cursor.close();
				return groups;
			}else{
				return null;
			}
		} catch (IllegalStateException ise) {
			throw ise;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor!=null)
				cursor.close();
		}
		return null;
	}
	
	/**
	 * An account matches a saved one by account name and app label. A match checks the account and
	 * every live group whose id equals a saved group's id. Each account still without groups then
	 * gets a placeholder default group with id 0 that copies its checked flag and type.
	 */
	private static void restoreCheckedState(ArrayList<AccountInfo> accounts){
		ArrayList<AccountInfo> lastAccount = loadSavedAccounts();
		
		for(AccountInfo item : accounts){
			for(AccountInfo item_checked : lastAccount){
				if(item!=null&&item.isSame(item_checked)){
					item.setChecked(true);
					for(GroupInfo childs_checked:item_checked.getChilds()){
						for(GroupInfo childs:item.getChilds() ){
							if(childs!=null && childs.isSame(childs_checked)){
								childs.setChecked(true);
								break;
							}
						}
					}
					break;
				}
			}
			if(item != null){
				if(item.getChildSum()==0){
					GroupInfo up = new GroupInfo(App.getInstance().getString(R.string.audit_account_default_group),item.isChecked(),item.getType(),0);
					item.addChild(up);
				}
			}
		}
	}
	/**
	 * With no saved setting, the result is one entry whose name and label are both the system
	 * string, so the system account starts checked. The marker string gives an empty list.
	 * Anything else is split into accounts.
	 */
	private static ArrayList<AccountInfo> loadSavedAccounts(){
		ArrayList<AccountInfo> result = new ArrayList<AccountInfo>();
		String storeContent = readSetting(LOCALSETTING_VALUENAME_ACCOUNTNAMES);
		if(TextUtils.isEmpty(storeContent)){
			String name = App.getInstance().getString(R.string.audit_account_system);
			result.add(new AccountInfo(name, name));
		}else if(!"com_selnoren_scanner_null_text".equals(storeContent)){
			//转化成数组,每个元素内容是:nameAndId::groupAndId
			String[] accountArr = storeContent.split("selnoren_seperate_account&account\n");
			
			if(accountArr!=null&&accountArr.length>0){
				for(String accountT:accountArr){
					//nameAndId::groupAndId=>nameAndId groupAndId
					String[] nameAndChild = accountT.split("selnoren_seperate_account&group");
					//nameAndId=>accountName appName
					String[] nameAndId = nameAndChild[0].split("selnoren_seperate_account_app&name");
					if(nameAndId.length == 2){
						String accountName = nameAndId[0];
						String appName = nameAndId[1];
						AccountInfo accountObject = new AccountInfo(appName, accountName);
						if(nameAndChild.length > 1){
							ArrayList<GroupInfo> child = parseGroups(nameAndChild[1],accountObject);
							if(child!=null)
								accountObject.getChilds().addAll(child);
						}
						result.add(accountObject);
					}
				}
			}
		}
		return result;
	}
	

}
