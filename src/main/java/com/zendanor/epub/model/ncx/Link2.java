package com.zendanor.epub.model.ncx;

import java.io.Serializable;

/**
 * The Class Link2.
 */
public class Link2 implements Serializable
{

    /** The entity. */
    protected Entity entity;

    /** The title. */
    protected String title;

    /**
     * Gets the entity title.
     * 
     * @return the entity title
     */
    public String getEntityTitle()
    {
        // Null when no entity is set; otherwise the entity's name, which may itself be null.
        return entity != null ? entity.getName() : null;
    }

    /**
     * Sets the entity.
     * 
     * @param entity
     *            the new entity
     */
    public void setEntity(Entity entity)
    {
        this.entity = entity;
    }

    /**
     * Sets the title.
     * 
     * @param title
     *            the new title
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

}
