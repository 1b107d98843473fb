/*
 * Static holder for user id and token values shared across the process; userId, token and
 * highlightToken stay null until assigned.
 */
package com.zendanor.client.android.bookstore;

public class BookstoreConfig {
	public static String userId;
	public static String colorCode = "colorCode";
	public static String token;
	public static String highlightToken;

	public static String getUserId() {
		return userId;
	}

	public static String getToken() {
		return token;
	}

}
