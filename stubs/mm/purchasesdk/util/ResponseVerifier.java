// A stand-in for the China Mobile MM billing SDK's ResponseVerifier (not served by any registry).
// It holds no MM key, so no reply verifies.
package mm.purchasesdk.util;

public class ResponseVerifier {

	public static boolean verify(String response) {
		return false;
	}
}
