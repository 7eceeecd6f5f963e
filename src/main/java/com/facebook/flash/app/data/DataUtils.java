/*
 * Final class with no members, so it cannot be instantiated by subclassing.
 */
package com.facebook.flash.app.data;

public final class DataUtils {

}
