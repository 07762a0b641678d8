// A stand-in for the China Mobile MM billing SDK's ResultCode (not served by any registry).
package mm.purchasesdk;

public class ResultCode {
	public static void setCode(int c) {
	}
}
