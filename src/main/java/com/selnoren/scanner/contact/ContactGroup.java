/*
 * A serializable holder for a contact group. It keeps the name and id, creation and modification
 * times, the member contact ids as strings, visibility and password values, a description, and
 * sync bookkeeping. Its methods only store and return fields, and no setter validates input.
 */
package com.selnoren.scanner.contact;

import java.io.Serializable;

/**
 * 联系人分组，记录分组名称、分组下联系人的id，设置是否可查看、是否设密码等
 */
public class ContactGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private long id;
	private long creatTime;
	private String[] contacts;
	private int isVisible;
	private String pwd;
	private String description;
	private String syncGid;
	private int syncStatus;
	private long lastModifyTime;
	/**
	 * Boxed, so it stays null until setRevisionNumber is called. The other numeric fields default
	 * to zero.
	 */
	private Integer revisionNumber;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String[] getContacts() {
		return contacts;
	}

	public long getCreatTime() {
		return creatTime;
	}

	public String getDescription() {
		return description;
	}

	public long getId() {
		return id;
	}

	public int getIsVisible() {
		return isVisible;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}

	public Integer getRevisionNumber() {
		return revisionNumber;
	}

	/**
	 * Returns syncGid, which is written by setSyncGid.
	 */
	public String getSyncId() {
		return syncGid;
	}

	/**
	 * Boxes the int field, so unlike getRevisionNumber this never returns null.
	 */
	public Integer getSyncStatus() {
		return syncStatus;
	}

	/**
	 * Stores the array reference as given, so later changes to the caller's array show through
	 * getContacts.
	 */
	public void setContacts(String[] contacts) {
		this.contacts = contacts;
	}

	public void setCreatTime(long creatTime) {
		this.creatTime = creatTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIsVisible(int isVisible) {
		this.isVisible = isVisible;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setRevisionNumber(Integer revisionNumber) {
		this.revisionNumber = revisionNumber;
	}

	public void setSyncGid(String syncGid) {
		this.syncGid = syncGid;
	}

	public void setSyncStatus(int syncStatus) {
		this.syncStatus = syncStatus;
	}

	@Override
	public String toString() {
		// Only the name and id appear in the text.
		return "Group[name=" + name + ",id=" + id + "]";
	}
}
