package com.zendanor.epub.model.ncx;

import java.io.Serializable;

/**
 * Class ResourceRef.
 */
public class ResourceRef implements Serializable
{

    /** The entity. */
    protected Entity entity;

    /**
     * Sets the entity.
     * 
     * @param entity
     *            the new entity
     */
    public void setEntity(Entity entity)
    {
        // The entity has no getter in this class.
        this.entity = entity;
    }

}
