/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package kr.co.telvonix.network.packet;

public class NetworkException extends RuntimeException {
	public NetworkException(String message) {
		super(message);
	}

}
