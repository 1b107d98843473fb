/*
 * Final class with no members, so it declares no constants and cannot be subclassed.
 */
package com.zendanor.common.util.constants;

public final class ConstantsHolder {
}
