package com.selnoren.scanner.db.accessor;

import android.content.ContentResolver;

import com.selnoren.scanner.App;
import com.selnoren.scanner.account.AccountInfo;
import com.selnoren.scanner.cardcase.SearchFilter;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.contact.ContactGroup;
import com.selnoren.scanner.contact.ContactList;
import com.selnoren.scanner.util.ArrayUtils;
import com.selnoren.scanner.util.L;
import com.selnoren.scanner.util.P;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据管理。管理名片和分组数据
 * */
public class ContactDataManager {

    /**
     * The resolver is taken from the App singleton when the manager is built, so App must be set
     * up before the first getInstance call.
     */
    private ContentResolver resolver = App.getInstance().getContentResolver();
	private ContactAccessor contactAccessor = null;
	private GroupAccessor groupAccessor = null;
	private RelationshipAccessor relationshipAccessor = null;
	private SearchIndexStore cardSearcher = null;

	private static ContactDataManager instance = null;

	private ContactDataManager() {
		super();
	}

	/**
	 * Only the creation of the single instance is synchronized; the accessor getters below create
	 * their objects lazily on first use.
	 */
	public static synchronized ContactDataManager getInstance() {
		if (null == instance) {
			instance = new ContactDataManager();
		}
		return instance;
	}

	/**
     * @param name 联系人同步id
     */
    private int countByName(String name){
        // Returns whatever markDeletedBySyncId reports for this sync id.
        return contactAccessor().markDeletedBySyncId(name);
	}

	private ContactAccessor contactAccessor() {
		if (null == contactAccessor) {
			contactAccessor = new ContactAccessor(resolver);
		}
		return contactAccessor;
	}

	private GroupAccessor groupAccessor() {
		if (null == groupAccessor) {
			groupAccessor = new GroupAccessor(resolver);
		}
		return groupAccessor;
	}

	private RelationshipAccessor relationshipAccessor() {
		if (null == relationshipAccessor) {
			relationshipAccessor = new RelationshipAccessor(resolver);
		}
		return relationshipAccessor;
	}

	private SearchIndexStore cardSearcher() {
		if (null == cardSearcher) {
			// The search store is opened on the first search and kept for the life of the manager.
			cardSearcher = SearchIndexStore.openDataStream();
		}
		return cardSearcher;
	}

	/**
	 * 在联系人和分组之间建立关系，同时标记分组需要同步。
	 *
	 * @param contactId
	 *            通讯录联系人id
	 * @param groupId
	 *            联系人分组id
	 * @return 关系行id，分组id为0或Integer.MAX_VALUE时返回-1
	 */
	public long addRelationship(long contactId, long groupId) {
		// Group ids 0 and Integer.MAX_VALUE never get a relationship row, and the group is not
		// marked modified for them.
		if (0 == groupId || Integer.MAX_VALUE == groupId) {
			return -1;
		} else {
			if (App.getInstance().isLoggedIn()) {
				// The group is marked modified even when the relationship already exists. In that
				// case the accessor returns 2 without inserting.
				groupAccessor().markGroupModified(groupId);
			}
			return relationshipAccessor().addRelationship(contactId, groupId);
		}
	}

	/**
	 * 重命名联系人分组。同时标记分组需要同步
	 */
	public long renameGroup(long groupId, String newName) {
		if (App.getInstance().isLoggedIn()) {
			groupAccessor().markGroupModified(groupId);
		}
		return groupAccessor().renameGroup(groupId, newName);
	}

	/**
	 * 通过本地id获取名片
	 *
	 * @param id
	 *            联系人本地id
	 */
	public Contact getContact(long id) {
		return contactAccessor().getContact(id);
	}

	/**
	 * 将一张新名片存入通讯录。
	 *
	 * @param contact
	 *            要保存的名片
	 * @return 保存到通讯录之后的名片
	 */
	public Contact saveNewContact(Contact contact) {
		if (null == contact) {
			throw new IllegalArgumentException("contact can not be null");
		}
		// save new card extra state set to 0
		contact.setSyncStatus(0);
		contactAccessor().insertContact(contact, false);
		// Both save paths raise this flag after the insert, whatever the sync status.
		P.putBoolean("key_have_new_person", true);
		return contact;
	}

	/**
	 * 将一张扫出或编辑的新名片存入通讯录。这是一个重载方法
	 *
	 * @param contact
	 *            要保存的名片
	 * @param update
	 *            是否更新。扫出的新名片为false，编辑后的名片为true
	 * @return 保存到通讯录之后的名片
	 */
	public Contact saveContact(Contact contact, boolean update) {
		if (null == contact) {
			throw new IllegalArgumentException("contact can not be null");
		}
		// Edited or scanned cards get status 1 here, where saveNewContact uses 0.
		contact.setSyncStatus(1);
		contactAccessor().insertContact(contact, update);
		P.putBoolean("key_have_new_person", true);
		return contact;
	}

	/**
	 * 通过同步id获取名片
	 *
	 * @param syncId
	 *            联系人同步id
	 * @return 联系人名片
	 */
	public Contact getContactBySyncId(String syncId) {
		return contactAccessor().getContactBySyncId(syncId);
	}

	/**
	 * 按条件搜索名片。
	 *
	 * @param criterion
	 *            通讯录过滤选项。
	 * @return 命中条件的名片
	 */
	public ContactList searchCard(SearchFilter criterion) {
		return cardSearcher().search(criterion);
	}

	/**
	 * 获取所有包含有要同步的数据的联系人信息。
	 *
	 * @param state
	 *            联系人同步状态
	 * @return 需要同步的名片
	 */
	public ArrayList<Contact> getContactsBySyncState(int state) {
		return contactAccessor().getUnsyncedContacts(state);
	}

	/**
	 * 更新联系人分组同步状态。
	 *
	 * @param group
	 *            待同步的联系人分组
	 */
	public void updateGroupSyncState(ContactGroup group) {
		groupAccessor().updateGroupSyncState(group);
	}

	/**
	 * 根据同步id标记联系人同步状态
	 *
	 * @param contactSyncId
	 *            联系人同步标识
	 * @param state
	 *            联系人同步状态。
	 */
	public void updateContactSyncId(String contactSyncId, int state) {
		contactAccessor().updateSyncExtraState(contactSyncId, state);
	}

	/**
	 * 为已有名片加入某组用户通讯录
	 *
	 * @param contact
	 *            已有名片
	 * @param account
	 *            账户数据
	 * @return 操作是否完成
	 */
	public boolean addContactToGroup(Contact contact, AccountInfo account) {
		if (null == contact) {
			return false;
		} else {
			return contactAccessor().insertIntoAccount(contact, account);
		}
	}

	/**
	 * @param id 联系人id
	 * @return 删除操作返回的行数
	 * @see com.selnoren.scanner.db.accessor.ContactDataManager#deleteContactEntry(com.selnoren.scanner.contact.Contact)
	 */
	public int deleteContact(long id) {
		final Contact contact = getContact(id);
		return deleteContactEntry(contact);
	}

	/**
	 * 删除名片表项。
	 *
	 * @param contact
	 *            要删除的名片
	 * @return 删除操作返回的行数，已登录且同步状态为0或3时返回0
	 * @see com.selnoren.scanner.db.accessor.ContactDataManager#deleteContact(long)
	 */
	public int deleteContactEntry(Contact contact) {
		if (App.getInstance().isLoggedIn()) {
			// Cases 0 and 3 take the same steps and keep the contact row. Any other status falls
			// through to the row delete below.
			switch (contact.getSyncStatus()) {
				case 0:
                {
					// 清除分组关系并按同步id更新名片，不直接删除行
					deleteContactWithRelations(contact.getId());
					countByName(contact.getSyncId());
					return 0;
				}
				case 3:
                {
					deleteContactWithRelations(contact.getId());
					countByName(contact.getSyncId());
					return 0;
				}
				default:
				break;
			}
		}
		// 未登录或其他同步状态时直接删除名片行
		return deleteContactRows(contact);
	}

	/**
	 * 向某个联系人分组写入联系人成员。此方法会清除属于该组的所有联系人关系。
	 *
	 * @param contactGroup 联系人分组。
	 */
	public void setGroupContacts(ContactGroup contactGroup) {
		relationshipAccessor().setGroupContacts(contactGroup);
	}

	/**
	 * 获取根据同步状态返回联系人分组。
	 *
	 * @param state
	 *            分组同步状态。
	 * @return 查询到的联系人分组 ({@link com.selnoren.scanner.contact.ContactGroup}) 的列表
	 */
	public ArrayList<ContactGroup> getGroupsBySyncState(int state) {
		return groupAccessor().getGroupsBySyncState(state);
	}

	/**
	 * 返回所有联系人分组。
	 *
	 * @return 联系人分组列表
	 */
	public ArrayList<ContactGroup> getAllGroups() {
		return groupAccessor().getAllGroups();
	}

	/**
	 * 检查联系人的分组归属。
	 *
	 * @param contactId 联系人id
	 * @param groupId 联系人分组id
	 * @return 该联系人是否属于该分组
	 */
	public boolean hasRelationship(long contactId, long groupId) {
		return relationshipAccessor().hasRelationship(contactId, groupId);
	}

	/**
	 * @param contact
	 *            联系人，即一条名片。
	 */
	public int markContactModified(Contact contact) {
		return contactAccessor().getSyncExtraState(contact);
	}

	/**
	 * 返回联系人表的行总数。
	 *
	 * @return 联系人表总行数
	 */
	public int getContactCount() {
		return contactAccessor().getContactCount();
	}

	/**
	 * 删除联系人表的数据行。
	 * @param contact 联系人名片
	 * @return 受影响的联系人表行数
     */
	public int deleteContactRows(Contact contact) {
		// Rows are matched by the card's sync id, not by its local id.
		return contactAccessor().deleteContact(contact.getSyncId());
	}

	/**
	 * 添加联系人分组。
	 *
	 * @param contactGroup 联系人分组
	 * @return 插入到分组表的系统自动生成的行id或-1。注意如果已存在该同步id的分组，则返回-2。
	 */
	public long addGroup(ContactGroup contactGroup) {
		return groupAccessor().insertGroup(contactGroup);
	}

	/**
	 * 添加联系人分组。
	 *
	 * @return 插入到分组表的系统自动生成的行id或-1。注意如果已存在分组名，则返回-2。
	 */
	public long addGroupByName(String name) {
		return groupAccessor().insertGroupByName(name);
	}

	/**
	 * 检查联系人分组id是否已存在。
	 *
	 * @param groupId
	 *            联系人分组id
	 * @return 分组是否存在
	 */
	public boolean groupExists(long groupId) {
		return groupAccessor().groupExists(groupId);
	}

	/**
	 * 删除某联系人与分组之间的关系
	 *
	 * @param contactId
	 *            通讯录联系人id
	 * @param groupId
	 *            联系人分组id
	 * @return 是否完成
	 */
	public boolean removeRelationship(long contactId, long groupId) {
		if (App.getInstance().isLoggedIn()) {
			groupAccessor().markGroupModified(groupId);
		}
		return relationshipAccessor().deleteRelationship(contactId, groupId);
	}

	/**
	 * 根据id删除联系人分组
	 *
	 * @param id
	 *            联系人分组id
	 * @return 删除数据操作影响的行数
	 */
	public int deleteGroup(long id) {
		final ContactGroup group = groupAccessor().getGroup(id);
		return deleteGroupEntry(group);
	}

	/**
	 * 标记或删除分组数据
	 *
	 * @param group
	 *            分组
	 * @return 已登录且分组同步状态为0或3时返回1，否则返回删除的行数。
	 */
	public int deleteGroupEntry(ContactGroup group) {
		// While logged in, status 0 or 3 only marks the group with sync_state 2 and reports 1,
		// whatever markGroupDeleted updated.
		if (App.getInstance().isLoggedIn()) {
			switch (group.getSyncStatus()) {
				case 0:
					// 标记为待删除
					markGroupDeleted(group.getSyncId());
					return 1;
				case 3:
					markGroupDeleted(group.getSyncId());
					return 1;
				default:
					break;
			}
		}
		// 未登录或其他同步状态时直接删除分组
		return groupAccessor().deleteGroup(group);
	}

	/**
	 * 将指定同步id的分组标记为待删除。
	 *
	 * @param syncId
	 *            分组同步id
	 */
	public int markGroupDeleted(String syncId) {
		return groupAccessor().markGroupDeleted(syncId);
	}

	/**
	 * 通过分组名获取分组id
	 *
	 * @param name
	 *            分组名
	 * @return 分组id
	 */
	public long getGroupIdByName(String name) {
		return groupAccessor().getGroupIdByName(name);
	}

	/**
	 * 返回所有名片的同步id。
	 *
	 * @return 所有名片的同步id
	 */
	public List<String> getContactSyncIds() {
		return contactAccessor().getSearchIndexNames();
	}

	/**
	 * 修改名片数据并更新到数据库。
	 *
	 * @param contact
	 *            将要更新的联系人
	 */
	public void updateContact(Contact contact) {
		contactAccessor().updateSyncState(contact);
	}

	/**
	 * Removes a contact group entry from the database.
	 */
	public int removeGroup(ContactGroup group) {
		return groupAccessor().removeGroup(group);
	}

	/**
	 * Returns contact modified manually.
	 */
	public ArrayList<Contact> getModifiedContacts() {
		// Reads contacts whose extra state is 1.
		return contactAccessor().getContactsByExtraState(1);
	}

	/**
	 * Delete a contact together with all its relationship entries
	 *
	 * @param contactId
	 *            contact id
	 */
	public boolean deleteContactWithRelations(long contactId) {
		// Runs one relationship query per group. Groups are only marked while logged in, but the
		// relationship rows below are deleted either way.
		for(ContactGroup group: getAllGroups()) {
			if (hasRelationship(contactId, group.getId()) && App.getInstance().isLoggedIn()) {
				groupAccessor().markGroupModified(group.getId());
			}
		}
		return relationshipAccessor().deleteRelationshipsOfContact(contactId);
	}

	/**
	 * Checks if a group with the specified name exists.
	 *
	 * @param name
	 *            the group name to check
	 */
	public boolean groupExistsByName(String name) {
		return groupAccessor().groupNameExists(name);
	}

	/**
	 * 标记名片需要同步，并更新其所属分组与名片数据。
	 */
	public void updateContactForSync(Contact contact) {
        // This flag is set before anything else, even when not logged in.
        L.editIBooleanPreference("bNeedCompile", true);
		if (App.getInstance().isLoggedIn()) {
			switch (contact.getSyncStatus()) {
				case 0:
					// Only status 0 moves to 3; every other status is written back unchanged.
					contact.setSyncStatus(3);
					break;
				default:
					break;
			}
		}
		// mark every group of the contact as modified
        ArrayPair<Integer, String> map = getGroupsOfContact(contact.getId());
        Integer[] groupIds = map.first;
		if (!ArrayUtils.isEmpty(groupIds)) {
			for (Integer groupId : groupIds) {
				groupAccessor().markGroupModified(groupId.longValue());
			}
		}
		contactAccessor().updateContact(contact, false);
	}

	public int markGroupModified(long gid) {
		return groupAccessor().countGroupsOfContact(gid);
	}

	public ArrayList<Contact> getContactsPendingDelete() {
		// Reads contacts whose extra state is 2.
		return contactAccessor().getContactsByExtraState(2);
	}

	public void clearContacts() {
		contactAccessor().clearAllContacts();
	}

	/**
	 * Gets the ids and names of the groups the specified contact belongs to.
	 *
	 * @param contactId
	 * @return a pair of group ids and group names
	 */
    public ArrayPair<Integer, String> getGroupsOfContact(long contactId) {
        return groupAccessor().getGroupsOfContact(contactId);
    }

	public void closeDatabase() {
		// Only the account store is cleared. The cached accessors and search store stay in their
		// fields.
		AccountStore.getInstance().clear();
	}
}
