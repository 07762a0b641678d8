// A stand-in for the China Mobile MM billing SDK's order query request (not served by any registry).
package mm.purchasesdk.message;

import mm.purchasesdk.util.Global;

public class OrderQueryRequest extends Request {

	@Override
	public String buildBody() {
		return "<OrderQueryReq><AppID>" + Global.getAppId() + "</AppID><PayCode>" + Global.getPaycode()
				+ "</PayCode><IMSI>" + Global.getImsi() + "</IMSI></OrderQueryReq>";
	}
}
