/*
 * Empty final class that declares no fields or methods.
 */
package com.facebook.flash.app.update;

public final class FlashUpdateUtil {}
