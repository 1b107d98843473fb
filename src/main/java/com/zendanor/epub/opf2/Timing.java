/*
 * A span with an id, a text, and start and end values held as longs that are zero until set;
 * nothing here checks that start comes before end.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;

public class Timing implements Serializable {

	private String id;
	private String text;
	private long start;
	private long end;

	public String getText() {
		return this.text;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getStart() {
		return this.start;
	}

	public void setText(String text) {
		this.text = text;

	}

	public void setEnd(long end) {
		this.end = end;

	}

	public long getEnd() {
		return this.end;
	}

}
