/*
 * Common base for account and group nodes: an immutable type taken from a static registry, plus a
 * checked flag that can change. The constructor rejects any type that is not registered.
 * AccountAdapter reports the registry's size as its group and child view type count.
 */
package com.selnoren.scanner.account;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class AccountItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int ACCOUNT_TYPE_SYSTEM = 0;
	public static final int ACCOUNT_TYPE_OTHER = 1;
	
	/**
	 * Static registry shared by every instance; addType on any instance extends it for all later
	 * constructions and for getTypeSum.
	 */
	private static final ArrayList<Integer> ACCOUNT_TYPES = new ArrayList<Integer>();
    static{
    	ACCOUNT_TYPES.add(ACCOUNT_TYPE_SYSTEM);
    	ACCOUNT_TYPES.add(ACCOUNT_TYPE_OTHER);
    }
	
	
	private int type;
	private boolean checked;
	public AccountItem(int type,boolean isChecked){
		if(ACCOUNT_TYPES.contains(type)){
			this.type = type;
			this.checked = isChecked;
		}else{
			throw new IllegalArgumentException("Wrong AccountItem type! "+type+", Only "+ACCOUNT_TYPES.toString()+" Can be chosen!");
		}
	}
	
	public static final int getTypeSum(){
		return ACCOUNT_TYPES.size();
	}
	
	public void addType(int tpe){
		if(!ACCOUNT_TYPES.contains(tpe))
			ACCOUNT_TYPES.add(tpe);
	}
	
	public void changeChecked(){
		this.checked = !this.checked;
	}
	
	public int getType(){
		return this.type;
	}
	
	public boolean isChecked(){
		return checked;
	}


	/**
	 * 判断两个对象是否相同
	 */
	protected abstract boolean isSame(AccountItem entity);
	public void setChecked(boolean isCheck){
		this.checked = isCheck;
	}
}
