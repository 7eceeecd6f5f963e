/*
 * Kept helper whose constructor has the injection registry fill its sessionless GatekeeperWriter
 * provider from a Context. Each getGatekeeperWriter call then asks that provider for a writer.
 */
package com.facebook.gk.sessionless;

import android.content.Context;

import com.facebook.gk.store.GatekeeperWriter;
import com.facebook.inject.Injectable;
import com.facebook.inject.InjectionRegistry;

import javax.inject.Provider;

@com.facebook.keep.annotations.Keep
public class GkSessionlessModule$GkSessionlessModuleSelendroidInjector implements Injectable {
  /**
   * Volatile so a provider set during injection is seen by threads that later call
   * getGatekeeperWriter.
   */
  @Sessionless volatile Provider<GatekeeperWriter> gatekeeperWriterProvider;

  @com.facebook.keep.annotations.Keep
  public GkSessionlessModule$GkSessionlessModuleSelendroidInjector(Context injector) {
    Class _class = GkSessionlessModule$GkSessionlessModuleSelendroidInjector.class;
    InjectionRegistry.injectMembersWithContext(_class, this, injector);
  }

  static void setGatekeeperWriterProvider(
      GkSessionlessModule$GkSessionlessModuleSelendroidInjector obj, Provider provider) {
    obj.gatekeeperWriterProvider = provider;
  }

  @com.facebook.keep.annotations.Keep
  public GatekeeperWriter getGatekeeperWriter() {
    // Throws NullPointerException if injection never set the provider; each call goes back to the
    // provider.
    return gatekeeperWriterProvider.get();
  }
}
