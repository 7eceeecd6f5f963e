/*
 * Creates a new SanitizingIntentLauncher on each get, using the object from
 * ContentModule.getContentAnalyticsInstance as its IntentSanitizer and an ignored zero byte.
 */
package com.facebook.content;

import com.facebook.inject.AbstractProvider;

public final class SanitizingIntentLauncherProvider extends AbstractProvider {
    @Override
    public final Object get() {
        return newSanitizingIntentLauncher();
    }

    private SanitizingIntentLauncher newSanitizingIntentLauncher() {
        return new SanitizingIntentLauncher(ContentModule.getContentAnalyticsInstance(this), (byte) 0);
    }
}
