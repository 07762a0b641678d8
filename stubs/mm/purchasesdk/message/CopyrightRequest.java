// A stand-in for the China Mobile MM billing SDK's copyright request (not served by any registry).
package mm.purchasesdk.message;

import mm.purchasesdk.util.Global;

public class CopyrightRequest extends Request {

	@Override
	public String buildBody() {
		return "<CopyrightReq><AppID>" + Global.getAppId() + "</AppID><IMSI>" + Global.getImsi()
				+ "</IMSI></CopyrightReq>";
	}
}
