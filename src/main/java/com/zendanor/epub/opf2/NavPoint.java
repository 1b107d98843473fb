/*
 * One navigation point: a label and an optional timing, read and written through plain accessors;
 * the timing stays null until setTiming is called.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;

public class NavPoint implements Serializable {

	private String label;
	private Timing timing;

	public String getLabel() {
		return this.label;
	}

	public void setTiming(Timing timing) {
		this.timing = timing;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Timing getTiming() {
		return this.timing;
	}
}
