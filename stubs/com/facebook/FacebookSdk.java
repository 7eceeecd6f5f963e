// Stand-in for the maker's sign-in SDK, which the login screen initialises before its flow starts.
// The app signs in through its own backend (phone number, SMS code, username), so the SDK only
// keeps the application context it was started with and whether it was started.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

  private static volatile Context applicationContext;

  private FacebookSdk() {}

  /** Starts the SDK with the application's context; later calls replace it. */
  public static synchronized void sdkInitialize(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("context must not be null");
    }
    applicationContext = context.getApplicationContext() != null
        ? context.getApplicationContext() : context;
  }

  public static boolean isInitialized() {
    return applicationContext != null;
  }

  /** The context the SDK was started with; throws before sdkInitialize. */
  public static Context getApplicationContext() {
    Context context = applicationContext;
    if (context == null) {
      throw new IllegalStateException("The SDK has not been initialized; call sdkInitialize first");
    }
    return context;
  }
}
