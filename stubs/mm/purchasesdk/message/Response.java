// A stand-in for the China Mobile MM billing SDK's response message (not served by any registry).
package mm.purchasesdk.message;

public class Response {
	public String returnCode;
	public String errorMessage;
	protected String orderId;

	// reads the reply's tags; a reply without a numeric ReturnCode does not parse
	public boolean parse(String body) {
		returnCode = value(body, "ReturnCode");
		errorMessage = value(body, "ErrorMsg");
		orderId = value(body, "OrderID");
		return returnCode != null && returnCode.matches("-?\\d+");
	}

	public String getReturnCode() {
		return returnCode;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	protected static String value(String xml, String tag) {
		int start = xml == null ? -1 : xml.indexOf("<" + tag + ">");
		int end = start < 0 ? -1 : xml.indexOf("</" + tag + ">", start);
		return end < 0 ? null : xml.substring(start + tag.length() + 2, end);
	}
}
