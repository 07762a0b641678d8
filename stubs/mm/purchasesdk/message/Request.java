// A stand-in for the China Mobile MM billing SDK's request message (not served by any registry).
package mm.purchasesdk.message;

import com.renlelio.mmwlan.result.SignatureResult;

public abstract class Request {
	public void setSignature(SignatureResult signature) {
	}

	public abstract String buildBody();
}
