package com.zendanor.epub.model.ncx;

import java.io.Serializable;

/**
 * Class EntityRef.
 */
public class EntityRef implements Serializable
{

    /** The entity. */
    protected Entity entity;

    /**
     * Sets the entity.
     * 
     * @param value
     *            the new entity
     */
    public void setEntity(Entity value)
    {
        // The entity has no getter in this class.
        this.entity = value;
    }

}
