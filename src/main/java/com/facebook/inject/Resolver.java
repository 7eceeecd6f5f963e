package com.facebook.inject;

/**
 * A name under which callers take the lookup context. Every context is an {@link Injector}, so
 * any of them can be handed to StaticBindingDispatcher.
 */
public interface Resolver extends InjectorLike {
}
