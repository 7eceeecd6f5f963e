package com.facebook.common.support.helper;

/**
 * A dependency the secure context helper resolves lazily.
 */
public interface HelperDependency {
}
