/*
 * Builds a new NuxManager on each get, with AppSettings looked up through this provider.
 */
package com.facebook.flash.app.nux;

import com.facebook.inject.Provider;

public final class NuxManagerProvider
  extends Provider
{
  @Override
  public final Object get()
  {
    return create();
  }
  
  private NuxManager create()
  {
    return new NuxManager(NuxModule.getPrefs(this), (byte) 0);
  }
}
