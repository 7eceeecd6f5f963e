/*
 * Test-kept holder whose constructor asks ApplicationInjector to inject it for the given context.
 * The package-level static setter assigns the SecureContextHelper provider that the public getter
 * reads; the field is volatile so that write is visible across threads.
 */
package com.facebook.content;

import android.content.Context;

import com.facebook.inject.ApplicationInjector;
import com.facebook.inject.Injectable;
import com.facebook.testing.annotations.KeepForTesting;

import javax.inject.Provider;

@KeepForTesting
public class ContentModule$ContentModuleSelendroidInjector implements Injectable {

  @KeepForTesting
  public ContentModule$ContentModuleSelendroidInjector(Context context) {
    ApplicationInjector.inject(ContentModule$ContentModuleSelendroidInjector.class, this, context);
  }

  volatile Provider<SecureContextHelper> secureContextHelperProvider;

  @KeepForTesting
  public SecureContextHelper getSecureContextHelper() {
    // Resolves through the provider on every call, so the provider must be set before the first
    // call.
    return secureContextHelperProvider.get();
  }

  static void setSecureContextHelperProvider(
      ContentModule$ContentModuleSelendroidInjector injector, Provider provider) {
    injector.secureContextHelperProvider = provider;
  }
}
