package com.zendanor.client.android.bsa.data.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * Identity of an item. equals looks only at id, case-insensitively.
 */
public class ItemKey implements Serializable{
	
	private String id;
	private String group;
	private String label;
	private Integer version = 0;
	
	public ItemKey() {
		super();
	}
	
	/**
     * get id of an item
     */
    public String getId() {
        return id;
    }

    /**
     * get label
     */
    public String getLabel() {
        return label;
    }
	
	
	
	@Override
	public int hashCode() {
		// hashCode uses only id, case-insensitively, to stay consistent with equals.
		return (id == null ? 0 : id.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode()) + 37;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ItemKey))
			return false;
		ItemKey rhs = (ItemKey) o;
		// A null id equals only another null id.
		return id == null ? rhs.getId() == null : id.equalsIgnoreCase(rhs.getId());
	}
}
