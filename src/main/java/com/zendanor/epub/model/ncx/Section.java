package com.zendanor.epub.model.ncx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class Section.
 */
public class Section implements Serializable
{

    /** The title. */
    protected String title;

    /** The href. */
    protected String href;

    /** The links. */
    protected List<Link2> links;

    /** The attribute. */
    protected Attribute attribute;

    /** The children. */
    protected List<Section> children;

    /**
     * Gets the title.
     * 
     * @return the title
     */
    public String getTitle()
    {
        // Null until setTitle is called.
        return title;
    }

    /**
     * Sets the attribute.
     * 
     * @param attribute
     *            the new attribute
     */
    public void setAttribute(Attribute attribute)
    {
        this.attribute = attribute;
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

    /**
     * Gets the href.
     * 
     * @return the href
     */
    public String getHref()
    {
        return href;
    }

    /**
     * Sets the href.
     * 
     * @param href
     *            the new href
     */
    public void setHref(String href)
    {
        this.href = href;
    }

    /**
     * Gets the links.
     * 
     * @return the links
     */
    public List<Link2> getLinks()
    {
        // Created on first access. Later calls return the same list, so additions made by callers
        // persist.
        if (links == null)
        {
            links = new ArrayList<Link2>();
        }
        return this.links;
    }

    /**
     * Gets the attribute.
     * 
     * @return the attribute
     */
    public Attribute getAttribute()
    {
        // Null until setAttribute is called.
        return attribute;
    }

    /**
     * Gets the children.
     * 
     * @return the children
     */
    public List<Section> getChildren()
    {
        // Nested sections. Created on first access, so a tree can be built by adding to the
        // returned list.
        if (children == null)
        {
            children = new ArrayList<Section>();
        }
        return children;
    }

}
