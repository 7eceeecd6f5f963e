/*
 * Builds a new ContentUrlFilter on every get, passing the analytics instance that ContentModule
 * resolves; the binding has no scope.
 */
package com.facebook.content;

import com.facebook.inject.AbstractProvider;

public final class ContentUrlFilterProvider extends AbstractProvider {
    @Override
    public final Object get() {
        return newContentUrlFilter();
    }

    private ContentUrlFilter newContentUrlFilter() {
        return new ContentUrlFilter(ContentModule.getAnalytics(this));
    }
}
