package com.soldebex.pdfnet.viewer;

class Bookmark2 {
    // The page number that the bookmark points to
    protected int pageNumber;
    // UI visible name for the bookmark
    protected String title;
}
