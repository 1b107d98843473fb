package com.zendanor.client.android.bsa.data.model;

import java.io.Serializable;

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
		// hashCode mixes id, group and label case-sensitively. Two keys can be equal by id yet
		// hash differently, so hashed collections may treat equal keys as different.
		int result = (id == null ? 0 : id.hashCode()) + 37;
		result = result * 37 + (group == null ? 0 : group.hashCode());
		return result * 37 + (label == null ? 0 : label.hashCode());
	}
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ItemKey))
			return false;
		ItemKey rhs = (ItemKey) o;
		// Throws NullPointerException when this key's id is null.
		return id.equalsIgnoreCase(rhs.getId());
	}
}
