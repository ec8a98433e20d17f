/*
 * Declares an empty class with no fields or methods.
 */
package com.milazo.scapp.util;

public class PlaceholderUtil {
}
