/*
 * A serializable navigation map with an id, a label and an ordered list of navigation points; the
 * list is created empty on first access so callers can append to it.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NavMap implements Serializable {

	private String id;
	private String label;
	private List<NavPoint> navPoints;

	public List<NavPoint> getNavPoints() {
		if (this.navPoints == null) {
			this.navPoints = new ArrayList<NavPoint>();
		}
		return navPoints;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
