/*
 * Wraps one read-only boolean, which defaults to false.
 */
package com.zendanor.epub.opf2;

public class Flags {

	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

}
