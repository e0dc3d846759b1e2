/*
 * Declares an empty public class with no fields or methods.
 */
package com.bralavik;

public class Test {
}
