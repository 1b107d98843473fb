package com.zendanor.epub.model.ncx;

import java.io.Serializable;

/**
 * The Class BookInfo2.
 */
public class BookInfo2 implements Serializable
{

    /** The title, creator and publisher. */
    protected String title, creator, publisher;

    /**
     * Sets the title.
     * 
     * @param title
     *            the new title
     */
    public void setTitle(String title)
    {
        // The class has setters only. Title, creator and publisher are read through the protected
        // fields by subclasses or same-package code.
        this.title = title;
    }

    /**
     * Sets the creator.
     * 
     * @param creator
     *            the new creator
     */
    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    /**
     * Sets the publisher.
     * 
     * @param publisher
     *            the new publisher
     */
    public void setPublisher(String publisher)
    {
        this.publisher = publisher;
    }

}
