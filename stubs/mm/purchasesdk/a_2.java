// A stand-in for the China Mobile MM billing SDK's OnPurchaseListener (obfuscated a; not served by any registry).
package mm.purchasesdk;

import java.util.HashMap;

public interface a_2 {
	void a();

	// init finished
	void a(int code);

	// query finished
	void a(int code, HashMap result);

	void b();

	// billing finished: 102 order ok / 104 auth ok, with "OrderId"
	void b(int code, HashMap result);
}
