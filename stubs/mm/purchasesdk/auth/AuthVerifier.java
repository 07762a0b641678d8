// A stand-in for the China Mobile MM billing SDK's AuthVerifier (not served by any registry).
// It holds no MM certificate, so no auth content verifies (121, never 104 auth ok).
package mm.purchasesdk.auth;

public class AuthVerifier {

	public static int verify(String authContent, String certificate, String orderId) {
		return 121;
	}

	public static String extractAuthContent(String response) {
		return null;
	}
}
