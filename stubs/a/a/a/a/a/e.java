// A stand-in for the vCard library's composer (a_vcard VCardComposer, obfuscated as
// a.a.a.a.a.e): composes a vCard 3.0 text from an a_2.
package a.a.a.a.a;

public class e {

	/** Composes the vCard text; version 2 means vCard 3.0, the only one written. */
	public String a(a_2 struct, int version) {
		StringBuilder sb = new StringBuilder();
		String name = struct.a_3 == null ? "" : struct.a_3;
		sb.append("BEGIN:VCARD\r\n");
		sb.append("VERSION:3.0\r\n");
		sb.append("FN:").append(escape(name)).append("\r\n");
		sb.append("N:").append(escape(name)).append(";;;;\r\n");
		for (a_2.Entry entry : struct.entries) {
			if (entry.data == null && entry.title == null) {
				continue;
			}
			switch (entry.kind) {
			case a_2.KIND_PHONE:
				sb.append("TEL;TYPE=").append(phoneType(entry.type)).append(':').append(escape(entry.data));
				break;
			case 1:
				sb.append("EMAIL;TYPE=INTERNET").append(entry.type == 1 ? ",HOME" : entry.type == 2 ? ",WORK" : "")
						.append(':').append(escape(entry.data));
				break;
			case 2:
				sb.append("ADR;TYPE=").append(entry.type == 1 ? "HOME" : entry.type == 2 ? "WORK" : "POSTAL")
						.append(":;;").append(escape(entry.data)).append(";;;;");
				break;
			case 3:
				sb.append("IMPP").append(entry.label == null ? "" : ";X-SERVICE-TYPE=" + escape(entry.label))
						.append(':').append(escape(entry.data));
				break;
			case 6:
				sb.append("URL:").append(escape(entry.data));
				break;
			case a_2.KIND_ORGANIZATION:
				if (entry.data != null) {
					sb.append("ORG:").append(escape(entry.data));
				}
				if (entry.title != null) {
					if (entry.data != null) {
						sb.append("\r\n");
					}
					sb.append("TITLE:").append(escape(entry.title));
				}
				break;
			default:
				continue;
			}
			sb.append("\r\n");
		}
		for (String note : struct.b) {
			if (note != null) {
				sb.append("NOTE:").append(escape(note)).append("\r\n");
			}
		}
		sb.append("END:VCARD\r\n");
		return sb.toString();
	}

	private static String phoneType(int type) {
		switch (type) {
		case 1:
			return "HOME";
		case 2:
			return "CELL";
		case 3:
			return "WORK";
		case 4:
			return "WORK,FAX";
		case 5:
			return "HOME,FAX";
		case 6:
			return "PAGER";
		default:
			return "VOICE";
		}
	}

	private static String escape(String value) {
		return value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\r\n", "\\n")
				.replace("\n", "\\n");
	}
}
