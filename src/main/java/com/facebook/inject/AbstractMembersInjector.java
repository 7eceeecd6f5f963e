package com.facebook.inject;

/**
 * Base of a members injector: a subclass overrides injectMembers to fill the fields of the
 * objects that Android creates (activities, fragments, views, services).
 */
public abstract class AbstractMembersInjector extends Injector {
}
