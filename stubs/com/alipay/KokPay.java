// A stand-in for the app's KokPay order service (its server is not part of the first commit): it hands back
// the order for the goods, unsigned, as the trade server's answer.
package com.alipay;

import com.async.http.client.GsonResponseHandler;

public class KokPay {

	public static class Trade {
		public String content;
		public String sign;
	}

	public static void trade(String goods, GsonResponseHandler<Trade> handler) {
		Trade trade = new Trade();
		trade.content = "subject=\"VIP\"&body=\"" + goods + "\"&out_trade_no=\"" + System.currentTimeMillis() + "\"";
		trade.sign = "";
		handler.onGsonSuccess(200, trade);
		handler.onFinish();
	}
}
