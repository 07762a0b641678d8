// A stand-in for the China Mobile MM billing SDK's HttpClientFactory (not served by any registry).
package mm.purchasesdk.util;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HttpClientFactory {

	public static HttpClient createHttpClient(Context context) {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
		return client;
	}
}
