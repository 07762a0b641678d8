// A stand-in for the socket.io-java-client (Gottox) SocketIOException.
package io.socket;

public class SocketIOException extends Exception {
	public SocketIOException(String message) {
		super(message);
	}
}
