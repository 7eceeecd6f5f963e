/*
 * Declares an empty final class that has no members and no behavior.
 */
package com.facebook.flash.app;

public final class AppModule {
}
