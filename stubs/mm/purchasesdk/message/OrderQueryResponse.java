// A stand-in for the China Mobile MM billing SDK's order query response (not served by any registry).
package mm.purchasesdk.message;

public class OrderQueryResponse extends Response {
	private String tradeId;
	private String paycode;

	@Override
	public boolean parse(String body) {
		tradeId = value(body, "TradeID");
		paycode = value(body, "PayCode");
		return super.parse(body);
	}

	public String getTradeId() {
		return tradeId;
	}

	public String getPaycode() {
		return paycode;
	}
}
