package com.facebook.inject;

/**
 * Base of an assisted factory: it builds objects of type T through its own create methods from
 * the caller's arguments plus the dependencies it resolves through the injector it was handed.
 */
public abstract class AbstractInjector<T> extends Injector {
}
