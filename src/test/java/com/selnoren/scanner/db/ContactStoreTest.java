/*
 * Exercises the contact store end to end under Robolectric. Cards are saved through a helper and
 * found through searchCard, filtered by a substring of each summary's index content. They are then
 * edited and deleted, and each step is checked against the returned summaries. The @Before reset
 * empties the store, so counts such as two cards hold only from that state. The last checks call
 * the phone attribution lookup directly.
 */
package com.selnoren.scanner.db;

import com.selnoren.scanner.TestStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnoren.scanner.App;
import com.selnoren.scanner.cardcase.SearchFilter;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.contact.ContactSummary;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.EmailData;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.OrganizationData;
import com.selnoren.scanner.db.accessor.PhoneData;
import com.selnoren.scanner.db.attribution.AttributionQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactStoreTest {

	/**
	 * Builds a card with one name, phone, organization and e-mail and saves it. The test then
	 * reads its id from the contact that saveContact returns.
	 */
	private static Contact card(String name, String phone, String company, String email) {
		Contact c = new Contact();
		c.setName(new NameData(name));
		c.addPhone(new PhoneData(phone, 2, "Mobile"));
		c.addOrganization(new OrganizationData(company, "经理", 1, "Work"));
		c.addEmail(new EmailData(email, 2, "Work"));
		return ContactDataManager.getInstance().saveContact(c, false);
	}

	/** The card list's keyword filter: a substring of the search index content. */
	private static ArrayList<ContactSummary> search(SearchFilter filter, String keyword) {
		// Applies the keyword match on the caller's side, over every item searchCard returns for
		// the filter. Summaries with null content never match.
		ArrayList<ContactSummary> hits = new ArrayList<ContactSummary>();
		for (ContactSummary s : ContactDataManager.getInstance().searchCard(filter).getItems()) {
			if (s.content != null && s.content.contains(keyword)) {
				hits.add(s);
			}
		}
		return hits;
	}

	@Before
	public void freshStore() throws Exception {
		// Runs before each test so that the store holds only the cards that test saves.
		TestStore.reset();
	}

	@Test
	public void savedCardsAreFoundEditedAndDeleted() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		ContactDataManager store = ContactDataManager.getInstance();
		// The group id returned here is used both to link Zhang to the group and to filter the
		// group search.
		long friends = store.addGroupByName("朋友");
		Contact zhang = card("张三", "13800001234", "北京科技", "zhang@example.com");
		card("李四", "+86 139-1234-5678", "上海贸易", "li@example.com");
		store.addRelationship(zhang.getId(), friends);
		SearchFilter all = new SearchFilter();

		// An empty SearchFilter lists both saved cards.
		assertEquals(2, store.searchCard(all).getItems().size());
		ContactSummary hit = search(all, "张三").get(0);
		assertEquals(1, search(all, "张三").size());
		assertEquals("13800001234", hit.primaryPhone);
		assertEquals("北京科技", hit.company);
		assertEquals("zhang@example.com", hit.email);
		// The province comes from the phone number rather than the company text. After the edit
		// below, the same summary shows 广东 for the new number.
		assertEquals("北京", hit.province);
		assertEquals('Z', hit.namePinyinInitial);
		// Both "zhangsan" and "zhang" are found, so the index content must carry a romanized form
		// of the name as well as the Chinese one.
		assertEquals(zhang.getId(), search(all, "zhangsan").get(0).contactId);
		assertEquals(1, search(all, "zhang").size());
		SearchFilter group = new SearchFilter();
		group.setGroupId(friends);
		assertEquals(zhang.getId(), store.searchCard(group).getItems().get(0).contactId);
		assertEquals(1, store.searchCard(group).getItems().size());
		// The formatted number "+86 139-1234-5678" still gets a province on the stored phone.
		assertEquals("上海", store.getContact(search(all, "lisi").get(0).contactId).getPhones().get(0).getProvince());

		Contact edited = store.getContact(zhang.getId());
		edited.getName().setDisplayName("王五");
		edited.getPhones().get(0).setNumber("13600001111");
		// After the update, the old name no longer matches, and both the phone and its province
		// are recomputed.
		store.updateContactForSync(edited);
		assertEquals(0, search(all, "张三").size());
		ContactSummary wang = search(all, "wangwu").get(0);
		assertEquals("13600001111", wang.primaryPhone);
		assertEquals("广东", wang.province);

		store.deleteContact(zhang.getId());
		assertEquals(0, search(all, "王五").size());
		assertEquals(1, store.searchCard(all).getItems().size());
		// Deleting the contact also drops it from the group filter, leaving the group search
		// empty.
		assertEquals(0, store.searchCard(group).getItems().size());

		// Only the number written with the 86 prefix resolves; the other two lookups are expected
		// to return null.
		assertEquals("北京", AttributionQuery.queryLocation("8613800109999"));
		assertNull(AttributionQuery.queryLocation("13800119999"));
		assertNull(AttributionQuery.queryLocation("010-12345678"));
	}
}
