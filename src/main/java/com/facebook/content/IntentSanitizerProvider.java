/*
 * Builds a new IntentSanitizer from the analytics instance that ContentModule resolves, with an
 * ignored zero byte; the binding makes it a singleton.
 */
package com.facebook.content;

import com.facebook.inject.AbstractProvider;

public final class IntentSanitizerProvider extends AbstractProvider {
    @Override
    public final Object get() {
        return newIntentSanitizer();
    }

    private IntentSanitizer newIntentSanitizer() {
        return new IntentSanitizer(ContentModule.getAnalytics(this), (byte) 0);
    }
}
