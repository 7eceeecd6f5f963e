/*
 * Contract for starting an Intent from a Context; SecureContextHelperImpl ignores the boolean
 * result.
 */
package com.facebook.content;

import android.content.Context;
import android.content.Intent;

public interface IntentLauncher {
    boolean launch(Intent intent, Context context);
}
