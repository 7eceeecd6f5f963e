package com.facebook.inject;

/**
 * A provider that hands out an instance it already has rather than building one.
 */
public abstract class InstanceProvider<T> extends Provider<T> {
}
