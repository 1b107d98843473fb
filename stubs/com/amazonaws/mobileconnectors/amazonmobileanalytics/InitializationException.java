/*
 * Stand-in for Amazon Mobile Analytics (not served here): the failure to start analytics. The
 * app catches it around calls that declare nothing, so it is unchecked.
 */
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends RuntimeException {

	public InitializationException(String message) {
		super(message);
	}
}
