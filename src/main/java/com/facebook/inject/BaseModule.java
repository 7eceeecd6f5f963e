package com.facebook.inject;

/**
 * Base of a module; see AbstractModule.
 */
public abstract class BaseModule extends AbstractModule {
}
