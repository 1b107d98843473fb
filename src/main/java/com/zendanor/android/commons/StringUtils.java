package com.zendanor.android.commons;

/** String helpers shared by the store and the EPUB parsers. */
public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isNotBlank(String value) {
		// Whitespace-only text counts as blank: trim removes every char up to U+0020.
		return value != null && value.trim().length() > 0;
	}

	/** The part of value before the first separator, or the whole value when it has none. */
	public static String substringBefore(String value, char separator) {
		if (value == null) {
			return null;
		}
		int index = value.indexOf(separator);
		// E.g. ("a#b#c", '#') gives "a"; ("abc", '#') gives "abc"; a leading separator gives "".
		return index < 0 ? value : value.substring(0, index);
	}

	public static boolean equalsNullSafe(String first, String second) {
		// Two nulls are equal; null and "" are not.
		return first == null ? second == null : first.equals(second);
	}
}
