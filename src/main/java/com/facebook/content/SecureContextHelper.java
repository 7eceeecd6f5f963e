package com.facebook.content;

import android.content.Context;
import android.content.Intent;

/**
 * Starts activities for the app; SecureContextHelperImpl strips app-private extras from intents
 * that leave the app.
 */
public interface SecureContextHelper {

  void launch(Intent intent, Context context);
}
