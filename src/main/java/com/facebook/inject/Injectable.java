package com.facebook.inject;

/**
 * Marks a class whose fields are filled by a members injector through InjectionRegistry.
 */
public interface Injectable {
}
