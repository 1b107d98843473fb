/*
 * Holds the reading order as a list of item references, plus separate linear and non-linear lists
 * and a few rendering settings. Each list is created empty on first access, and nothing here keeps
 * the three lists in step.
 */
package com.zendanor.epub.opf2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Spine implements Serializable {

	private String tocId;
	private String pageDirection;
	private String renderingMode;
	private List<SpineItemRef> items;
	private List<SpineItemRef> linearItems;
	private List<SpineItemRef> nonLinearItems;

	/**
	 * Searches by each reference's stored index value rather than its list position, and returns
	 * the first hit or null.
	 */
	public SpineItemRef findItemByIndex2(int index2) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getIndex() == index2) {
				return items.get(i);
			}

		}
		return null;
	}

	public List<SpineItemRef> getLinearItems() {
		if (this.linearItems == null) {
			this.linearItems = new ArrayList<SpineItemRef>();
		}
		return this.linearItems;
	}

	public List<SpineItemRef> getNonLinearItems() {
		if (this.nonLinearItems == null) {
			this.nonLinearItems = new ArrayList<SpineItemRef>();
		}
		return this.nonLinearItems;
	}

	public String getTocId() {
		return this.tocId;
	}

	public String getPageDirection() {
		return this.pageDirection;
	}

	public String getRenderingMode() {
		return this.renderingMode;
	}

	public List<SpineItemRef> getItems() {
		if (this.items == null) {
			this.items = new ArrayList<SpineItemRef>();
		}
		return this.items;
	}

}
