/*
 * Holds three int identifier constants with the consecutive values 2131623936 to 2131623938.
 */
package com.soldebex.resources;

public final class IntegerResources {
    public static final int advance_colors = 2131623937;
    public static final int bookmark_context_menu = 2131623938;
    public static final int standard_colors = 2131623936;
}
