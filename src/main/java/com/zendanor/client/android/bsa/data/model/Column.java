/*
 * Runtime-retained field annotation naming a table column and its value kind; name has no default,
 * so each use must give it.
 */
package com.zendanor.client.android.bsa.data.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	// value kind: 0 = text, 1 = integer, 3 = map
	int type() default 0;
	String name();
}
