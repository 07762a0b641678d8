// A stand-in for the China Mobile MM billing SDK's PurchaseManager (not served by any registry).
package mm.purchasesdk.core;

public class PurchaseManager {
	private static PurchaseManager instance;
	public final Config config = new Config();

	public static class Config {
		// no MM certificate here
		public String certificate;
	}

	public static PurchaseManager getInstance() {
		if (instance == null)
			instance = new PurchaseManager();
		return instance;
	}
}
