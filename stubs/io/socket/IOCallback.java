// A stand-in for the socket.io-java-client (Gottox) IOCallback interface.
package io.socket;

public interface IOCallback {
	void onDisconnect();

	void onError(SocketIOException socketIOException);
}
