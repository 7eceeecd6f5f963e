/*
 * Launches an Intent as an activity after stripping app-internal extras.
 */
package com.facebook.content;

import android.content.Context;
import android.content.Intent;

class SanitizingIntentLauncher implements IntentLauncher {
    private final IntentSanitizer sanitizer;

    public SanitizingIntentLauncher(IntentSanitizer intentSanitizer, byte b) {
        this(intentSanitizer);
    }

    public SanitizingIntentLauncher(IntentSanitizer intentSanitizer) {
        this.sanitizer = intentSanitizer;
    }

    @Override
    public final boolean launch(Intent intent, Context context) {
        IntentSanitizer.sanitizeExternalIntent(intent);
        context.startActivity(intent);
        return true;
    }
}
