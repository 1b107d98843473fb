package com.zendanor.client.net.http.request;

/**
 * A store request that failed: the server could not be reached, the connection broke or the reply
 * was not a success.
 */
public class PlatformException extends Exception {

	public PlatformException(String message) {
		super(message);
	}

	/**
	 * cause must not be null; its message becomes this one's.
	 */
	public PlatformException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
