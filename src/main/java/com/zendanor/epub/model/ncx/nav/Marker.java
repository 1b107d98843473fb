package com.zendanor.epub.model.ncx.nav;

/**
 * Declares no fields or methods.
 */
public class Marker {

}
