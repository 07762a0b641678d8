// A stand-in for the China Mobile MM billing SDK's PurchaseException (not served by any registry).
package mm.purchasesdk;

public class PurchaseException extends Exception {
	public PurchaseException(int code) {
		super("purchase failed, code=" + code);
	}
}
