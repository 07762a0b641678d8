// A stand-in for the vCard library's contact structure (a_vcard ContactStruct, obfuscated as
// a.a.a.a.a.a_2): only the members VcfExporter calls.
package a.a.a.a.a;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

	/** One phone, e-mail, address, IM or website line, or one organisation. */
	static class Entry {
		final int kind;
		final int type;
		final String data;
		final String label;
		final String title;

		Entry(int kind, int type, String data, String label, String title) {
			this.kind = kind;
			this.type = type;
			this.data = data;
			this.label = label;
			this.title = title;
		}
	}

	static final int KIND_PHONE = 5;
	static final int KIND_ORGANIZATION = 4;

	/** The name. */
	public String a_3;
	/** The notes. */
	public List<String> b = new ArrayList<String>();

	final List<Entry> entries = new ArrayList<Entry>();

	/** Adds a phone number of the given type (1 home, 2 mobile, 3 work, 4 work fax, 5 home fax, 6 pager, 7 other). */
	public void a(int type, String data, String label, boolean isPrimary) {
		entries.add(new Entry(KIND_PHONE, type, data, label, null));
	}

	/** Adds a contact method of the given kind (1 e-mail, 2 postal address, 3 IM, 6 website). */
	public void a(int kind, int type, String data, String label, boolean isPrimary) {
		entries.add(new Entry(kind, type, data, label, null));
	}

	/** Adds an organisation: company and title. */
	public void b(int type, String company, String title, boolean isPrimary) {
		entries.add(new Entry(KIND_ORGANIZATION, type, company, null, title));
	}
}
