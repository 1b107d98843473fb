/*
 * Declares an empty final class with no fields or methods.
 */
package com.soldebex.resources;

public final class ResourcesPlaceholder {
}
