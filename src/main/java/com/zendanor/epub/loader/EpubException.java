package com.zendanor.epub.loader;

/**
 * The Class EpubException.
 */
public class EpubException extends Exception
{

    /**
     * Instantiates a new epub exception.
     */
    public EpubException()
    {
        super();
    }

    /**
     * Instantiates a new epub exception.
     * 
     * @param detailMessage
     *            the detail message
     * @param throwable
     *            the throwable
     */
    public EpubException(String detailMessage, Throwable throwable)
    {
        // Keeps the cause so callers can reach the underlying I/O or parse failure through
        // getCause().
        super(detailMessage, throwable);
    }

    /**
     * Instantiates a new epub exception.
     * 
     * @param throwable
     *            the throwable
     */
    public EpubException(Throwable throwable)
    {
        super(throwable);
    }
}
