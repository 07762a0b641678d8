// A stand-in for the socket.io-java-client (Gottox) IOAcknowledge interface.
package io.socket;

public interface IOAcknowledge {
}
