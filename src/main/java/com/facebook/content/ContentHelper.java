/*
 * Final class with no members, so it declares no behavior of its own.
 */
package com.facebook.content;

public final class ContentHelper {

}
