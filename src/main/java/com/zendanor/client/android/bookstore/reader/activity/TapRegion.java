/*
 * Three horizontal tap zones: left, middle and right.
 */
package com.zendanor.client.android.bookstore.reader.activity;

enum TapRegion {
	Left, Middle, Right
}
