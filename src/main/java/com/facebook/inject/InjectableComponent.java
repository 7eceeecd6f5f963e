package com.facebook.inject;

/**
 * Marks an Android component (content provider, receiver) whose fields are filled by a members
 * injector through InjectionRegistry.
 */
public interface InjectableComponent {
}
