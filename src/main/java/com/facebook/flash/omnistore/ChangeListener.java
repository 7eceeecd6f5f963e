/*
 * Declares a listener type with no methods; the sync handler holds instances of it in its observer
 * set.
 */
package com.facebook.flash.omnistore;

public interface ChangeListener {
}
