package com.selnoren.scanner.db;

import static org.junit.Assert.assertEquals;

import com.selnoren.scanner.cardcase.SearchFilter;
import com.selnoren.scanner.contact.Contact;
import com.selnoren.scanner.db.accessor.ContactDataManager;
import com.selnoren.scanner.db.accessor.NameData;
import com.selnoren.scanner.db.accessor.PhoneData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactStoreTest {
	@Test
	public void savesAndFindsCards() {
		Contact c = new Contact();
		c.setName(new NameData("张三"));
		c.addPhone(new PhoneData("13800001234", 2, "Mobile"));
		ContactDataManager.getInstance().saveNewContact(c);
		assertEquals(1, ContactDataManager.getInstance().searchCard(new SearchFilter()).getItems().size());
	}
}
