/*
 * Declares an empty final class with no fields or methods.
 */
package com.facebook.placeholder;

public final class Placeholder {
}
