// A stand-in for the China Mobile MM billing SDK's ResultCode (not served by any registry): the last result code.
package mm.purchasesdk;

public class ResultCode {
	private static int code;

	public static void setCode(int c) {
		code = c;
	}
}
