// A stand-in for the socket.io-java-client (Gottox) SocketIO client: there is no push server, so a
// connection attempt only reports its error to the callback.
package io.socket;

import java.net.MalformedURLException;
import java.net.URL;

public class SocketIO {
	private final URL url;
	private IOCallback callback;

	public SocketIO(String url) throws MalformedURLException {
		this.url = new URL(url);
	}

	public void connect(IOCallback callback) {
		this.callback = callback;
		reconnect();
	}

	public void emit(String event, Object... args) {
	}

	public void disconnect() {
		if (callback != null)
			callback.onDisconnect();
	}

	public void reconnect() {
		if (callback != null)
			callback.onError(new SocketIOException("no push server for " + url));
	}
}
